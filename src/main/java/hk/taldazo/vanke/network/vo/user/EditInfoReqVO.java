/*
 * Request that updates a user's profile: nickname, sex and signature for the given account, all
 * set together by the constructor.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class EditInfoReqVO implements Serializable {

	private static final long serialVersionUID = 7281574073434817715L;

	/**
	 * Identifies whose profile is changed; the account itself is not edited.
	 */
	private String account;
	private String nick_name;
	/**
	 * A plain int, so a default-constructed request carries 0 until setSex is called.
	 */
	private int sex;	// 0:男 1:女
	private String signature;

	public EditInfoReqVO() {}

	public EditInfoReqVO(String account, String nick_name, int sex, String signature) {
		this.account = account;
		this.nick_name = nick_name;
		this.sex = sex;
		this.signature = signature;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
