/*
 * Serializable request carrying an account, a registered phone number and a verification code,
 * filled either by the three-argument constructor or by the no-argument constructor and setters.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class SetPasswordVerificaReqVO implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible while the field set stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 5798065533100265762L;
	private String account;			//学生或教师账号名
	private String telnumber;		//学生或教师注册的手机号码
	private String code;			//学生或教师的注册验证码
	
	public SetPasswordVerificaReqVO(){}

	public SetPasswordVerificaReqVO(String account, String telnumber,
			String code) {
		super();
		this.account = account;
		this.telnumber = telnumber;
		this.code = code;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
