/*
 * Request for one kind of reason list, repair or cancellation, chosen by its single type string.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class RepairOrderReasonsReqVO implements Serializable {

	private static final long serialVersionUID = 7893788405184598860L;

	String type;	// REPAIR:报修原因 CANCELL:撤单原因

	public RepairOrderReasonsReqVO() {}

	public RepairOrderReasonsReqVO(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
