/*
 * One selectable reason, an id paired with its display text, as listed in
 * RepairOrderReasonsRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class RepairOrderReasonVO implements Serializable {

	private static final long serialVersionUID = 8941522276725922151L;

	String id;
	String reason;

	public RepairOrderReasonVO() {}

	/**
	 * Builds a complete entry in one step. The no-argument constructor leaves both fields null
	 * until the setters run.
	 */
	public RepairOrderReasonVO(String id, String reason) {
		this.id = id;
		this.reason = reason;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
