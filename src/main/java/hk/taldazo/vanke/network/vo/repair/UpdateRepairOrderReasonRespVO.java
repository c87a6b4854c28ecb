/*
 * Result of recording a postponement, non-completion or cancellation: the order's new status, its
 * update time and the reason. These are the same fields RepairOrderVO holds under the same names.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class UpdateRepairOrderReasonRespVO extends ResultRespVO {

	private static final long serialVersionUID = 8606986518227412831L;

	String status;
	long update_time;
	ReasonStatusVO repairOrderReason;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public ReasonStatusVO getRepairOrderReason() {
		return repairOrderReason;
	}
	public void setRepairOrderReason(ReasonStatusVO repairOrderReason) {
		this.repairOrderReason = repairOrderReason;
	}
}
