/*
 * Receives the unread-count reply. On top of the shared ResultRespVO fields it adds a device
 * verification result, counts of private messages, public notices, maintenance items and property
 * suggestions, and the server's current time. VerifyStatus turns the textual verification result
 * into a boolean for callers.
 */
package hk.taldazo.vanke.network.vo;

public class NoReadMessageCountRespVO extends ResultRespVO {
	private static final long serialVersionUID = -907070014608251007L;
	
	//	verify_result	string	查询结果, 验证设备通过返回success, 不通过返回false
	private String verify_result;
	//	pri_no_count	int32	私信数量
	private int pri_no_count;
	//	pub_no_count	int32	公示数量
	private int pub_no_count;
	//	maintain_count	int32	维修数量
	private int maintain_count;
	//	suggest_count	int32	物业建议数量
	private int suggest_count;
	//present_time 现在时间
	private String present_time;
	
	public String getVerify_result() {
		return verify_result;
	}
	public void setVerify_result(String verify_result) {
		this.verify_result = verify_result;
	}
	public int getPri_no_count() {
		return pri_no_count;
	}
	public void setPri_no_count(int pri_no_count) {
		this.pri_no_count = pri_no_count;
	}
	public int getPub_no_count() {
		return pub_no_count;
	}
	public void setPub_no_count(int pub_no_count) {
		this.pub_no_count = pub_no_count;
	}
	public int getMaintain_count() {
		return maintain_count;
	}
	public void setMaintain_count(int maintain_count) {
		this.maintain_count = maintain_count;
	}
	public int getSuggest_count() {
		return suggest_count;
	}
	public void setSuggest_count(int suggest_count) {
		this.suggest_count = suggest_count;
	}
	public String getPresent_time() {
		return present_time;
	}
	public void setPresent_time(String present_time) {
		this.present_time = present_time;
	}
	
	/**
	 * True only for the exact, case-sensitive text success; null, false or any other text gives
	 * false. The null check runs first, so a missing result returns false instead of throwing.
	 */
	public boolean VerifyStatus(){
		return verify_result!=null&&verify_result.equals("success");
	}
	
	/**
	 * Prints the verification result and the four counts; present_time is not part of the output.
	 */
	@Override
	public String toString() {
		return "NoReadMessageCountRespVO [verify_result=" + verify_result
				+ ", pri_no_count=" + pri_no_count + ", pub_no_count="
				+ pub_no_count + ", maintain_count=" + maintain_count
				+ ", suggest_count=" + suggest_count + "]";
	}
	
	
	
}
