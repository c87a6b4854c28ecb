/*
 * Request that changes the password of an account by giving the old password and the new one.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class UpdatePasswordReqVO implements Serializable {

	private static final long serialVersionUID = -100287833877272708L;

	private String account;
	private String password;	// 旧密码
	private String newpassword;	// 新密码

	public UpdatePasswordReqVO() {}

	/**
	 * Argument order matters here: the second string is the old password and the third is the new
	 * one. Both are plain strings, so the compiler cannot catch them being swapped.
	 */
	public UpdatePasswordReqVO(String account, String password, String newpassword) {
		this.account = account;
		this.password = password;
		this.newpassword = newpassword;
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
	public String getNewpassword() {
		return newpassword;
	}
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
