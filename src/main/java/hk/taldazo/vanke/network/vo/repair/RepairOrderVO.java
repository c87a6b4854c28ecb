/*
 * Full record of one repair order: the order number, the reporter, the address, the problem text
 * and photos, the current status and two timestamps. It nests ServiceUserVO for the assigned
 * worker, CommentVO for the owner's rating and ReasonStatusVO for a postponement, non-completion
 * or cancellation. The nested objects and the photo list are plain references that stay null until
 * set, and the getters return them as stored. UpdateRepairOrderReasonRespVO carries status,
 * update_time and repairOrderReason under the same names as here.
 */
package hk.taldazo.vanke.network.vo.repair;

import hk.taldazo.vanke.network.vo.PostAccessoryVO;

import java.io.Serializable;
import java.util.List;

public class RepairOrderVO implements Serializable {

	private static final long serialVersionUID = 8438801622418779417L;

	/**
	 * Internal id, kept separate from the repair_no order number.
	 */
	String id;
	String repair_no;	// 工单号
	String account;	// 报修人帐号
	String name;	// 报修人
	String building;
	String house_number;
	String content;
	/**
	 * A plain string, so nothing here checks that status holds one of the listed values.
	 */
	String status;	// NEW / ACCEPTED / REPAIRED / CANCELED / COMPLETED
	long createtime;
	long update_time;
	/**
	 * A plain int, so it reads 0 when the value is left out.
	 */
	int newReplyCount;	// 未读回复数
	/**
	 * Null until set. The getter returns this same list object.
	 */
	List<PostAccessoryVO> file;	// 图片
	ServiceUserVO serviceUser;	// 维修人员
	String service_order_reason_desc;	// 故障类型
	CommentVO comment;	// 业主评价
	/**
	 * Stays null while no such reason exists. Its type field tells which of the three cases
	 * applies.
	 */
	ReasonStatusVO repairOrderReason;	// 延期、未完成或撤单原因

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRepair_no() {
		return repair_no;
	}
	public void setRepair_no(String repair_no) {
		this.repair_no = repair_no;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBuilding() {
		return building;
	}
	public void setBuilding(String building) {
		this.building = building;
	}
	public String getHouse_number() {
		return house_number;
	}
	public void setHouse_number(String house_number) {
		this.house_number = house_number;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public int getNewReplyCount() {
		return newReplyCount;
	}
	public void setNewReplyCount(int newReplyCount) {
		this.newReplyCount = newReplyCount;
	}
	public List<PostAccessoryVO> getFile() {
		return file;
	}
	public void setFile(List<PostAccessoryVO> file) {
		this.file = file;
	}
	public ServiceUserVO getServiceUser() {
		return serviceUser;
	}
	public void setServiceUser(ServiceUserVO serviceUser) {
		this.serviceUser = serviceUser;
	}
	public String getService_order_reason_desc() {
		return service_order_reason_desc;
	}
	public void setService_order_reason_desc(String service_order_reason_desc) {
		this.service_order_reason_desc = service_order_reason_desc;
	}
	public CommentVO getComment() {
		return comment;
	}
	public void setComment(CommentVO comment) {
		this.comment = comment;
	}
	public ReasonStatusVO getRepairOrderReason() {
		return repairOrderReason;
	}
	public void setRepairOrderReason(ReasonStatusVO repairOrderReason) {
		this.repairOrderReason = repairOrderReason;
	}
}
