/*
 * Request naming the post that an uploaded attachment belongs to. Its only value is the post id,
 * given through the constructor or the setter.
 */
package hk.taldazo.vanke.network.vo.community;

import java.io.Serializable;

public class UploadPostFileReqVO implements Serializable {

	private static final long serialVersionUID = -1872082665712176084L;

	String postid;	// 贴子id

	public UploadPostFileReqVO() {}

	public UploadPostFileReqVO(String postid) {
		this.postid = postid;
	}

	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
}
