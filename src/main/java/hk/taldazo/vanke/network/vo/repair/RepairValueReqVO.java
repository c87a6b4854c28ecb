/*
 * Serializable request object holding a repair order id, an integer comment_level and a comment
 * string. They are set together by the three-argument constructor, or one at a time by setters.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class RepairValueReqVO implements Serializable
{

	private static final long serialVersionUID = 7927052412723520133L;
	
	String repair_order_id;
	/**
	 * Primitive int, so it reads as 0 when never set.
	 */
	int comment_level;
	String comment;
	
	public RepairValueReqVO()
	{}
	
	public RepairValueReqVO(String repair_order_id, int comment_level, String comment)
	{
		this.repair_order_id = repair_order_id;
		this.comment_level = comment_level;
		this.comment = comment;
	}
	public String getRepair_order_id() {
		return repair_order_id;
	}
	public void setRepair_order_id(String repair_order_id) {
		this.repair_order_id = repair_order_id;
	}
	public int getComment_level() {
		return comment_level;
	}
	public void setComment_level(int comment_level) {
		this.comment_level = comment_level;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

}
