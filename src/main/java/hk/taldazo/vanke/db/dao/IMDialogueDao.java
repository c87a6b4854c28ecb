/*
 * Keeps one summary row per conversation in im_dialogue, keyed by a sender and receiver pair. Each
 * row holds the latest message, its time, its type and an unread counter. A conversation is
 * inserted once with saveIMDialoguePO. Later messages overwrite the summary through one of the
 * updateIMDialogue overloads, which stamp last_time with the current time. Reads list a sender's
 * conversations newest first, fetch one by _id or by pair, and sum the unread counts.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.util.Utils;

import java.util.Date;
import java.util.List;

public class IMDialogueDao extends BaseDao {
	private final String ALL_FIELD = "  _id,sender,receiver,receiver_name,receiver_head_portrait,unread_count,last_msg,last_time,create_date,msg_type";

	public IMDialogueDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);

	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Here last_time comes from the caller, whereas the update methods generate it with
	 * Utils.dateToStr. Both must give the same text format for the last_time ordering to hold.
	 */
	public synchronized boolean saveIMDialoguePO(IMDialoguePO dialogue) {
		String sql = "insert into im_dialogue(sender,receiver,receiver_name,receiver_head_portrait"
				+ ",unread_count,last_msg,last_time,msg_type) values('"
				+ escape(dialogue.getSender())
				+ "','"
				+ escape(dialogue.getReceiver())
				+ "','"
				+ escape(dialogue.getReceiverName())
				+ "','"
				+ escape(dialogue.getReceiverHeadPortrait())
				+ "','"
				+ dialogue.getUnreadCount()
				+ "','"
				+ String.valueOf(dialogue.getLastMsg()).replace("'", "''")
				+ "','"
				+ escape(dialogue.getLastTime()) + "'," + dialogue.getMsgType() + ")";
		return executeUpdate(sql);
	}

	/**
	 * Rewrites the last message, type and receiver name and sets last_time to now, leaving
	 * unread_count unchanged. It matches on both sender and receiver.
	 */
	public synchronized boolean updateIMDialogue(String sender,
			String receiver, String receiverName, String countent, int msg_type) {
		String sql = "update im_dialogue set last_msg='" + String.valueOf(countent).replace("'", "''")
				+ "',last_time='" + Utils.dateToStr(new Date()) + "',msg_type="
				+ msg_type + ",receiver_name='" + escape(receiverName)
				+ "' where sender='" + escape(sender) + "' and receiver='" + escape(receiver) + "'";
		return executeUpdate(sql);
	}
	
	/**
	 * Same as the overload above but also replaces unread_count with the given value, so the
	 * caller passes the full new count: passing 3 stores 3 whatever the old count was.
	 */
	public synchronized boolean updateIMDialogue(String sender,
			String receiver, String receiverName, String countent, int msg_type ,int unread) {
		String sql = "update im_dialogue set last_msg='" + String.valueOf(countent).replace("'", "''")
				+ "',last_time='" + Utils.dateToStr(new Date()) +"' ,unread_count=" + unread+ ",msg_type="
				+ msg_type + ",receiver_name='" + escape(receiverName)
				+ "' where sender='" + escape(sender) + "' and receiver='" + escape(receiver) + "'";
		return executeUpdate(sql);
	}

	public boolean deleteIMDialoguePO(String sender,String receiver) {
		String sql = "delete from im_dialogue where sender='" + escape(sender) + "' and receiver='" + escape(receiver) +"'";
		return executeUpdate(sql);
	}
	
	/**
	 * Adds unread_count across all of the sender's conversations; rows holding 2 and 5 give 7.
	 */
	public int countUnreadMsg(String sender) {
		String sql = "select sum(unread_count) from im_dialogue  where sender='" + escape(sender) + "'";
        return  getIntValue(sql);
	}

	public IMDialoguePO findIMDialoguePO(String id) {
		String sql = "select " + ALL_FIELD + " from im_dialogue where _id='"
				+ escape(id) + "'";
		return getEntity(sql, IM_DIALOGUE_FETCHER);
	}
	
	public IMDialoguePO findIMDialoguePO(String sender,String receiver) {
		String sql = "select " + ALL_FIELD + " from im_dialogue where sender='"+escape(sender)+"' and receiver='"+escape(receiver)+"'";
		return getEntity(sql, IM_DIALOGUE_FETCHER);
	}

	/**
	 * Sorted as text by last_time descending, so the newest conversation comes first only if the
	 * stored time strings sort in time order.
	 */
	public List<IMDialoguePO> getIMDialoguePOList(String sender) {
		String Sql = "select " + ALL_FIELD
				+ " from im_dialogue  where sender='" + escape(sender) + "' order by last_time desc";
		return getFetcherList(Sql, IM_DIALOGUE_FETCHER);
	}

	/**
	 * Indexes 0 to 9 follow ALL_FIELD.
	 */
	private DBFetcher<IMDialoguePO> IM_DIALOGUE_FETCHER = new DBFetcher<IMDialoguePO>() {

		@Override
		public IMDialoguePO fetch(Cursor cursor) {
			IMDialoguePO dialogue = new IMDialoguePO();
			dialogue.setId(cursor.getInt(0));
			dialogue.setSender(cursor.getString(1));
			dialogue.setReceiver(cursor.getString(2));
			dialogue.setReceiverName(cursor.getString(3));
			dialogue.setReceiverHeadPortrait(cursor.getString(4));
			dialogue.setUnreadCount(cursor.getInt(5));
			dialogue.setLastMsg(cursor.getString(6));
			dialogue.setLastTime(cursor.getString(7));
			dialogue.setCreateDate(cursor.getString(8));
			dialogue.setMsgType(cursor.getInt(9));
			return dialogue;
		}
	};

}
