/*
 * Holds one reply to a post: the replier's account, nickname and icon address, the reply text, and
 * a time in milliseconds.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 贴子的一条评论
 */
public class ReplyVO implements Serializable {
	private static final long serialVersionUID = 5551715242012703555L;

	//	replier	string	评论人帐号
	String replier;
	//	nick_name	string	评论人昵称
	String nick_name;
	//	usericon	string	评论人头像url
	String usericon;
	//	reply_content	string	评论内容
	String reply_content;
	//	reply_time	long	评论时间(毫秒)
	long reply_time;

	public String getReplier() {
		return replier;
	}
	public void setReplier(String replier) {
		this.replier = replier;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUsericon() {
		return usericon;
	}
	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public long getReply_time() {
		return reply_time;
	}
	public void setReply_time(long reply_time) {
		this.reply_time = reply_time;
	}

	@Override
	public String toString() {
		// Lists replier, nick_name, reply_content and reply_time, but leaves out usericon. Null
		// fields print as the word null. For example, a reply with only replier a set prints
		// ReplyVO [replier=a, nick_name=null, reply_content=null, reply_time=0].
		return "ReplyVO [replier=" + replier + ", nick_name=" + nick_name
				+ ", reply_content=" + reply_content + ", reply_time=" + reply_time + "]";
	}
}
