/*
 * Login request for service staff, with an account and a password, filled through the constructor
 * or the setters.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class ServiceUserLoginReqVO implements Serializable {

	private static final long serialVersionUID = 2009951776492342013L;

	String service_account;
	/**
	 * A plain non-transient field, so it is serialized together with the account whenever this
	 * object is.
	 */
	String password;

	public ServiceUserLoginReqVO() {}

	public ServiceUserLoginReqVO(String service_account, String password) {
		this.service_account = service_account;
		this.password = password;
	}

	public String getService_account() {
		return service_account;
	}
	public void setService_account(String service_account) {
		this.service_account = service_account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
