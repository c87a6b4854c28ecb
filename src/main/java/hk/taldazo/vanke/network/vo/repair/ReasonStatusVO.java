/*
 * Why a repair order was postponed, left unfinished or cancelled, with two descriptions and the
 * last update time. RepairOrderVO and UpdateRepairOrderReasonRespVO both hold it under the name
 * repairOrderReason.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class ReasonStatusVO implements Serializable {

	private static final long serialVersionUID = -6120373630236679771L;

	/**
	 * A plain string rather than an enum, so this class accepts any value unchecked. Note that
	 * CANCELL is spelled with two Ls.
	 */
	String type;	// POSTPONED / NON_COMPLETE / CANCELL
	String reason_desc;
	String reason_status_desc;
	long last_update_time;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReason_desc() {
		return reason_desc;
	}
	public void setReason_desc(String reason_desc) {
		this.reason_desc = reason_desc;
	}
	public String getReason_status_desc() {
		return reason_status_desc;
	}
	public void setReason_status_desc(String reason_status_desc) {
		this.reason_status_desc = reason_status_desc;
	}
	public long getLast_update_time() {
		return last_update_time;
	}
	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}
}
