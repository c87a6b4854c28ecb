/*
 * Converts a Cursor into one value of type T for callers.
 */
package hk.taldazo.vanke.db;

import android.database.Cursor;

public interface DBFetcher<T> {
	public T fetch(Cursor cursor);
}
