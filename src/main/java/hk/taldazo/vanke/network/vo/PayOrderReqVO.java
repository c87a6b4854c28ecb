/*
 * Bundles the payer's name, ID card number, top-up amount and a notification address for one
 * payment order. The amount is kept as a String rather than a number. Its text is passed along
 * unchanged and is never parsed or range-checked here.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 充值订单：交给AlipayUtils支付
 */
public class PayOrderReqVO implements Serializable {
	private static final long serialVersionUID = 5124219605491404097L;

	//	name	string	姓名
	String name;
	//	idcard	string	身份证号
	String idcard;
	//	amount	string	充值金额(元)，如"50"
	String amount;
	//	notifyurl	string	支付结果通知url
	String notifyurl;

	public PayOrderReqVO(){}

	/**
	 * Argument order is name, idcard, amount, notifyurl. All four are Strings, so a mix-up
	 * compiles silently.
	 */
	public PayOrderReqVO(String name, String idcard, String amount,
			String notifyurl) {
		this.name = name;
		this.idcard = idcard;
		this.amount = amount;
		this.notifyurl = notifyurl;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getNotifyurl() {
		return notifyurl;
	}
	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}
}
