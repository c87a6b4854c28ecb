/*
 * Describes one shop through its owner account, display details and contact details, all stored as
 * plain strings. Opening time and phone number are free text rather than parsed types. Whatever
 * format the source supplies passes through unchanged, and any field may be null.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 周边实体店铺
 */
public class StoreVO implements Serializable {
	private static final long serialVersionUID = -6153624309855966124L;

	//	account	string	店主帐号(聊天用)
	String account;
	//	name	string	店铺名称
	String name;
	//	icon	string	店铺头像url
	String icon;
	//	scope	string	经营范围
	String scope;
	//	time	string	营业时间
	String time;
	//	address	string	地址
	String address;
	//	telnumber	string	联系电话
	String telnumber;
	//	introduction	string	店铺介绍
	String introduction;

	/**
	 * account identifies the shop owner and is separate from name, which is only the shop's
	 * display name.
	 */
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
