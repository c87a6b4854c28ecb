/*
 * Response to creating a repair order, returning the new order id alongside the status fields from
 * ResultRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class SubmitRepairOrderRespVO extends ResultRespVO {

	private static final long serialVersionUID = -278890086618821674L;

	String id;	// 新工单id，上传图片时用

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
