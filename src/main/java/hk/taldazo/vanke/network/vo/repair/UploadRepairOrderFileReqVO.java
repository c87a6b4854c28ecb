/*
 * Request tying an uploaded image to a repair order. Its only value is the order id, such as the
 * one returned in SubmitRepairOrderRespVO.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class UploadRepairOrderFileReqVO implements Serializable {

	private static final long serialVersionUID = -3332801023218371614L;

	String repair_order_id;

	public UploadRepairOrderFileReqVO() {}

	public UploadRepairOrderFileReqVO(String repair_order_id) {
		this.repair_order_id = repair_order_id;
	}

	public String getRepair_order_id() {
		return repair_order_id;
	}
	public void setRepair_order_id(String repair_order_id) {
		this.repair_order_id = repair_order_id;
	}
}
