/*
 * Holds the parameters for the unread-message count request. The field notes mark the account
 * phone number, house id and community id as required, and the begin time and device id as
 * optional. Every value is kept as a String, even where the notes describe an int32, and is set
 * through the five-argument constructor or the setters.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class NoReadMessageCountReqVO implements Serializable {
	private static final long serialVersionUID = -1042545409596195049L;
	
	//account	string	必须	手机号
	private String account;
	
	//houseid	int32	必须	房屋id
	private String houseid;
	
	//communityid	int32	必须	小区id
	private String communityid;
		
	//begin	int32	可选	时间
	private String begin;
 
	
	//deviceid	int	可选	设备ID
	private String deviceid;
	
	public NoReadMessageCountReqVO(){}
	
	/**
	 * Stores each argument as given, with no checks. The order is account, house, community,
	 * begin, then device, and because all five are Strings, swapped arguments still compile.
	 */
	public NoReadMessageCountReqVO(String account, String houseid,
			String communityid, String begin, String deviceid) {
		this.account = account;
		this.houseid = houseid;
		this.communityid = communityid;
		this.begin = begin;
		this.deviceid = deviceid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	

}
