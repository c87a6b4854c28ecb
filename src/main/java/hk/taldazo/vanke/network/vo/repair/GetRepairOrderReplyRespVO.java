/*
 * One page of follow-up replies on a repair order with the total number of pages, plus the status
 * fields from ResultRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class GetRepairOrderReplyRespVO extends ResultRespVO {

	private static final long serialVersionUID = 4263862597268821456L;

	List<RepairOrderReplyVO> repairOrderReply;
	/**
	 * Lower-case totalpage, as in the post reply response. It reads 0 when not set.
	 */
	int totalpage;

	public List<RepairOrderReplyVO> getRepairOrderReply() {
		return repairOrderReply;
	}
	public void setRepairOrderReply(List<RepairOrderReplyVO> repairOrderReply) {
		this.repairOrderReply = repairOrderReply;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
