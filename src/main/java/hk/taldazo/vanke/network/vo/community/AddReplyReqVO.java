/*
 * Carries a reply to a post: the post id, the replying account and the reply text. The constructor
 * takes all three as Strings in the order id, account, content, so a swapped argument still
 * compiles.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class AddReplyReqVO implements Serializable {

	private static final long serialVersionUID = 6983885102923041804L;

	String id;	// 贴子id
	String account;
	String content;

	public AddReplyReqVO() {}

	public AddReplyReqVO(String id, String account, String content) {
		this.id = id;
		this.account = account;
		this.content = content;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
