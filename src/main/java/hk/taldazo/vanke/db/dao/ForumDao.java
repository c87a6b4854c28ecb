/*
 * Persists forum post drafts and their attachment upload records in two tables, post_drafts and
 * post_accessory_upload, tied together by a shared post_id. Each method builds one SQL string with
 * single quotes doubled in text values and passes it to BaseDao's executeUpdate or getFetcherList.
 * Draft status and per-file upload status are kept as integers and changed in place by the two
 * update methods. Reads map rows back through the fetchers, whose column positions follow the two
 * field lists.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.PostAccessoryUploadPO;
import hk.taldazo.vanke.db.po.PostDraftsPO;

import java.util.List;

/**
 * <P>Title: ForumDao </P>
 * <P>Description: 贴吧信息操作类</P>
 */
public class ForumDao extends BaseDao {
	private final String DRAFTS_ALL_FIELD = " _id,post_id,post_status,post_type,post_title,post_content,create_date ";
	
	private final String ACCESSORY_UPLOAD_ALL_FIELD = " _id,post_id,upload_status,file_url,create_date ";

	public ForumDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * post_status and post_type are written unquoted as numbers, while the three text values are
	 * quoted. synchronized only serialises calls made on this same DAO instance.
	 */
	public synchronized boolean savePostDrafts(PostDraftsPO postDrafts) {
		// title and content are user text; quotes are doubled to keep the literal intact
		String sql = "insert into post_drafts(post_id,post_status,post_type,post_title,post_content) values('"
				+ escape(postDrafts.getPost_id())
				+ "',"
				+ postDrafts.getPost_status()
				+ ","
				+ postDrafts.getPost_type()
				+ ",'"
				+ String.valueOf(postDrafts.getPost_title()).replace("'", "''")
				+ "','"
				+ String.valueOf(postDrafts.getPost_content()).replace("'", "''") + "')";
		return executeUpdate(sql);
	}
	
	/**
	 * One row per attached file; several rows may share a post_id, and
	 * getPostAccessoryUploadListByPostId returns them together.
	 */
	public synchronized boolean savePostAccessoryUpload(PostAccessoryUploadPO postAccessoryUpload) {
		String sql = "insert into post_accessory_upload(post_id,upload_status,file_url) values('"
				+ escape(postAccessoryUpload.getPost_id())
				+ "',"
				+ postAccessoryUpload.getUpload_status()
				+ ",'"
				+ escape(postAccessoryUpload.getFile_url())				
				+ "' )";
		return executeUpdate(sql);
	}

	/**
	 * Removes every draft row carrying this post id, not one record.
	 */
	public boolean deletePostDrafts(String postId) {
		String sql = "delete from post_drafts where post_id='" + escape(postId) + "'";
		return executeUpdate(sql);
	}
	
	public boolean deletePostAccessoryUpload(String postId) {
		String sql = "delete from post_accessory_upload where post_id='" + escape(postId) + "'";
		return executeUpdate(sql);
	}

	public boolean updatePostDrafts(String postId, int status) {
		String sql = "update post_drafts set post_status=" + status
				+ " where post_id='" + escape(postId) + "'";
		return executeUpdate(sql);
	}	
	
	/**
	 * Targets a single upload row by its _id, unlike updatePostDrafts, which selects by post_id.
	 */
	public boolean updatePostAccessoryUpload(int id,int status ) {
		String sql = "update  post_accessory_upload set upload_status="
				+ status + " where _id=" + id ;
		return executeUpdate(sql);
	}
	
	
	
	public List<PostAccessoryUploadPO> getPostAccessoryUploadListByPostId(String postId) {
		String sql = "select " + ACCESSORY_UPLOAD_ALL_FIELD
				+ " from post_accessory_upload where post_id='" + escape(postId)
				+ "'";
		return getFetcherList(sql, ACCESSORY_UPLOAD_FETCHER);
	}

	/**
	 * Indexes 0 to 6 follow DRAFTS_ALL_FIELD.
	 */
	private DBFetcher<PostDraftsPO> DRAFTS_INFO_FETCHER = new DBFetcher<PostDraftsPO>() {
		@Override
		public PostDraftsPO fetch(Cursor cursor) {
			PostDraftsPO drafts = new PostDraftsPO();
			drafts.setId(cursor.getInt(0));
			drafts.setPost_id(cursor.getString(1));
			drafts.setPost_status(cursor.getInt(2));
			drafts.setPost_type(cursor.getInt(3));
			drafts.setPost_title(cursor.getString(4));
			drafts.setPost_content(cursor.getString(5));
			drafts.setCreate_date(cursor.getString(6));
			return drafts;
		}
	};
	
	/**
	 * Indexes 0 to 4 follow ACCESSORY_UPLOAD_ALL_FIELD.
	 */
	private DBFetcher<PostAccessoryUploadPO> ACCESSORY_UPLOAD_FETCHER = new DBFetcher<PostAccessoryUploadPO>() {
		@Override
		public PostAccessoryUploadPO fetch(Cursor cursor) {
			PostAccessoryUploadPO accessoryUpload = new PostAccessoryUploadPO();
			accessoryUpload.setId(cursor.getInt(0));
			accessoryUpload.setPost_id(cursor.getString(1));
			accessoryUpload.setUpload_status(cursor.getInt(2));
			accessoryUpload.setFile_url(cursor.getString(3));
			accessoryUpload.setCreate_date(cursor.getString(4));
			
			return accessoryUpload;
		}
	};

}
