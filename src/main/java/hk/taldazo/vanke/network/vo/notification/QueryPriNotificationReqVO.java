/*
 * Serializable request object holding an account, a community id and a page number. Fill it
 * through the three-argument constructor, or through the no-argument constructor followed by the
 * setters.
 */
package hk.taldazo.vanke.network.vo.notification;

import java.io.Serializable;

public class QueryPriNotificationReqVO implements Serializable {

	private static final long serialVersionUID = 620101270487891449L;

	private int currentpage;
	private String account;
	private String communityid;
	
	public QueryPriNotificationReqVO() {
	}

	/**
	 * Argument order is account, communityid, currentpage, which differs from the field
	 * declaration order.
	 */
	public QueryPriNotificationReqVO(String account,String communityid,int currentpage) {
		this.currentpage = currentpage;
		this.account = account;
		this.communityid = communityid;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
	
}
