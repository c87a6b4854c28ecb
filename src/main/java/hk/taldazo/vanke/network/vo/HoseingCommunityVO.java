/*
 * Pairs a community id with its display name for one option in a selection list. The two strings
 * are independent and neither is checked, so an id without a name is possible.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 二手房下拉框中的小区选项
 */
public class HoseingCommunityVO implements Serializable {
	private static final long serialVersionUID = -6453458395689983032L;

	//	communityid	string	小区id
	String communityid;
	//	communityname	string	小区名称
	String communityname;

	public String getCommunityid() {
		return communityid;
	}
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
	public String getCommunityname() {
		return communityname;
	}
	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}
}
