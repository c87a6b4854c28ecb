/*
 * Plain holder for one STORE_INFO row plus its images, filled only through setters.
 */
package hk.taldazo.vanke.db.po;

import java.util.List;

/**
 * 商家表 STORE_INFO
 */
public class StorePO {

	private int id;
	private String storeId;
	private String name;
	private String scope;
	private String telnumber;
	private String address;
	private String time;
	private String introduction;
	private String account;
	private String createTime;
	/**
	 * Not a column: it holds the image rows for this store and stays null until setImgList is
	 * called. The list is stored and returned as the same object, not copied.
	 */
	private List<StoreImgPO> imgList;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<StoreImgPO> getImgList() {
		return imgList;
	}

	public void setImgList(List<StoreImgPO> imgList) {
		this.imgList = imgList;
	}
}
