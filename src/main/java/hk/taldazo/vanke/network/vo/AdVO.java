/*
 * Holds one advertisement entry as two plain strings, an image address and a link address. Neither
 * is checked, so either may be null when not set.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 首页广告：图片地址和点击后打开的网页地址
 */
public class AdVO implements Serializable {
	private static final long serialVersionUID = -7167762081948544596L;

	//	img_path	string	广告图片url
	String img_path;
	//	url	string	广告链接
	String url;

	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
