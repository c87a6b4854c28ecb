/*
 * Holds one utility bill from the charges query: water, electricity and property-management
 * amounts in yuan, water and power usage, the bill date, its creation time and a paid flag.
 * Besides plain accessors it derives display values. It gives the bill month as a number or as
 * year-month text, both parsed from date through Utils.strToTimestamp, and a total of the three
 * money amounts. QueryBillRespVO carries a list of these.
 */
package hk.taldazo.vanke.network.vo;

import hk.taldazo.vanke.util.Utils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 该对象为HTTP接口杂费查询结果信息中使用的对象
 *
 */
public class BillVO implements Serializable {
	private static final long serialVersionUID = -9001756469844704376L;
	/**
	 * 水费（单位：元）
	 */
	float water;
	/**
	 * 本期用水（单位：吨）
	 */
	float ton;
	/**
	 * 电费（单位：元）
	 */
	float electricity;
	/**
	 * 物业费（单位：元）
	 */
	float management;
	/**
	 * 本期用电（单位：度）
	 */
	float kilowatt;
	/**
	 * 账单日期（格式示例：yyyy-MM-dd）
	 */
	String date;
	/**
	 * 账单生成日期（yyyy-MM-dd hh:mm:ss）
	 */
	String createTime;
	
	/**
	 * 账单是否已缴费
	 */
	boolean payed;
	
	public float getWater() {
		return water;
	}
	public void setWater(float water) {
		this.water = water;
	}
	public float getTon() {
		return ton;
	}
	public void setTon(float ton) {
		this.ton = ton;
	}
	public float getElectricity() {
		return electricity;
	}
	public void setElectricity(float electricity) {
		this.electricity = electricity;
	}
	public float getManagement() {
		return management;
	}
	public void setManagement(float management) {
		this.management = management;
	}
	public float getKilowatt() {
		return kilowatt;
	}
	public void setKilowatt(float kilowatt) {
		this.kilowatt = kilowatt;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public boolean isPayed() {
		return payed;
	}
	public void setPayed(boolean payed) {
		this.payed = payed;
	}
	
	/**
	 * Returns the calendar month of date as 1 to 12, or 0 when date is null. Calendar.MONTH counts
	 * from 0, so a March date reads as 2 and is returned as 2 + 1 = 3.
	 */
	public int getBillMonth(){
		int month = 0;
		if(date != null){
			Timestamp time =Utils.strToTimestamp(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(time);
			month = cal.get(Calendar.MONTH)+1;
		}
		return month;
	}
	
	/**
	 * Formats the parsed date with the yyyy-MM pattern, or returns an empty string when date is
	 * null. A new formatter is built on each call rather than shared.
	 */
	public String getBillStrMonth(){
		String strMonth = "";
		if(date != null){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
			strMonth = df.format(Utils.strToTimestamp(date));
		}
		return strMonth;
	}
	
	/**
	 * Adds only the three money fields. Ton and kilowatt are usage quantities, not amounts, so
	 * they are left out; for example 30.5 + 120 + 80 gives 230.5.
	 */
	public float getTotal(){
		return water + electricity + management;
	}
	
}
