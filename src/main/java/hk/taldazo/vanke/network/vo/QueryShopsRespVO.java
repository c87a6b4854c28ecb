/*
 * Extends the shared result with one page of shops and the total number of pages. totalpage reads
 * 0 when unset, and shops may be null.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

/**
 * 店铺列表的一页
 */
public class QueryShopsRespVO extends ResultRespVO {
	private static final long serialVersionUID = -2953798708062401677L;

	//	shops	list	店铺列表
	List<StoreVO> shops;
	//	totalpage	int	总页数
	int totalpage;

	public List<StoreVO> getShops() {
		return shops;
	}
	public void setShops(List<StoreVO> shops) {
		this.shops = shops;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
