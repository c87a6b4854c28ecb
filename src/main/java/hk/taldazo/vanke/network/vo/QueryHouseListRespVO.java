/*
 * Extends the shared result with one page of trade houses and the total page count. A missing
 * count reads as 0, and houselist stays null when no list was supplied.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

/**
 * 二手房列表的一页
 */
public class QueryHouseListRespVO extends ResultRespVO {
	private static final long serialVersionUID = -2477000608498081920L;

	//	houselist	list	房屋列表
	List<TradeHouseVO> houselist;
	//	totalpage	int	总页数
	int totalpage;

	public List<TradeHouseVO> getHouselist() {
		return houselist;
	}
	public void setHouselist(List<TradeHouseVO> houselist) {
		this.houselist = houselist;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
