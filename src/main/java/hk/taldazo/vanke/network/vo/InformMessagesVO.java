/*
 * Holds one notice or private message with its publish time in milliseconds and a read status. Its
 * natural ordering looks only at createTime. Collections.sort on a list of these therefore puts
 * the latest message at index 0.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 公告/私信，按发布时间倒序排列(最新的在前)
 */
public class InformMessagesVO implements Serializable, Comparable<InformMessagesVO> {
	private static final long serialVersionUID = 3415164016550361518L;

	//	id	string	通知id
	String id;
	//	title	string	标题
	String title;
	//	content	string	内容
	String content;
	//	pic_url	string	图片url
	String pic_url;
	//	createTime	long	发布时间(毫秒)
	long createTime;
	//	status	int	0:未读 1:已读(私信)
	int status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int compareTo(InformMessagesVO another) {
		// Returns 1 when this message is older, which places it later. For example, createTime 100
		// against 200 gives 1, so the 200 message sorts first. Comparing rather than subtracting
		// avoids long overflow. Equal times give 0, and a null argument throws
		// NullPointerException.
		return createTime < another.createTime ? 1 : (createTime == another.createTime ? 0 : -1);
	}
}
