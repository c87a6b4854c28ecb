/*
 * Extends the shared result with the id of the post just created. postid stays null when the
 * response carries none.
 */
package hk.taldazo.vanke.network.vo.community;

import hk.taldazo.vanke.network.vo.ResultRespVO;

public class AddPostRespVO extends ResultRespVO {

	private static final long serialVersionUID = -7459671235719589202L;

	String postid;	// 新贴子id，上传附件时用

	public String getPostid() {
		return postid;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
}
