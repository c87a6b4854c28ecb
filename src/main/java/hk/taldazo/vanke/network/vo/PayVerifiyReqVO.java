/*
 * Carries an ID card number and a name for an identity check. Note that the two-argument
 * constructor takes idcard first and name second, which is the reverse of PayOrderReqVO's
 * constructor.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 缴费前核对身份证号和姓名
 */
public class PayVerifiyReqVO implements Serializable {
	private static final long serialVersionUID = 4456811026479106824L;

	//	idcard	string	必须	身份证号
	String idcard;
	//	name	string	必须	姓名
	String name;

	public PayVerifiyReqVO(){}

	public PayVerifiyReqVO(String idcard, String name) {
		this.idcard = idcard;
		this.name = name;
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
}
