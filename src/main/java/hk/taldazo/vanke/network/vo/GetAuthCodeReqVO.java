/*
 * Carries the phone number and the reason for an authentication-code request, set through the
 * two-argument constructor or the setters, with no checks on either value.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class GetAuthCodeReqVO implements Serializable {
	private static final long serialVersionUID = -4110815417340017019L;
	
	//	telnumber	string	手机号
	private String telnumber;
	
	//	reason	string	原因
	private String reason;

	public GetAuthCodeReqVO(){}
	
	public GetAuthCodeReqVO(String telnumber, String reason) {
		this.telnumber = telnumber;
		this.reason = reason;
	}
	
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
