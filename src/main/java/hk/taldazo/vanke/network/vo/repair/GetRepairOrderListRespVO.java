/*
 * Response object carrying a list of RepairOrderVO entries plus two integers, totalCount and
 * totalpage, on top of the inherited result fields.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class GetRepairOrderListRespVO extends ResultRespVO {

	private static final long serialVersionUID = 2809906607226401068L;
	
	List<RepairOrderVO> repairOrderList;
	
	int totalCount; 
	
	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	/**
	 * Declared after its accessors; where a field sits in the class body has no effect on them.
	 */
	int totalpage;
	
	public List<RepairOrderVO> getRepairOrderList() {
		return repairOrderList;
	}

	public void setRepairOrderList(List<RepairOrderVO> repairOrderList) {
		this.repairOrderList = repairOrderList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
