/*
 * Stores chat messages in message_info, each filed under a channel, house and user account.
 * saveMessage writes one row on its own database handle and reads back the new row id, and the
 * three update methods select rows by that _id. Enums are stored as ordinal numbers and turned
 * back by MESSAGE_FETCHER. getMessageBychannel returns pages of PAGE_SIZE rows with the newest
 * local_date first, and exists checks for a message already stored under a channel and nid.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.PageData;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.MessagePO;

/**
 * <p>Title:MessageDao</p>
 * <p>Description:信息操作类 </p>
 */
public class MessageDao extends BaseDao{
	/**
	 * Rows per page, passed to getPageData.
	 */
	private final int PAGE_SIZE =10;
	
	private final String ALL_FIELD = " _id,channel,orientation,file_type,house_id,community_id,content,file_path,original_file_path,send_status,duration,has_expression,user_account,server_date,local_date,nid,audio_played ";

	public MessageDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Filters on all three of channel, house and account; page passes straight through to
	 * getPageData.
	 */
	public synchronized PageData getMessageBychannel(int channel,String houseId,String userAccount, int page) {
		String sql = "select "+ALL_FIELD+" from message_info where channel = " + channel+" and house_id='"+escape(houseId)+"' and user_account='"+escape(userAccount)+"' order by local_date desc";
		  return  getPageData(sql, MESSAGE_FETCHER, PAGE_SIZE, page);
	}
	
	/**
	 * A matching row's _id is read through getIntValue, and any result above zero counts as
	 * present.
	 */
	public boolean exists(int channel, String nid){
		String sql = "select _id from message_info where channel =" + channel +" and nid='" + escape(nid) +"'";
		return getIntValue(sql) > 0;
	}
	
	/** Inserts the message and returns its new row id, or 0 if the insert fails. */
	public int  saveMessage(MessagePO msg){
        // SQLite's last_insert_rowid is per connection, so the insert and the query below share
        // this one handle, which is closed in finally.
        SQLiteDatabase dataBase = mDBHelper.getWritableDatabase();
        Cursor cursor = null;
        int rowId = 0;
        try {
			// Orientation, file type and send status go in as ordinal(), so reordering any of
			// those enums changes how existing rows are read back.
			String sql = "INSERT INTO  message_info (channel,orientation,file_type,house_id,community_id"
					+ ",content,file_path,original_file_path,send_status,duration,has_expression"
					+ ",server_date ,user_account) values('"
					+ msg.getChannel()
					+ "',"
					+ msg.getOrientation().ordinal()
					+ ","
					+ msg.getFileType().ordinal()
					+ ",'"
					+ escape(msg.getHouseid())
					+ "','"
					+ escape(msg.getCommunityid())
					+ "','"
					+ String.valueOf(msg.getContent()).replace("'", "''")
					+ "','"
					+ escape(msg.getFilePath())
					+ "','"
					+ escape(msg.getOriginalFilePath())
					+ "',"
					+ msg.getSendStatus().ordinal()
					+ ",'"
					+ msg.getDuration() + "','" + msg.getHasExpression() + "','"
					+ escape(msg.getServerDate()) + "','" + escape(msg.getUserAccount()) + "');";
			dataBase.execSQL(sql);
			// With a FROM clause this returns one row per table row, each holding the same last
			// id, so only the first row is read.
			cursor = dataBase.rawQuery("select last_insert_rowid() from message_info", null);
			if (cursor.moveToFirst())
			   rowId = cursor.getInt(0);
		} catch (Exception e) {
			// Any failure yields rowId, which is still 0 unless the id had already been read.
			return rowId;
		}finally {
			if (cursor != null)
				cursor.close();
			if (dataBase != null)
				dataBase.close();
		}
        return rowId;
	}
	
	public boolean updateAudioPlayed(int id){
		String sql = "update message_info set audio_played=1 where _id=" + id + ";";
		return  executeUpdate(sql);
	}
	
	public boolean updateMessageLocalDate(int id){
		// SQLite's datetime with 'localtime' writes device-local time as YYYY-MM-DD HH:MM:SS. That
		// format sorts correctly as text for the local_date ordering in getMessageBychannel.
		String sql = "update message_info set local_date=(datetime(CURRENT_TIMESTAMP,'localtime')) where _id=" + id + ";";
		return  executeUpdate(sql);
	}
	
	public boolean updateSendStatus(int id, int status){
		String sql = "update message_info set send_status=" + status + " where _id=" + id + ";";
		return  executeUpdate(sql);
	}
	/**
	 * Indexes 0 to 16 follow ALL_FIELD. has_expression and audio_played read as true only when the
	 * stored integer is exactly 1.
	 */
	private DBFetcher<MessagePO>MESSAGE_FETCHER = new DBFetcher<MessagePO>(){
		@Override
		public MessagePO fetch(Cursor cursor) {
			 MessagePO msg = new MessagePO();
	            msg.setId(cursor.getInt(0));
	            msg.setChannel(cursor.getInt(1));
	            msg.setOrientation(MessagePO.MessageOrientationEnum.valueOf(cursor
	                    .getInt(2)));
	            msg.setFileType(MessagePO.FileTypeEnum.valueOf(cursor.getInt(3)));
	            msg.setHouseid(cursor.getString(4));
	            msg.setCommunityid(cursor.getString(5));
	            msg.setContent(cursor.getString(6));
	            msg.setFilePath(cursor.getString(7));
	            msg.setOriginalFilePath(cursor
	                    .getString(8));
	            msg.setSendStatus(MessagePO.MessageStatusEnum.valueOf(cursor.getInt(9)));
	            msg.setDuration(cursor.getInt(10));
	            msg.setHasExpression(cursor.getInt(11)==1);	           
	            msg.setUserAccount(cursor.getString(12));
	            msg.setServerDate(cursor.getString(13));
	            msg.setLocalDate(cursor.getString(14));
	            msg.setNid(cursor.getString(15));
	            msg.setAudioPlayed(cursor.getInt(16)==1);
	            
	            return msg;
		}
		
	};
	


}
