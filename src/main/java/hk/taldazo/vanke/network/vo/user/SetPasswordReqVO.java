/*
 * Request that sets a new password by giving a verification code instead of the old password. It
 * is the counterpart of UpdatePasswordReqVO.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class SetPasswordReqVO implements Serializable {

	private static final long serialVersionUID = 1922585342192892046L;

	private String account;
	private String password;
	/**
	 * Proves the request in place of the old password.
	 */
	private String code;	// 验证码

	public SetPasswordReqVO() {}

	public SetPasswordReqVO(String account, String password, String code) {
		this.account = account;
		this.password = password;
		this.code = code;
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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
