/*
 * Serializable request object naming a type, a repair order id and a page number. Use the
 * three-argument constructor, or the empty one followed by the setters.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class GetRepairOrderReplyReqVO implements Serializable
{
	private static final long serialVersionUID = -4514810513906003638L;
	String type;
	/**
	 * Held as a String, as in RepairValueReqVO and UpdateRepairOrderReasonReqVO.
	 */
	String repair_order_id;
	int currentpage;
	
	public GetRepairOrderReplyReqVO()
	{}
	
	public GetRepairOrderReplyReqVO(String type, String repair_order_id, int currentpage)
	{
		this.type = type;
		this.repair_order_id = repair_order_id;
		this.currentpage = currentpage;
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

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

}
