/*
 * Serializable request object for updating a repair order: its type, order id, a reason id and
 * text, a day count, and two further fields for a non-completion reason. The seven-argument
 * constructor sets every field. The five-argument one leaves non_complete_reason_id at 0 and
 * non_complete_reason_desc null. Setters can change any field afterwards, including the two left
 * at their defaults.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class UpdateRepairOrderReasonReqVO implements Serializable
{
	private static final long serialVersionUID = -8573466649854318849L;
	
	/**
	 * 微修类型标识,N:新单，A:接单，C:完成
     *若type=="A"微修状态修改为待完成，type=="C"微修状态修改为已完成
	 */
	String type;
	/**
	 * Held as a String, matching the other repair request objects.
	 */
	String repair_order_id;
	int reason_id;     // 微修原因id
	String reason_desc;
	/**
	 * A float, so fractional day counts such as 0.5 can be stored.
	 */
	float days;        // 无法到达时，预约时间的天数
	/* 只有type==“C”的时候且微修状态修改为未完成，才会有以下两个参数 */
	int non_complete_reason_id;
	String non_complete_reason_desc;
	
	public UpdateRepairOrderReasonReqVO()
	{}
	
	/**
	 * Arguments follow the field declaration order, ending with the two non-completion fields.
	 */
	public UpdateRepairOrderReasonReqVO(String type, String repair_order_id, int reason_id, String reason_desc,
			float days, int non_complete_reason_id, String non_complete_reason_desc)
	{
		this.type = type;
		this.repair_order_id = repair_order_id;
		this.reason_id = reason_id;
		this.reason_desc = reason_desc;
		this.days = days;
		this.non_complete_reason_id = non_complete_reason_id;
		this.non_complete_reason_desc = non_complete_reason_desc;
	}
	
	/**
	 * Use this form when the two non-completion fields are not needed; they keep their defaults, 0
	 * and null.
	 */
	public UpdateRepairOrderReasonReqVO(String type, String repair_order_id, int reason_id, String reason_desc,
			float days)
	{
		this.type = type;
		this.repair_order_id = repair_order_id;
		this.reason_id = reason_id;
		this.reason_desc = reason_desc;
		this.days = days;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepair_order_id() {
		return repair_order_id;
	}

	public void setRepair_order_id(String repair_order_id) {
		this.repair_order_id = repair_order_id;
	}

	public int getReason_id() {
		return reason_id;
	}

	public void setReason_id(int reason_id) {
		this.reason_id = reason_id;
	}

	public String getReason_desc() {
		return reason_desc;
	}

	public void setReason_desc(String reason_desc) {
		this.reason_desc = reason_desc;
	}

	public float getDays() {
		return days;
	}

	public void setDays(float days) {
		this.days = days;
	}

	public int getNon_complete_reason_id() {
		return non_complete_reason_id;
	}

	public void setNon_complete_reason_id(int non_complete_reason_id) {
		this.non_complete_reason_id = non_complete_reason_id;
	}

	public String getNon_complete_reason_desc() {
		return non_complete_reason_desc;
	}

	public void setNon_complete_reason_desc(String non_complete_reason_desc) {
		this.non_complete_reason_desc = non_complete_reason_desc;
	}

}
