/*
 * An SQLite helper over a single table, response_cache, with one row per key that holds a body and
 * the time it was written. save and load are synchronized on this helper, so calls from several
 * threads don't interleave.
 */
package org.tbbj.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The response cache of ClientSession: the last good reply body of each request, by its key.
 */
public class CacheDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "cache.db";
	private static final int DB_VERSION = 1;

	public CacheDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE response_cache (cache_key TEXT PRIMARY KEY, content BLOB, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every kept body and starts again with an empty table.
		db.execSQL("DROP TABLE IF EXISTS response_cache");
		onCreate(db);
	}

	public synchronized void save(String key, byte[] content) {
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		values.put("content", content);
		values.put("time", System.currentTimeMillis());
		// CONFLICT_REPLACE makes a save under an existing key overwrite that row, which also
		// refreshes its time.
		getWritableDatabase().insertWithOnConflict("response_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The body kept for the key, or null. */
	public synchronized byte[] load(String key) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT content FROM response_cache WHERE cache_key = ?",
				new String[] { key });
		try {
			// Only the first row is read; the primary key allows no second one.
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
		}
	}
}
