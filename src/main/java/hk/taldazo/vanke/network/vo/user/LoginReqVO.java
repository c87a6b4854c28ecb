/*
 * Login request for a resident account: the account, the password and the device id, all passed
 * together to the constructor.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class LoginReqVO implements Serializable {

	private static final long serialVersionUID = 8913882674936630941L;

	private String account;
	private String password;
	private String deviceid;	// 设备ID

	/**
	 * All three fields are private and serialized together. This constructor leaves them null
	 * until the setters fill them.
	 */
	public LoginReqVO() {}

	public LoginReqVO(String account, String password, String deviceid) {
		this.account = account;
		this.password = password;
		this.deviceid = deviceid;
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
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
}
