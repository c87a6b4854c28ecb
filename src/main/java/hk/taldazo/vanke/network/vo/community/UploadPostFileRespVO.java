/*
 * Response object holding two URL strings, file_url and originalfile_url, beside the inherited
 * result fields. Both stay null until their setters run.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class UploadPostFileRespVO extends ResultRespVO {

	private static final long serialVersionUID = -6041161131585772369L;
	String file_url;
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
