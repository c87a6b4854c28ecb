/*
 * Reads and writes rows of the im_message table as XMPPMessagePO objects, on top of BaseDao.
 * Queries select ALL_FIELD and turn each cursor row into an object through MESSAGE_FETCHER, so
 * that column list and the fetcher's indexes must stay in the same order. Inserts and lookups
 * build SQL text by concatenation, and every string value passes through escapeSql first; only the
 * send-status update uses ContentValues with a bound _id. getMessageBychannel and saveMessage are
 * synchronized on the dao instance, while exists and the two update methods are not.
 */
package hk.taldazo.vanke.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.PageData;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.XMPPMessagePO;

public class XMPPMessageDao extends BaseDao{
	/**
	 * Row count per page, handed to getPageData together with the caller's page number.
	 */
	private final int PAGE_SIZE=10;//每次分页读取数量
	/**
	 * The column order here fixes the cursor indexes 0 to 24 that MESSAGE_FETCHER reads, so adding
	 * or moving a column means shifting those indexes as well.
	 */
	private final String ALL_FIELD=" _id,serverDate,orientation,receiver,receiverName,groupId,sender,senderName,title,content,filePath,originalFilePath,fileType,serverMessageId," +
			"type,duration,textType,mReadDateTime,mMediaPath,sendStatus,fileProgress,fileSize,videoImageFile,create_date,audio_played ";
	/**
	 * Maps one cursor row by position alone. Index 23 (create_date) goes to setDate, and
	 * audio_played at index 24 becomes true only when the stored value is exactly 1.
	 */
	private DBFetcher<XMPPMessagePO> MESSAGE_FETCHER = new DBFetcher<XMPPMessagePO>() {
		@Override
		public XMPPMessagePO fetch(Cursor cursor) {
			XMPPMessagePO msg =new XMPPMessagePO();
			
			msg.setId(cursor.getInt(0));
			msg.setServerDate(cursor.getString(1));
			msg.setOrientation(cursor.getInt(2));
			msg.setReceiver(cursor.getString(3));
			msg.setReceiverName(cursor.getString(4));
			msg.setGroupId(cursor.getString(5));
			msg.setSender(cursor.getString(6));
			msg.setSenderName(cursor.getString(7));
			msg.setTitle(cursor.getString(8));
			msg.setContent(cursor.getString(9));
			msg.setFilePath(cursor.getString(10));
			msg.setOriginalFilePath(cursor.getString(11));
			msg.setFileType(cursor.getInt(12));
			msg.setServerMessageId(cursor.getString(13));
			msg.setType(cursor.getInt(14));
			msg.setDuration(cursor.getInt(15));
			msg.setTextType(cursor.getString(16));
			
			msg.setmReadDateTime(cursor.getString(17));
			msg.setmMediaPath(cursor.getString(18));
			msg.setSendStatus(cursor.getInt(19));
			msg.setFileProgress(cursor.getLong(20));
			msg.setFileSize(cursor.getLong(21));
			msg.setVideoImageFile(cursor.getString(22));
			msg.setDate(cursor.getString(23));
			msg.setAudioPlayed(cursor.getInt(24)==1);
			return msg;
		}
	};
	public XMPPMessageDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}
	
	/*转义SQL字符串字面量中的单引号，null 仍写作 null*/
	private static String escapeSql(String value){
		return value == null ? "null" : value.replace("'", "''");
	}
	
	/*分页读取两个用户之间的IM聊天历史*/
	public synchronized PageData getMessageBychannel(String sender,String receiver,int page){
		// Matches both directions of the conversation, sender to receiver and receiver to sender,
		// and orders by _id descending, so each page lists the most recently inserted rows first.
		String sql="select " +
				ALL_FIELD+"" +
				" from im_message where " +
				" (sender='"+escapeSql(sender)+"' and receiver='"+escapeSql(receiver)+"') or (sender='"+escapeSql(receiver)+"' and receiver='"+escapeSql(sender)+"') order by _id desc";
		return getPageData(sql, MESSAGE_FETCHER, PAGE_SIZE, page);
		
	}
	
	/*检查服务器消息id是否存在*/
	public boolean exists(String serverMessageId ,String receiver){
		
	    String sql = "select _id from im_message where serverMessageId ='"+ escapeSql(serverMessageId)+"' and receiver='"+escapeSql(receiver)+"'";
	    
	    // True only when the value that getIntValue reads from the _id query is above 0.
	    return getIntValue(sql) > 0;
	}
	
	/*插入im消息*/
	public synchronized boolean saveMessage(XMPPMessagePO msg){
		// _id, create_date and audio_played are not written here. String fields are quoted and
		// escaped, numeric ones are appended bare, and the value order must follow the column
		// list. The new row's _id is given to msg: every insert runs here, synchronized, so it
		// is the largest.
		String sql="INSERT INTO  im_message " +
				"(serverDate,orientation,receiver,receiverName,groupId,sender,senderName,title,content,filePath,originalFilePath,fileType,serverMessageId," +
				"type,duration,textType,mReadDateTime,mMediaPath,sendStatus,fileProgress,fileSize,videoImageFile)" +
				"values(" +
				"'"+escapeSql(msg.getServerDate())+"'," +
				""+msg.getOrientation()+"," +
				"'"+escapeSql(msg.getReceiver())+"'," +
				"'"+escapeSql(msg.getReceiverName())+"'," +
				"'"+escapeSql(msg.getGroupId())+"'," +
				"'"+escapeSql(msg.getSender())+"'," +
				"'"+escapeSql(msg.getSenderName())+"'," +
				"'"+escapeSql(msg.getTitle())+"'," +
				"'"+escapeSql(msg.getContent())+"'," +
				"'"+escapeSql(msg.getFilePath())+"'," +
				"'"+escapeSql(msg.getOriginalFilePath())+"'," +
				""+msg.getFileType()+"," +
				"'"+escapeSql(msg.getServerMessageId())+"'," +
				""+msg.getType()+"," +
				""+msg.getDuration()+"," +
				"'"+escapeSql(msg.getTextType())+"'," +
				"'"+escapeSql(msg.getmReadDateTime())+"'," +
				"'"+escapeSql(msg.getmMediaPath())+"'," +
				""+msg.getSendStatus()+"," +
				""+msg.getFileProgress()+"," +
				""+msg.getFileSize()+"," +
				"'"+escapeSql(msg.getVideoImageFile())+"'" +
				");";
		boolean saved=executeUpdate(sql);
		// The max(_id) lookup runs only after a successful insert, so when the insert fails, msg
		// keeps whatever id it had before.
		if(saved)
			msg.setId(getIntValue("select max(_id) from im_message"));
		return saved;
	}
	
	/*更新消息发送状态*/
	public boolean updateSendStatus(int id, int status){
		ContentValues values=new ContentValues();
		values.put("sendStatus", status);
		// The id is bound as a selection argument rather than concatenated. The result is true
		// only when at least one row changed, so an id with no row gives false.
		return mDBHelper.getWritableDatabase().update("im_message", values, "_id=?", new String[]{String.valueOf(id)})>0;
	}
	
	/*更新消息表语音播放状态*/
	public boolean updateAudioPlayed(int id){
		// Sets audio_played to 1, the one value that MESSAGE_FETCHER turns into true.
		String sql="update im_message set audio_played=1 where _id="+id+";";
		return executeUpdate(sql);
	}
}
