/*
 * Plain holder for one AD_INFO row with a getter and setter per column. The three-argument
 * constructor leaves id at 0, so id must be set on its own, and createtime is kept as a string.
 */
package hk.taldazo.vanke.db.po;

/**
 * 广告表 AD_INFO
 */
public class AdInfoPO {

	private int id;
	/**
	 * 广告图片地址
	 */
	private String imgPath;
	/**
	 * 点击广告打开的地址
	 */
	private String url;
	private String createtime;

	public AdInfoPO() {
	}

	public AdInfoPO(String imgPath, String url, String createtime) {
		this.imgPath = imgPath;
		this.url = url;
		this.createtime = createtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
