/*
 * Plain holder for one STORE_IMG row, keeping an image's remote URL and its local path; every
 * field is filled through setters.
 */
package hk.taldazo.vanke.db.po;

/**
 * 商家图片表 STORE_IMG
 */
public class StoreImgPO {

	private int id;
	private String storeId;
	private String fileUrl;
	private String localPath;
	private String createDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
