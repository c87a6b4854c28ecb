/*
 * Response object that adds two integer reply counters to the fields inherited from ResultRespVO.
 * Both counters start at 0 and change only through their setters.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class PostNoteManageRespVO extends ResultRespVO {

	private static final long serialVersionUID = -4130362442338733699L;
	/**
	 * Read by getNewReplyCount1, and kept apart from newReplyCount2.
	 */
	int newReplyCount1;
	int newReplyCount2;

	
	public int getNewReplyCount1() {
		return newReplyCount1;
	}
	public void setNewReplyCount1(int newReplyCount1) {
		this.newReplyCount1 = newReplyCount1;
	}
	public int getNewReplyCount2() {
		return newReplyCount2;
	}
	public void setNewReplyCount2(int newReplyCount2) {
		this.newReplyCount2 = newReplyCount2;
	}

	
}
