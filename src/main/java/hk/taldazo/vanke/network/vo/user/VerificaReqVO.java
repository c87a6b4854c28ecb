/*
 * Request carrying a phone number, identity card number, name, code and reason. The reason string
 * tells whether registration or password setting asked for it.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class VerificaReqVO implements Serializable {

	private static final long serialVersionUID = -7729883412270542229L;

	private String telnumber;
	private String idcard;
	private String name;	// 身份证姓名
	private String code;
	/**
	 * A string, not an int, so the codes must be sent as the text "1" or "2".
	 */
	private String reason;	// 1:注册 2:设置密码

	public VerificaReqVO() {}

	public VerificaReqVO(String telnumber, String idcard, String name, String code, String reason) {
		this.telnumber = telnumber;
		this.idcard = idcard;
		this.name = name;
		this.code = code;
		this.reason = reason;
	}

	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
