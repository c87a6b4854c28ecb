/*
 * Holds, as string constants, the SQLite CREATE TABLE statements for the app's local database, and
 * VankeClubDBHelper.onCreate runs them one after another through execSQL. Each statement uses IF
 * NOT EXISTS, so running it against a database that already has that table changes nothing. Every
 * table has an autoincrement integer _id key. Each date column that has a default takes
 * datetime(CURRENT_TIMESTAMP,'localtime'), which stores device local time rather than UTC, as text
 * of the form YYYY-MM-DD HH:MM:SS. SQLite does not enforce the varchar lengths, so a longer value
 * is stored whole.
 */
package hk.taldazo.vanke.db;

/**
 * The class holds only static final strings, so nothing here is instantiated. SQLiteOpenHelper
 * calls onCreate only when the database file is first made, and VERSION stays 1, so an edited
 * statement reaches only a fresh database; existing files keep their old tables. Column names vary
 * in style: IM_MESSAGE, STORE_INFO and STORE_IMG mostly use camelCase such as storeId, and the
 * other tables use snake_case. IM_MESSAGE holds both audioPlayed, with no default, and
 * audio_played, with default 0, so a query must name the exact column. Its serverDate and
 * mReadDateTime columns have no default and stay null unless set.
 */
public class CreateTableSqlString {

	/**
	 * create message table statements
	 */
	public static final String CREATE_MESSAGE_INFO = "CREATE TABLE IF NOT EXISTS message_info "
			+ "( _id integer primary key autoincrement, "
			+ "channel int default 0, "
			+ "orientation int default 0, "
			+ "file_type int default 0, "
			+ "house_id varchar(100), "					// house id
			+ "community_id varchar(100), "				// community id
			+ "content varchar(5000), "
			+ "file_path  varchar(1000), "
			+ "original_file_path  varchar(1000), "
			+ "send_status int default 0, "
			+ "duration int default 0, "
			+ "has_expression int default 0, "
			+ "user_account varchar(100) , "
			+ "nid varchar(100) , "
			+ "server_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')) , "
			+ "local_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')), " 
			+ "audio_played  int default 0);";
	
	/**
	 * create house table statements
	 */
	public static final String CREATE_HOUSE = "CREATE TABLE IF NOT EXISTS HOUSE"
			+ " (  _id integer primary key autoincrement, "
			+ "house_id varchar(100), "
			+ "house_name varchar(100), "
			+ "community_id varchar(100), "
			+ "community_name varchar(100), "
			+ "default_house int default 0, "
			+ "user_account varchar(100), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
	/**
	 * create inform table statements
	 */
	public static final String CREATE_INFORM = "CREATE TABLE IF NOT EXISTS INFORM"
			+ " (  _id integer primary key autoincrement, "
			+ "type int default 0, "
			+ "community_id varchar(100), "
			+ "user_account varchar(100), "
			+ "house_id varchar(100), "
			+ "nid varchar(100), "
			+ "inform_title varchar(200), "
			+ "inform_content varchar(5000), "
			+ "remote_img_url varchar(500), "
			+ "local_img_url varchar(500), "
			+ "send_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
	/**
	 * create adinfo table statements
	 */
	public static final String CREATE_AD_INFO = "CREATE TABLE IF NOT EXISTS AD_INFO"
			+ " (  _id integer primary key autoincrement, "
			+ "img_url varchar(500), "
			+ "ad_url varchar(500), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
	/**
	 * create post drafts table statements
	 */
	public static final String CREATE_POST_DRAFTS = "CREATE TABLE IF NOT EXISTS POST_DRAFTS"
			+ " (  _id integer primary key autoincrement, "
			+ "post_id varchar(200), "
			+ "post_status int default 0, "
			+ "post_type int default 0, "
			+ "post_title varchar(500), "
			+ "post_content varchar(5000), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
	/**
	 * create post_accessory_upload table statements
	 */
	public static final String CREATE_POST_ACCESSORY_UPLOAD = "CREATE TABLE IF NOT EXISTS POST_ACCESSORY_UPLOAD"
			+ " (  _id integer primary key autoincrement, "
			+ "post_id varchar(200), "
			+ "upload_status int default 0, "
			+ "file_url varchar(500), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
	/**
	 * create IM message statements
	 */
	public static final String CREATE_IM_MESSAGE = "CREATE TABLE IF NOT EXISTS IM_MESSAGE "
			+ "("
			+ "  _id integer primary key autoincrement,"
			+ " serverDate timestamp,"
			+ " orientation int default 0,"
			+ " receiver varchar(100),"
			+ " receiverName varchar(100),"
			+ " groupId varchar(100),"
			+ " sender varchar(100),"
			+ " senderName varchar(100),"
			+ " title varchar(200),"
			+ " content varchar(5000),"
			+ " filePath varchar(500),"
			+ " originalFilePath varchar(500),"
			+ " fileType int default 0,"
			+ " serverMessageId varchar(500),"
			+ " type int default 0,"
			+ " duration int default 0,"
			+ " textType varchar(100),"
			+ " mReadDateTime timestamp,"
			+ " audioPlayed int,"
			+ " mMediaPath varchar(100),"
			+ " sendStatus int default 0,"
			+ " fileProgress BIGINT,"
			+ " fileSize BIGINT,"
			+ " videoImageFile varchar(500),"
			+ " userAccount varchar(100),"
			+ " create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')),"
			+ " audio_played  int default 0"
			+ ");";
	
	/**
	 * store_info
	 */
	public static final String CREATE_STORE_INFO = "CREATE TABLE IF NOT EXISTS STORE_INFO"
			+ " (  _id integer primary key autoincrement, "
			+ "storeId varchar(100), "
			+ "name varchar(100), "
			+ "scope varchar(5000), "
			+ "telnumber varchar(100), "
			+ "address varchar(500), "
			+ "time varchar(200), "
			+ "introduction\tvarchar(5000), "
			+ "account varchar(100), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	/**
	 * store_img
	 */
	public static final String CREATE_STORE_IMG = "CREATE TABLE IF NOT EXISTS STORE_IMG"
			+ "(  _id integer primary key autoincrement, "
			+ "storeId varchar(100), "
			+ "fileUrl varchar(500), "
			+ "localPath varchar(500), "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	/**
	 * IM dialogue list
	 */
	public static final String CREATE_IM_DIALOGUE = "CREATE TABLE IF NOT EXISTS IM_DIALOGUE"
			+ "(  _id integer primary key autoincrement, "
			+ "sender varchar(100), "
			+ "receiver varchar(100), "
			+ "receiver_name varchar(100), "
			+ "receiver_head_portrait varchar(500), "
			+ "unread_count int default 0, "
			+ "msg_type int default 0, "
			+ "last_msg varchar(500), "
			+ "last_time timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')) , "
			+ "create_date timestamp default(datetime(CURRENT_TIMESTAMP,'localtime'))) ;";
	
}
