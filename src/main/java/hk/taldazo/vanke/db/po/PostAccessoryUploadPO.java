/*
 * Carries one upload record for a post's attachment that can be serialized: its key, the owning
 * post id, an int upload status, a file path and a creation time, all reached through plain
 * getters and setters.
 */
package hk.taldazo.vanke.db.po;

import java.io.Serializable;

/**
 * 帖子附件上传表
 */
public class PostAccessoryUploadPO implements Serializable{


	private static final long serialVersionUID = -8833093595977228780L;
	/**
	 * 主键
	 */
	private int id;
	/**
	 * 帖子主键
	 */
	private String post_id;
	/**
	 * 上传状态
	 */
	private int upload_status;
	/**
	 * 文件路径
	 */
	private String file_url;
	/**
	 * 创建时间
	 */
	private String create_date;
	
	public PostAccessoryUploadPO(){
		
	}
	
	/**
	 * Sets only the post id, the status and the file path; id stays 0 and create_date stays null
	 * until their setters are called.
	 */
	public PostAccessoryUploadPO(String post_id, int upload_status, String file_url) {
		super();
		this.post_id = post_id;
		this.upload_status = upload_status;
		this.file_url = file_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public int getUpload_status() {
		return upload_status;
	}

	public void setUpload_status(int upload_status) {
		this.upload_status = upload_status;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	
	
}
