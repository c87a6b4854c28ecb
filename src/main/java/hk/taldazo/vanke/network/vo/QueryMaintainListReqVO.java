/*
 * Holds the house id, account phone number and community id for the maintenance list query. The
 * notes call all three required, and the ids are kept as Strings although they are described as
 * int32.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class QueryMaintainListReqVO implements Serializable {
	private static final long serialVersionUID = 759791938672957037L;
	
	//houseid	int32	必须	房屋id
	String houseid;
	//account	string	必须	手机号
	String account;
	//communityid	int32	必须	小区id
	String communityid;
	
	public QueryMaintainListReqVO(){}
	
	/**
	 * Parameter order is house id, then account, then community id; all are Strings, so swapped
	 * arguments compile without error.
	 */
	public QueryMaintainListReqVO(String houseid, String account,
			String communityid) {
		super();
		this.houseid = houseid;
		this.account = account;
		this.communityid = communityid;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
	
}
