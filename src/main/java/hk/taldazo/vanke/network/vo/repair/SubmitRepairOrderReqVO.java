/*
 * Serializable request object holding an account, an integer reason id, content text, a phone
 * number and an integer house id. The five-argument constructor fills all fields in declaration
 * order. The empty constructor leaves the strings null and the ints at 0.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class SubmitRepairOrderReqVO implements Serializable
{
	private static final long serialVersionUID = 8025891630831769042L;
	String account;
	int order_reason_id; // 投诉类型id
	String content; // 投诉内容
	String telnumber; // 联系电话
	/**
	 * A primitive int here, so it cannot be null, unlike the Integer house_id in
	 * GetRepairOrderListReqVO.
	 */
	int house_id; // 房号 houseid
	
	public SubmitRepairOrderReqVO()
	{}
	
	public SubmitRepairOrderReqVO(String account, int order_reason_id, String content, String telnumber, int house_id)
	{
		this.account = account;
		this.order_reason_id = order_reason_id;
		this.content = content;
		this.telnumber = telnumber;
		this.house_id = house_id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getOrder_reason_id() {
		return order_reason_id;
	}

	public void setOrder_reason_id(int order_reason_id) {
		this.order_reason_id = order_reason_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public int getHouse_id() {
		return house_id;
	}

	public void setHouse_id(int house_id) {
		this.house_id = house_id;
	}

}
