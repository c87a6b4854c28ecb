package hk.taldazo.vanke.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VankeClubDBHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "vanke-club.db";
	/**
	 * SQLiteOpenHelper calls onCreate only when the file does not exist yet, and calls onUpgrade
	 * only when this number is higher than the stored one. Schema changes for existing installs
	 * therefore need a bump here.
	 */
	public static final int VERSION = 1;
	
	public VankeClubDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	public VankeClubDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQLiteOpenHelper runs this inside one transaction, so if any statement throws, none of these
	 * tables are kept.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create message table
		db.execSQL(CreateTableSqlString.CREATE_MESSAGE_INFO);
		
		// create house table
		db.execSQL(CreateTableSqlString.CREATE_HOUSE);
		
		// create inform table
		db.execSQL(CreateTableSqlString.CREATE_INFORM);
		
		// create adinfo table
		db.execSQL(CreateTableSqlString.CREATE_AD_INFO);
		
		// create post drafts table
		db.execSQL(CreateTableSqlString.CREATE_POST_DRAFTS);
		
		// create post upload accessory table
		db.execSQL(CreateTableSqlString.CREATE_POST_ACCESSORY_UPLOAD);
		
		// create im message table
		db.execSQL(CreateTableSqlString.CREATE_IM_MESSAGE);
		// create im dialogue list 
		db.execSQL(CreateTableSqlString.CREATE_IM_DIALOGUE);
		
		// create store info table
		db.execSQL(CreateTableSqlString.CREATE_STORE_INFO);
		
		// create store img table
		db.execSQL(CreateTableSqlString.CREATE_STORE_IMG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
