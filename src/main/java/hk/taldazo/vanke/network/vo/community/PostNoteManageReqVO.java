/*
 * Wraps a single account string. It can be built empty and filled with setAccount, or built
 * directly with the account.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class PostNoteManageReqVO implements Serializable {

	private static final long serialVersionUID = -158092847045414605L;

	String account;

	public PostNoteManageReqVO() {}

	public PostNoteManageReqVO(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
