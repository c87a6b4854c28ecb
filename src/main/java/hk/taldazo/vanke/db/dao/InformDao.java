/*
 * Maps inform rows into InformPO objects through INFORM_FETCHER, and the column order in ALL_FIELD
 * fixes which cursor index each setter reads.
 */
package hk.taldazo.vanke.db.dao;

import android.database.Cursor;

import hk.taldazo.vanke.db.BaseDao;
import hk.taldazo.vanke.db.DBFetcher;
import hk.taldazo.vanke.db.VankeClubDBHelper;
import hk.taldazo.vanke.db.po.InformPO;

public class InformDao extends BaseDao {
	private final int PAGE_SIZE =5;

	private final String ALL_FIELD = " _id,type,community_id,user_account,house_id,nid,inform_title,inform_content,remote_img_url,local_img_url,send_date,create_date ";

	public InformDao(VankeClubDBHelper mDBHelper) {
		super(mDBHelper);

	}
	/**
	 * Reads indexes 0 to 11 in the order of ALL_FIELD. _id and type are read as integers and every
	 * other column as a string.
	 */
	private DBFetcher<InformPO> INFORM_FETCHER = new DBFetcher<InformPO>() {
		@Override
		public InformPO fetch(Cursor cursor) {
			InformPO inform = new InformPO();
			inform.setId(cursor.getInt(0));
			inform.setType(cursor.getInt(1));
			inform.setCommunityId(cursor.getString(2));
			inform.setUserAccount(cursor.getString(3));
			inform.setHouseId(cursor.getString(4));
			inform.setNid(cursor.getString(5));
			inform.setInformTitle(cursor.getString(6));
			inform.setInformContent(cursor.getString(7));
			inform.setRemoteImgUrl(cursor
					.getString(8));
			inform.setLocalImgUrl(cursor
					.getString(9));
			inform.setSendDate(cursor.getString(10));
			inform.setCreateDate(cursor.getString(11));
			return inform;
		}

	};

}
