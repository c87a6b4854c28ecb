/*
 * Serializable request object with a type, house id, service account, status and page number. The
 * five-argument constructor sets all of them at once. The empty constructor leaves the strings and
 * house_id null and currentpage at 0 until the setters run.
 */
package hk.taldazo.vanke.network.vo.repair;

import java.io.Serializable;

public class GetRepairOrderListReqVO implements Serializable
{
	private static final long serialVersionUID = 5640522925940306837L;
	String type;
	/**
	 * Boxed Integer, so it can be null, unlike currentpage, which is a primitive int.
	 */
	Integer house_id;
	String  service_account;
	String status;
	int currentpage;
	
	public GetRepairOrderListReqVO()
	{}
	
	public GetRepairOrderListReqVO(String type, Integer house_id, String service_account,String status, int currentpage){
		this.type = type;
		this.house_id = house_id;
		this.service_account=service_account;
		this.status = status;
		this.currentpage = currentpage;
	}

	public Integer getHouse_id() {
		return house_id;
	}

	public void setHouse_id(Integer house_id) {
		this.house_id = house_id;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getService_account() {
		return service_account;
	}

	public void setService_account(String service_account) {
		this.service_account = service_account;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
