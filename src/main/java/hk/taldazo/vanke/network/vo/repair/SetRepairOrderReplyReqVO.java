/*
 * Request that posts a follow-up on an existing repair order: which order, which account is
 * writing, and the supplementary text.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class SetRepairOrderReplyReqVO implements Serializable {

	private static final long serialVersionUID = 7976412956960638048L;

	String repair_order_id;
	String account;
	String supplement_content;	// 补充内容

	public SetRepairOrderReplyReqVO() {}

	/**
	 * Sets all three values at once. The no-argument constructor leaves them null until the
	 * setters run.
	 */
	public SetRepairOrderReplyReqVO(String repair_order_id, String account, String supplement_content) {
		this.repair_order_id = repair_order_id;
		this.account = account;
		this.supplement_content = supplement_content;
	}

	public String getRepair_order_id() {
		return repair_order_id;
	}
	public void setRepair_order_id(String repair_order_id) {
		this.repair_order_id = repair_order_id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSupplement_content() {
		return supplement_content;
	}
	public void setSupplement_content(String supplement_content) {
		this.supplement_content = supplement_content;
	}
}
