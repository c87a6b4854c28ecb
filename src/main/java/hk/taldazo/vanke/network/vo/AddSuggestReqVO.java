/*
 * Carries the five string fields of a complaint or suggestion, in the same names and order as
 * AddMaintainReqVO. It is filled either through setters after the empty constructor or all at
 * once. No field is validated or defaulted, so a required value left unset stays null.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 投诉/建议请求，与文件一起上传
 */
public class AddSuggestReqVO implements Serializable {
	private static final long serialVersionUID = 3015926061906385067L;

	//	account	string	必须	手机号
	String account;
	//	type	string	必须	0:投诉 1:建议
	String type;
	//	houseid	string	必须	房屋id
	String houseid;
	//	content	string	必须	内容
	String content;
	//	communityid	string	必须	小区id
	String communityid;

	public AddSuggestReqVO(){}

	/**
	 * Argument order is account, type, houseid, content, communityid. Every parameter is a String,
	 * so a swapped pair is not caught at compile time.
	 */
	public AddSuggestReqVO(String account, String type, String houseid,
			String content, String communityid) {
		this.account = account;
		this.type = type;
		this.houseid = houseid;
		this.content = content;
		this.communityid = communityid;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHouseid() {
		return houseid;
	}
	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommunityid() {
		return communityid;
	}
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
}
