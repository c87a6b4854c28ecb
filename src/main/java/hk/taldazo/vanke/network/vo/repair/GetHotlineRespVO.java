/*
 * Response holding the repair hotline number as a string, alongside the status fields inherited
 * from ResultRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class GetHotlineRespVO extends ResultRespVO {

	private static final long serialVersionUID = -3694891758723939577L;

	String hotline;	// 报修热线

	public String getHotline() {
		return hotline;
	}
	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
}
