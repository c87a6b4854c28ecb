/*
 * Another user's public profile: nickname, sex, class, signature and two avatar images, plus the
 * status fields from ResultRespVO. It is a narrower view than PeopleInfoVO, with no phone number,
 * address or forum status.
 */
package hk.taldazo.vanke.network.vo.user;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class GetOthersInfoRespVO extends ResultRespVO {

	private static final long serialVersionUID = -9181404862076339930L;

	private String nick_name;
	private int sex;	// 0:男 1:女
	private String classes;
	private String signature;
	/**
	 * icon and large_icon are separate values; neither is derived from the other in this class.
	 */
	private String icon;
	private String large_icon;

	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getClasses() {
		return classes;
	}
	public void setClasses(String classes) {
		this.classes = classes;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getLarge_icon() {
		return large_icon;
	}
	public void setLarge_icon(String large_icon) {
		this.large_icon = large_icon;
	}
}
