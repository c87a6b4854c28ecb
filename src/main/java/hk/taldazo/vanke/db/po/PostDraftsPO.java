/*
 * Plain holder for one POST_DRAFTS row whose field names follow the underscored column style. The
 * five-argument constructor leaves id and create_date unset.
 */
package hk.taldazo.vanke.db.po;

/**
 * 帖子草稿表 POST_DRAFTS
 */
public class PostDraftsPO {

	private int id;
	/**
	 * A string, kept apart from the int row id.
	 */
	private String post_id;
	/**
	 * post_status and post_type are raw ints; this class gives no meaning to their values.
	 */
	private int post_status;
	private int post_type;
	private String post_title;
	private String post_content;
	private String create_date;

	public PostDraftsPO() {
	}

	public PostDraftsPO(String post_id, int post_status, int post_type,
			String post_title, String post_content) {
		this.post_id = post_id;
		this.post_status = post_status;
		this.post_type = post_type;
		this.post_title = post_title;
		this.post_content = post_content;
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

	public int getPost_status() {
		return post_status;
	}

	public void setPost_status(int post_status) {
		this.post_status = post_status;
	}

	public int getPost_type() {
		return post_type;
	}

	public void setPost_type(int post_type) {
		this.post_type = post_type;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
