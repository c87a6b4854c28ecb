/*
 * Carries the content, numeric type id, title and author account for a new post. The full
 * constructor takes content before title, which are easy to swap since both are Strings. typeid is
 * a primitive int, so the empty constructor leaves it at 0.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class AddPostReqVO implements Serializable {

	private static final long serialVersionUID = 7553507098585928485L;

	String content;	// 内容
	int typeid;	// 贴子类型
	String title;	// 标题
	String account;	// 用户帐号

	public AddPostReqVO() {}

	public AddPostReqVO(String content, int typeid, String title, String account) {
		this.content = content;
		this.typeid = typeid;
		this.title = title;
		this.account = account;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
