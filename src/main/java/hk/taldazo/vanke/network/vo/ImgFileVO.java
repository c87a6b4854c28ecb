/*
 * Pairs two image references, the original image URL and the code the image is given once stored,
 * as plain fields with getters and setters and no other behaviour.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

public class ImgFileVO implements Serializable {
	private static final long serialVersionUID = -9009316986804210474L;
	
//	img_url	string	原图url
	private String img_url;
	
//	originalimg_url	string	存储后更新图片编码
	private String originalimg_url;
	
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getOriginalimg_url() {
		return originalimg_url;
	}
	public void setOriginalimg_url(String originalimg_url) {
		this.originalimg_url = originalimg_url;
	}
	
}
