/*
 * Registration request with account, password, identity card number and nickname, all set together
 * by the constructor. Its account and password fields match those of LoginReqVO.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class RegisterReqVO implements Serializable {

	private static final long serialVersionUID = 7153092950211698374L;

	private String account;
	private String password;
	private String idcard;	// 身份证
	private String nick_name;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public RegisterReqVO() {}

	public RegisterReqVO(String account, String password, String idcard, String nick_name) {
		this.account = account;
		this.password = password;
		this.idcard = idcard;
		this.nick_name = nick_name;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
