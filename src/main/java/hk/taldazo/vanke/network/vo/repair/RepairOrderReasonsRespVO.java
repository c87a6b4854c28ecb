/*
 * Response carrying the list of RepairOrderReasonVO entries, each an id with its text, plus the
 * status fields from ResultRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class RepairOrderReasonsRespVO extends ResultRespVO {

	private static final long serialVersionUID = 6890707648131396650L;

	List<RepairOrderReasonVO> reasons;

	public List<RepairOrderReasonVO> getReasons() {
		return reasons;
	}
	public void setReasons(List<RepairOrderReasonVO> reasons) {
		this.reasons = reasons;
	}
}
