/*
 * Owner's rating of a repair order: a level, free text and a creation time. It is embedded in
 * RepairOrderVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class CommentVO implements Serializable {

	private static final long serialVersionUID = -2765670983550582840L;

	/**
	 * A plain int, so an unset level reads 0, which is outside the 1 to 5 range.
	 */
	int comment_level;	// 评价等级 1-5
	String comment;
	long createtime;

	public int getComment_level() {
		return comment_level;
	}
	public void setComment_level(int comment_level) {
		this.comment_level = comment_level;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
}
