/*
 * Response object carrying a list of PostVO entries and a total page count, on top of the
 * inherited result fields.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;

import java.util.List;

public class QueryPostListRespVO extends ResultRespVO {
	
	private static final long serialVersionUID = -3992002865453941907L;

	List<PostVO> notelist;
	/**
	 * Reads as 0 when never set.
	 */
	int totalpage;
	
	public List<PostVO> getNotelist() {
		return notelist;
	}
	public void setNotelist(List<PostVO> notelist) {
		this.notelist = notelist;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
	
}
