/*
 * Keeps the houses linked to a user account in the house table, one row per house with its
 * community and a default flag. Lookups go by house_id or by user_account, and HOUSE_FETCHER
 * rebuilds HousePO objects from the columns listed in ALL_FIELD, in that order.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.HousePO;

import java.util.List;

/**
 * <p>Title:HouseDao </p>
 * <p>Description:房产操作类 </p>
 */
public class HouseDao extends BaseDao {

	private final String ALL_FIELD = " _id,house_id,house_name,community_id,community_name,default_house,user_account ";

	public HouseDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}
	
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Looks up by the house_id column, not the local _id key.
	 */
	public HousePO getHousePO(String houseId){
		String sql = "SELECT " + ALL_FIELD + " FROM house"
						+" where house_id='" + escape(houseId) +"'";
		return getEntity(sql, HOUSE_FETCHER);
	}

	public synchronized List<HousePO> getHoseListByAccount(String account) {
		String sql = "SELECT " + ALL_FIELD + " FROM house"
						+" where user_account='" + escape(account) +"'";
		return getFetcherList(sql, HOUSE_FETCHER);
	}

	public synchronized boolean saveHouse(HousePO house) {
		// default_house is the only value written as a bare number; the other five are quoted text
		// with quotes doubled.
		String sql = "insert into house(house_id,house_name,community_id,community_name,default_house,user_account)"
						+" values('"+escape(house.getHouseId())+"','"+escape(house.getHouseName())+"','"+escape(house.getCommunityId())+"','"+escape(house.getCommunityName())+"',"+house.getDefault_house()+",'"+escape(house.getUserAccount())+"')";
		return executeUpdate(sql);
	}
	
	/**
	 * Deletes every row with this house_id, whichever account it belongs to.
	 */
	public boolean deleteHouse(String houseId) {
		String sql = "delete from house where house_id='" + escape(houseId) + "'";
		return executeUpdate(sql);
	}

	/**
	 * Column indexes 0 to 6 must stay in step with ALL_FIELD.
	 */
	private DBFetcher<HousePO> HOUSE_FETCHER = new DBFetcher<HousePO>() {
		@Override
		public HousePO fetch(Cursor cursor) {
			HousePO house = new HousePO();
			house.setId(cursor.getInt(0));
			house.setHouseId(cursor.getString(1));			
			house.setHouseName(cursor.getString(2));
			house.setCommunityId(cursor.getString(3));
			house.setCommunityName(cursor.getString(4));
			house.setDefault_house(cursor.getInt(5));
			house.setUserAccount(cursor.getString(6));
			return house;
		}
	};

}
