/*
 * Serializable request object with a community id and a page number. Build it with the
 * two-argument constructor, or with the empty one plus setters.
 */
package hk.taldazo.vanke.network.vo.notification;

import java.io.Serializable;

public class QueryPubNotificationReqVO implements Serializable {

	private static final long serialVersionUID = 620101270487891449L;

	private int currentpage;
	private String communityid;
	
	public QueryPubNotificationReqVO() {
	}

	/**
	 * Takes communityid first and currentpage second.
	 */
	public QueryPubNotificationReqVO(String communityid,int currentpage) {
		this.currentpage = currentpage;
		this.communityid = communityid;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

}
