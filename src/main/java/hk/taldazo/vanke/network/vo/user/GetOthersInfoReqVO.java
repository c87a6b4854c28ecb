/*
 * Request for another user's public profile, naming that user by account. The answer comes back as
 * GetOthersInfoRespVO.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class GetOthersInfoReqVO implements Serializable {

	private static final long serialVersionUID = 5207602715383977941L;

	private String account;

	public GetOthersInfoReqVO() {}

	public GetOthersInfoReqVO(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
