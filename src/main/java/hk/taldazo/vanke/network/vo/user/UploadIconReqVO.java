/*
 * Request naming the account whose avatar is being uploaded. The account is its only field.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class UploadIconReqVO implements Serializable {

	private static final long serialVersionUID = 160401233943737929L;

	private String account;

	public UploadIconReqVO() {}

	public UploadIconReqVO(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
