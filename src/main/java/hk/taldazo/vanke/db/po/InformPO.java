/*
 * Plain holder for one INFORM row. It has only the default constructor, so every column, id
 * included, is filled through setters.
 */
package hk.taldazo.vanke.db.po;

/**
 * 通知表 INFORM
 */
public class InformPO {

	private int id;
	/**
	 * Kept as a raw int; this class gives no meaning to its values.
	 */
	private int type;
	private String communityId;
	private String userAccount;
	private String houseId;
	private String nid;
	private String informTitle;
	private String informContent;
	/**
	 * The remote image URL and the local image path are separate fields, each set on its own.
	 */
	private String remoteImgUrl;
	private String localImgUrl;
	/**
	 * sendDate and createDate are both plain strings; nothing in this class fills or parses them.
	 */
	private String sendDate;
	private String createDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getInformTitle() {
		return informTitle;
	}

	public void setInformTitle(String informTitle) {
		this.informTitle = informTitle;
	}

	public String getInformContent() {
		return informContent;
	}

	public void setInformContent(String informContent) {
		this.informContent = informContent;
	}

	public String getRemoteImgUrl() {
		return remoteImgUrl;
	}

	public void setRemoteImgUrl(String remoteImgUrl) {
		this.remoteImgUrl = remoteImgUrl;
	}

	public String getLocalImgUrl() {
		return localImgUrl;
	}

	public void setLocalImgUrl(String localImgUrl) {
		this.localImgUrl = localImgUrl;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
