/*
 * Receives the bill query reply. On top of the ResultRespVO fields it holds the list of BillVO
 * entries, URLs of files that locate water and electricity usage, and average water use in tons
 * and power use in kilowatt-hours. It has accessors only.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

public class QueryBillRespVO extends ResultRespVO {
	private static final long serialVersionUID = -4608923658414239764L;
	
	//	bills	list	账单列表
	List<BillVO> bills;
	
	//waterPosition	string	用水情况定位文件url
	String waterPosition;
	//electricityPosition	string	用电情况定位文件url
	String electricityPosition;
	//	wateravg	float	平均用水量(单位：吨)
	float wateravg;
	//	eleavg	float	平均用电量(单位：度)
	float eleavg;

	public String getElectricityPosition() {
		return electricityPosition;
	}

	public void setElectricityPosition(String electricityPosition) {
		this.electricityPosition = electricityPosition;
	}

	public String getWaterPosition() {
		return waterPosition;
	}

	public void setWaterPosition(String waterPosition) {
		this.waterPosition = waterPosition;
	}

	/**
	 * Returns the stored list reference itself, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<BillVO> getBills() {
		return bills;
	}

	public void setBills(List<BillVO> bills) {
		this.bills = bills;
	}

	public float getWateravg() {
		return wateravg;
	}

	public void setWateravg(float wateravg) {
		this.wateravg = wateravg;
	}

	public float getEleavg() {
		return eleavg;
	}

	public void setEleavg(float eleavg) {
		this.eleavg = eleavg;
	}
	
	
}
