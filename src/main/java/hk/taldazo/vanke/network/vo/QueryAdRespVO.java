/*
 * Adds an advertisement list to the result and text fields inherited from ResultRespVO. adlist
 * stays null if it is never set.
 */
package hk.taldazo.vanke.network.vo;

import java.util.List;

public class QueryAdRespVO extends ResultRespVO {
	private static final long serialVersionUID = -8924199744760188158L;

	//	adlist	list	广告列表
	List<AdVO> adlist;

	public List<AdVO> getAdlist() {
		return adlist;
	}
	public void setAdlist(List<AdVO> adlist) {
		this.adlist = adlist;
	}
}
