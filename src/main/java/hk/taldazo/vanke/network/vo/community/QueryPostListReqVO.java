/*
 * Holds a title keyword, an optional post type and a page number for listing posts. typeid is a
 * boxed Integer, so it can be left null. currentpage is a primitive and reads 0 until it is set.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class QueryPostListReqVO implements Serializable {

	private static final long serialVersionUID = -7973436077787560320L;

	String key;	// 标题
	Integer typeid;	// 贴子类型，null或0为全部
	int currentpage;

	public QueryPostListReqVO() {}

	public QueryPostListReqVO(String key, Integer typeid, int currentpage) {
		this.key = key;
		this.typeid = typeid;
		this.currentpage = currentpage;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Integer getTypeid() {
		return typeid;
	}
	public void setTypeid(Integer typeid) {
		this.typeid = typeid;
	}
	public int getCurrentpage() {
		return currentpage;
	}
	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
}
