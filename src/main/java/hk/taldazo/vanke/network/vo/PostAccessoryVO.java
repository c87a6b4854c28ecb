/*
 * Holds two image addresses for one attachment, one for the thumbnail and one for the full-size
 * image. Both are plain strings, and either may be null when the source omits it.
 */
package hk.taldazo.vanke.network.vo;

import java.io.Serializable;

/**
 * 贴子或报修单的一张图片附件
 */
public class PostAccessoryVO implements Serializable {
	private static final long serialVersionUID = -6599697716273968417L;

	//	file_url	string	缩略图url
	String file_url;
	//	originalfile_url	string	原图url
	String originalfile_url;

	public String getFile_url() {
		return file_url;
	}
	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
	public String getOriginalfile_url() {
		return originalfile_url;
	}
	public void setOriginalfile_url(String originalfile_url) {
		this.originalfile_url = originalfile_url;
	}
}
