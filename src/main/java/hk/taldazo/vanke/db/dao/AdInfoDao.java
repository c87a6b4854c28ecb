/*
 * Stores and reads advertisement rows in the ad_info table by building SQL strings and handing
 * them to the inherited BaseDao helpers. Inserts, the full clear and the lookups all go through
 * executeUpdate, getEntity or getFetcherList, and AD_INFO_FETCHER turns each cursor row into an
 * AdInfoPO.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.AdInfoPO;

import java.util.List;

/**
 * <p>
 * Title:AdInfoDao
 * </p>
 * <p>
 * Description:广告操作类
 * </p>
 */
public class AdInfoDao extends BaseDao {

	private final String ALL_FIELD = " _id,img_url,ad_url,create_date ";

	public AdInfoDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);
	}

	/**
	 * Doubles every single quote so a value can sit inside a '...' literal, e.g. O'Brien becomes
	 * O''Brien; a null value becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public synchronized boolean saveAdInfo(AdInfoPO adInfo) {
		String sql = "insert into ad_info(img_url,ad_url) values('"
				+ escape(adInfo.getImgPath()) + "','" + escape(adInfo.getUrl()) + "')";
		return executeUpdate(sql);
	}

	public boolean deleteAd() {
		String sql = "delete from ad_info";
		return executeUpdate(sql);
	}

	/**
	 * The argument is matched against img_url, not ad_url.
	 */
	public AdInfoPO findAdInfo(String url) {
		String sql = "select " + ALL_FIELD
				+ " from ad_info where img_url='" + escape(url) + "'";
		return getEntity(sql, AD_INFO_FETCHER);

	}

	public List<AdInfoPO> getAllAdList() {
		String sql = "select " + ALL_FIELD + " from ad_info  ";
		return getFetcherList(sql, AD_INFO_FETCHER);

	}

	/**
	 * Column indexes 0 to 3 follow the order in ALL_FIELD, so the two must change together.
	 */
	private DBFetcher<AdInfoPO> AD_INFO_FETCHER = new DBFetcher<AdInfoPO>() {

		@Override
		public AdInfoPO fetch(Cursor cursor) {
			AdInfoPO adInfo = new AdInfoPO();
			adInfo.setId(cursor.getInt(0));
			adInfo.setImgPath(cursor.getString(1));
			adInfo.setUrl(cursor.getString(2));
			adInfo.setCreatetime(cursor.getString(3));
			return adInfo;
		}
	};

}
