/*
 * Holds the account, post type filter and page number for listing one user's posts. type is a
 * String, unlike the Integer typeid of QueryPostListReqVO and the int typeid of AddPostReqVO. A
 * type filter must therefore be passed as text such as "0".
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class QueryMyNoteListReqVO implements Serializable {

	private static final long serialVersionUID = 2806351219169253942L;

	String account;
	String type;	// 帖子类型 0全部
	int currentpage;

	public QueryMyNoteListReqVO() {}

	public QueryMyNoteListReqVO(String account, String type, int currentpage) {
		this.account = account;
		this.type = type;
		this.currentpage = currentpage;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getCurrentpage() {
		return currentpage;
	}
	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
}
