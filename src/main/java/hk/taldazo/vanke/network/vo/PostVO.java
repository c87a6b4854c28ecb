/*
 * Describes one post in a list: its text, author identity and role, creation time, reply counters
 * and attached images. The counts and the time are primitives, so missing values read as 0. The
 * file list stays null when no attachment list was set at all.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 贴子列表中的一个贴子
 */
public class PostVO implements Serializable {
	private static final long serialVersionUID = 7854537811690010121L;

	//	id	string	贴子id
	String id;
	//	title	string	标题
	String title;
	//	content	string	内容
	String content;
	//	account	string	发贴人帐号
	String account;
	//	name	string	发贴人姓名
	String name;
	//	nick_name	string	发贴人昵称
	String nick_name;
	//	role	string	发贴人角色，商户为shop_user或house_shop_user
	String role;
	//	createtime	long	发贴时间(毫秒)
	long createtime;
	//	replynum	int	评论数
	int replynum;
	//	newReplyNum	int	新评论数
	int newReplyNum;
	//	file	list	图片附件
	List<PostAccessoryVO> file;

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
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public int getReplynum() {
		return replynum;
	}
	public void setReplynum(int replynum) {
		this.replynum = replynum;
	}
	/**
	 * newReplyNum is stored separately from replynum. Nothing in this class ties the two together,
	 * so neither value is derived from or bounded by the other.
	 */
	public int getNewReplyNum() {
		return newReplyNum;
	}
	public void setNewReplyNum(int newReplyNum) {
		this.newReplyNum = newReplyNum;
	}
	/**
	 * Returns the stored list itself rather than a copy. Changes the caller makes to it show up in
	 * this post, and the result may be null.
	 */
	public List<PostAccessoryVO> getFile() {
		return file;
	}
	public void setFile(List<PostAccessoryVO> file) {
		this.file = file;
	}
}
