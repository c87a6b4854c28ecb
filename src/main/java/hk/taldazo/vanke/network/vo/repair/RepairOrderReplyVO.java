/*
 * One follow-up on a repair order: who wrote it (name and icon), the supplementary text and when
 * it was posted. Pages of these arrive in GetRepairOrderReplyRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class RepairOrderReplyVO implements Serializable {

	private static final long serialVersionUID = -2572024171614735723L;

	String name;
	String icon;
	String supplement_content;	// 补充内容
	/**
	 * A long timestamp that stays 0 when not set.
	 */
	long reply_time;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSupplement_content() {
		return supplement_content;
	}
	public void setSupplement_content(String supplement_content) {
		this.supplement_content = supplement_content;
	}
	public long getReply_time() {
		return reply_time;
	}
	public void setReply_time(long reply_time) {
		this.reply_time = reply_time;
	}
}
