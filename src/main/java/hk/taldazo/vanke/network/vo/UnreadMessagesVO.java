/*
 * Holds one unread-message entry tied to an account, house and community, along with its text and
 * creation time. createtime is a String in a date-time text form, unlike the millisecond long
 * times in the other message and post classes. Any ordering or arithmetic on it needs parsing
 * first.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 报修、投诉列表中的一条未读消息
 */
public class UnreadMessagesVO implements Serializable {
	private static final long serialVersionUID = -866879213671639962L;

	//	id	string	消息id
	String id;
	//	account	string	手机号
	String account;
	//	houseid	string	房屋id
	String houseid;
	//	communityid	string	小区id
	String communityid;
	//	content	string	内容
	String content;
	//	createtime	string	时间(yyyy-MM-dd HH:mm:ss)
	String createtime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * When both strings follow the fixed-width layout in the field comment, comparing them
	 * lexically gives the same order as comparing their times.
	 */
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
