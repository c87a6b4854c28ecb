/*
 * Wraps the single community id sent when asking for advertisements. It can be built empty and
 * filled later with setCommunityid, or built directly with the id.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class QueryAdReqVO implements Serializable {
	private static final long serialVersionUID = 8935596398350995219L;

	//	communityid	string	小区id
	String communityid;

	public QueryAdReqVO(){}

	public QueryAdReqVO(String communityid) {
		this.communityid = communityid;
	}

	public String getCommunityid() {
		return communityid;
	}
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
}
