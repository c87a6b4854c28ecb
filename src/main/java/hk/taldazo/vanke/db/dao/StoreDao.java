/*
 * Caches shop details in store_info and their pictures in store_img, linked by storeId. The save
 * methods add one row per store or picture, and the two delete methods each empty a whole table.
 * getALLStorePOList reads every store and then, for each one, queries its pictures and attaches
 * them, so it runs one query plus one more per store. Two fetchers map cursor columns back to
 * objects in the order of their field lists.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.StoreImgPO;
import hk.taldazo.vanke.db.po.StorePO;

import java.util.List;

public class StoreDao extends BaseDao {
	private final String STORE_INFO_ALL_FIELD = " _id,storeId,name,scope,telnumber,address,time,introduction,account,create_date";
	
	/**
	 * Indexes 0 to 9 follow STORE_INFO_ALL_FIELD.
	 */
	private DBFetcher<StorePO> STORE_INFO_FETCHER = new DBFetcher<StorePO>() {
		@Override
		public StorePO fetch(Cursor cursor) {
			StorePO store = new StorePO();
			store.setId(cursor.getInt(0));
			store.setStoreId(cursor.getString(1));
			store.setName(cursor.getString(2));
			store.setScope(cursor.getString(3));
			store.setTelnumber(cursor.getString(4));
			
			store.setAddress(cursor.getString(5));
			store.setTime(cursor.getString(6));
			store.setIntroduction(cursor.getString(7));	
			store.setAccount(cursor.getString(8));
			store.setCreateTime(cursor.getString(9));

			return store;
		}
	};
	private final String STORE_IMG_ALL_FIELD = " _id,storeId,fileUrl,localPath,create_date";
	/**
	 * Indexes 0 to 4 follow STORE_IMG_ALL_FIELD.
	 */
	private DBFetcher<StoreImgPO> STORE_IMG_FETCHER = new DBFetcher<StoreImgPO>() {
		@Override
		public StoreImgPO fetch(Cursor cursor) {
			StoreImgPO storeImg = new StoreImgPO();
			storeImg.setId(cursor.getInt(0));
			storeImg.setStoreId(cursor.getString(1));
			storeImg.setFileUrl(cursor.getString(2));
			storeImg.setLocalPath(cursor.getString(3));
			storeImg.setCreateDate(cursor.getString(4));

			return storeImg;
		}
	};
	
	public StoreDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}
	
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * All eight values are quoted text with single quotes doubled; _id and create_date are not
	 * written here.
	 */
	public synchronized boolean saveStorePO(StorePO store) {
		String sql = "insert into store_info(storeId,name,scope,telnumber,address,time,introduction,account) values('"
				+ escape(store.getStoreId())
				+ "','"
				+ escape(store.getName())
				+ "','"
				+ escape(store.getScope())
				+ "','"
				+ escape(store.getTelnumber())
				+ "','"
				+ escape(store.getAddress())
				+ "','"
				+ escape(store.getTime())
				+ "','"
				+ escape(store.getIntroduction())
				+ "','"
				+ escape(store.getAccount()) + "')";

		return executeUpdate(sql);
	}
	
	public synchronized boolean saveStoreImgPO(StoreImgPO storeImg) {
		String sql = "insert into store_img(storeId,fileUrl,localPath) values('"
				+ escape(storeImg.getStoreId())
				+ "','"
				+ escape(storeImg.getFileUrl())
				+ "','"
				+ escape(storeImg.getLocalPath()) + "')";

		return executeUpdate(sql);
	}
	
	/**
	 * Removes all stores, not one. store_img rows stay until deleteStoreImg runs.
	 */
	public boolean deleteStoreInfo() {
		String sql = "delete from store_info";
		return executeUpdate(sql);
	}
	
	public boolean deleteStoreImg() {
		String sql = "delete from store_img";
		return executeUpdate(sql);
	}
	
	public StorePO findStorePo(String storeId){
		String sql = "select " + STORE_INFO_ALL_FIELD + " from store_info where storeId='"+escape(storeId)+"'";
		return getEntity(sql, STORE_INFO_FETCHER);
	}
	
	public List<StoreImgPO> getStoreImgPOList(String storeId) {
		String sql = "select "+ STORE_IMG_ALL_FIELD +" from store_img where storeId='"+escape(storeId)+"'";
		return getFetcherList(sql, STORE_IMG_FETCHER);
	}
	
	private List<StorePO> getStorePOList() {
		String sql = "select "+ STORE_INFO_ALL_FIELD +" from store_info  ";
		return getFetcherList(sql, STORE_INFO_FETCHER);
	}
	
	/**
	 * For three stores this issues four queries: the store list, then one image query for each
	 * store, whose result replaces that StorePO's image list.
	 */
	public List<StorePO> getALLStorePOList() {
		List<StorePO> storeList = getStorePOList();
		for(StorePO store:storeList){
			store.setImgList(getStoreImgPOList(store.getStoreId()));
		}		
		return storeList;
	}
}
