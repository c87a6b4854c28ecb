/*
 * One page of replies to a post plus the total page count, next to the status fields inherited
 * from ResultRespVO.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.ReplyVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class QueryReplysRespVO extends ResultRespVO {

	private static final long serialVersionUID = -776448854689784673L;

	List<ReplyVO> replys;
	/**
	 * An int, so it reads 0 when no value was set.
	 */
	int totalpage;

	public List<ReplyVO> getReplys() {
		return replys;
	}
	public void setReplys(List<ReplyVO> replys) {
		this.replys = replys;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
