/*
 * Full profile of a user: identity and avatar, contact number, student or staff details, home
 * address with its house and community ids, and forum status. The class holds data only, and
 * nothing here checks that sex or status take the values their comments list.
 */
package hk.taldazo.vanke.network.vo.user;

import java.io.Serializable;

public class PeopleInfoVO implements Serializable {

	private static final long serialVersionUID = 4862331405374978759L;

	private String name;
	private String nick_name;
	/**
	 * A plain int defaulting to 0, which by the listed codes reads as male when unset.
	 */
	private int sex;	// 0:男 1:女
	private String signature;
	private String icon;
	private String large_icon;
	/**
	 * Held here but not in GetOthersInfoRespVO, which describes other users' profiles.
	 */
	private String telnumber;
	private String major;	// 专业(学生)
	private String classes;	// 班级
	private String depart;	// 单位(教职工)
	private String building;
	private String house_number;
	/**
	 * house_id and communityid are ids that sit beside the readable building and house_number.
	 */
	private String house_id;
	private String communityid;
	/**
	 * Every non-zero value means muted, so a check should compare with 0 rather than with one
	 * specific code.
	 */
	private int status;	// 论坛状态 0:正常 其它:禁言

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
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
	public String getTelnumber() {
		return telnumber;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getClasses() {
		return classes;
	}
	public void setClasses(String classes) {
		this.classes = classes;
	}
	public String getDepart() {
		return depart;
	}
	public void setDepart(String depart) {
		this.depart = depart;
	}
	public String getBuilding() {
		return building;
	}
	public void setBuilding(String building) {
		this.building = building;
	}
	public String getHouse_number() {
		return house_number;
	}
	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}
	public String getHouse_id() {
		return house_id;
	}
	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}
	public String getCommunityid() {
		return communityid;
	}
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
