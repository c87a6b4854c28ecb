/*
 * Request for one page of replies to a post, optionally narrowed to replies from followed users.
 * All four values are set together by the constructor or one at a time by the setters.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class QueryReplysReqVO implements Serializable {

	private static final long serialVersionUID = -6907145164057095462L;

	String id;	// 贴子id
	/**
	 * A plain int, so a default-constructed request asks for page 0 until setCurrentpage is
	 * called.
	 */
	int currentpage;
	String account;	// 关注人用户名
	String replytype;	// 0全部 1关注

	public QueryReplysReqVO() {}

	public QueryReplysReqVO(String id, int currentpage, String account, String replytype) {
		this.id = id;
		this.currentpage = currentpage;
		this.account = account;
		this.replytype = replytype;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getReplytype() {
		return replytype;
	}
	public void setReplytype(String replytype) {
		this.replytype = replytype;
	}
}
