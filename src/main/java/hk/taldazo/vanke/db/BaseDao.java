/*
 * Base class for DAOs that run raw SQL strings through VankeClubDBHelper. Updates go to the
 * writable database and queries to the readable one, and every cursor is closed in a finally block
 * before the method returns. DBFetcher.fetch turns the cursor's current row into an object, and
 * for lists it is called once per row in query order.
 */
package hk.taldazo.vanke.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO基类：通过VankeClubDBHelper执行SQL，并用DBFetcher把结果行转成对象
 */
public class BaseDao {

	private static final String TAG = "BaseDao";

	protected VankeClubDBHelper mDBHelper;

	public BaseDao(VankeClubDBHelper mDBHelper) {
		this.mDBHelper = mDBHelper;
	}

	/**
	 * 执行insert/update/delete，出错时返回false
	 */
	protected boolean executeUpdate(String sql) {
		try {
			// Errors are logged together with the SQL and turned into false, so callers never see
			// the exception.
			mDBHelper.getWritableDatabase().execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "executeUpdate: " + sql, e);
			return false;
		}
	}

	/**
	 * 第一行第一列的整数值，无记录(或为NULL)时为0
	 */
	protected int getIntValue(String sql) {
		Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 第一行对应的对象，无记录时为null
	 */
	protected <T> T getEntity(String sql, DBFetcher<T> fetcher) {
		Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? fetcher.fetch(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	protected <T> List<T> getFetcherList(String sql, DBFetcher<T> fetcher) {
		return getFetcherList(mDBHelper.getReadableDatabase(), sql, null, fetcher);
	}

	private <T> List<T> getFetcherList(SQLiteDatabase db, String sql, String[] args, DBFetcher<T> fetcher) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(fetcher.fetch(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 按sql的排序取第page页(从1开始)，每页pageSize条
	 */
	protected <T> PageData<T> getPageData(String sql, DBFetcher<T> fetcher, int pageSize, int page) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// Counts over the same query used as a subquery, so any filters in sql also apply to the
		// total.
		int count = getIntValue("select count(*) from (" + sql + ")");
		// Example: page 2 with pageSize 10 binds limit 10 offset 10, and page 1 gives offset 0.
		List<T> list = getFetcherList(db, sql + " limit ? offset ?",
				new String[] { String.valueOf(pageSize), String.valueOf((page - 1) * pageSize) }, fetcher);
		// Ceiling division: 21 rows at 10 per page give (21+9)/10 = 3 pages. pageSize must be
		// positive, because 0 throws ArithmeticException here.
		return new PageData<T>(list, (count + pageSize - 1) / pageSize);
	}
}
