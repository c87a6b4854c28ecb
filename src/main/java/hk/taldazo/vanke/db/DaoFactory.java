/*
 * Keeps one process-wide instance of each DAO in static fields, which init creates and plain
 * getters then hand out. Callers must run init with a Context before using any getter, because
 * every getter returns null until then. Later calls to init keep the DAOs made first.
 */
package hk.taldazo.vanke.db;

import android.content.Context;

import hk.taldazo.vanke.db.dao.AdInfoDao;
import hk.taldazo.vanke.db.dao.ForumDao;
import hk.taldazo.vanke.db.dao.HouseDao;
import hk.taldazo.vanke.db.dao.IMDialogueDao;
import hk.taldazo.vanke.db.dao.InformDao;
import hk.taldazo.vanke.db.dao.MessageDao;
import hk.taldazo.vanke.db.dao.StoreDao;
import hk.taldazo.vanke.db.dao.XMPPMessageDao;

public class DaoFactory {
	
	private static MessageDao messageDao;
	private static HouseDao houseDao;
	private static InformDao informDao;
	private static AdInfoDao adInfoDao;
	private static ForumDao forumDao;
	private static XMPPMessageDao xmppMessageDao;
	private static StoreDao storeDao;
	private static IMDialogueDao imDialogueDao;
	
	/**
	 * Each missing DAO gets its own new VankeClubDBHelper, so up to eight helpers open the same
	 * vanke-club.db file. A DAO that is already set is left as it is, so a context passed on a
	 * later call goes unused for it.
	 */
	public static void init(Context context) {
		if (messageDao == null) {
			messageDao = new MessageDao(new VankeClubDBHelper(context));
		}
		
		if (houseDao == null) {
			houseDao = new HouseDao(new VankeClubDBHelper(context));
		}
		
		if (informDao == null) {
			informDao = new InformDao(new VankeClubDBHelper(context));
		}
		
		if (adInfoDao == null) {
			adInfoDao = new AdInfoDao(new VankeClubDBHelper(context));
		}
		
		if (forumDao == null) {
			forumDao = new ForumDao(new VankeClubDBHelper(context));
		}
		
		if (xmppMessageDao == null) {
			xmppMessageDao = new XMPPMessageDao(new VankeClubDBHelper(context));
		}
		
		if (storeDao == null) {
			storeDao = new StoreDao(new VankeClubDBHelper(context));
		}
		
		//imDialogueDao
		if (imDialogueDao == null) {
			imDialogueDao = new IMDialogueDao(new VankeClubDBHelper(context));
		}
	}

	/**
	 * This is the only synchronized member; it locks on DaoFactory.class, while init and the other
	 * getters take no lock.
	 */
	public synchronized static MessageDao getMessageDao() {
		return messageDao;
	}
	
	public static HouseDao getHouseDao() {
		return houseDao;
	}
	
	public static InformDao getInformDao() {
		return informDao;
	}
	
	public static AdInfoDao getAdInfoDao() {
		return adInfoDao;
	}
	
	public static ForumDao getForumDao() {
		return forumDao;
	}
	
	public static XMPPMessageDao getXmppMessageDao() {
		return xmppMessageDao;
	}
	
	public static StoreDao getStoreDao() {
		return storeDao;
	}
	
	public static IMDialogueDao getImDialogueDao() {
		return imDialogueDao;
	}
	
}
