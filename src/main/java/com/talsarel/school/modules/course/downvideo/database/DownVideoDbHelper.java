/*
 * Stores one row per video download in a single SQLite table with six columns: id, URL, name, file
 * size, downloaded bytes and a downloading code. Each public method opens the database, runs one
 * statement or query and closes it again, so calls need no set-up order beyond the table existing,
 * which onCreate ensures. Insert and both selects rely on the column order declared in onCreate:
 * they write values by position and read columns by index 0 to 5.
 */
package com.talsarel.school.modules.course.downvideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.modules.course.downvideo.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownVideoDbHelper extends SQLiteOpenHelper {
	
	private Context context;

	/**
	 * The table name is also written out literally in deleteTable.
	 */
	public static final String DB_NAME = "DownVideoInfoDb.db";
	public static final String TABLE_NAME = "DownVideoInfoDb";
	public static final String COLUMN_VIDEO_ID = "videoid";
	public static final String COLUMN_VIDEO_URL = "videourl";
	public static final String COLUMN_VIDEO_NAME = "videoname";
	public static final String COLUMN_DOWNLOADING = "downloading";
	public static final String COLUMN_FILE_SIZE = "filesize";
	public static final String COLUMN_DOWNLOAD_PROGRESS = "download_progress";

	public DownVideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context =context;
	}
	
	public DownVideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	
	/**
	 * Returns a new helper on every call rather than a shared one; all of them open the same named
	 * database at version 1.
	 */
	public static DownVideoDbHelper getInstance(Context context){
		return new DownVideoDbHelper(context, DB_NAME, null, 1);
	}
	
	/**
	 * Drops the table and recreates it empty, which removes every record.
	 */
	public void deleteTable(){
		SQLiteDatabase db = getWritableDatabase();
		String dropTable = "DROP TABLE IF EXISTS DownVideoInfoDb";
		db.execSQL(dropTable);
		onCreate(db);
		db.close();
	}
	
	/**
	 * Values are bound in the table's column order; videoid has no uniqueness rule, so inserting
	 * the same id twice stores two rows.
	 */
	public void insertVideoItem(DownloadInfo videoInfo) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// 使用绑定参数，避免名称中的引号破坏语句
		db.execSQL("insert into " + TABLE_NAME + " values (?,?,?,?,?,?)",
				new Object[] { videoInfo.getVideoId(), videoInfo.getVideoUrl(),
						videoInfo.getVideoName(), videoInfo.getFileSize(),
						videoInfo.getDownload_progress(), videoInfo.getDownloading() });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * Writes the given string to the downloading column of every row with this id; the adapter
	 * passes "1" on start and "3" on pause or failure. When no row matches, nothing changes.
	 */
	public void updateVideoInfoDownloading(String videoId,String progress) {
		ContentValues values = new ContentValues();
		values.put("downloading", progress);
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		database.update(TABLE_NAME, values,COLUMN_VIDEO_ID + "=?",
				 new String[] {videoId} );
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}
	
	/**
	 * Stores the downloaded byte count for the id's rows; the adapter writes it when a download
	 * pauses.
	 */
	public void updateVideoInfoDownload_progress(String videoId,long downLoadProgress) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DOWNLOAD_PROGRESS, downLoadProgress);
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		database.update(TABLE_NAME, values,COLUMN_VIDEO_ID + "=?",
				 new String[] {videoId} );
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}
	
	/**
	 * Overwrites the total size for the id's rows; an update that matches no rows is silent.
	 */
	public void updateVideoInfoFileSize(String videoId,long fileSize) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_FILE_SIZE, fileSize);
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		database.update(TABLE_NAME, values,COLUMN_VIDEO_ID + "=?",
				 new String[] {videoId} );
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}
	
	/**
	 * Reads every row in table order; an empty table gives an empty list because the loop runs
	 * zero times.
	 */
	public List<DownloadInfo> SelectAllDownVideoList() {
		SQLiteDatabase db = getWritableDatabase();
		List<DownloadInfo> videoList = new ArrayList<DownloadInfo>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			DownloadInfo video = new DownloadInfo();
			video.setVideoId(cursor.getString(0));
			video.setVideoUrl(cursor.getString(1));
			video.setVideoName(cursor.getString(2));
			video.setFileSize(cursor.getLong(3));
			video.setDownload_progress(cursor.getLong(4));
			video.setDownloading(cursor.getString(5));
			videoList.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return videoList;
	}

	/**
	 * Fills one record from the rows with this id; when several match, later rows overwrite
	 * earlier ones, and when none match, the fresh DownloadInfo is returned with nothing set.
	 */
	public DownloadInfo SelectAllVideoInfo(String videoId) {
		SQLiteDatabase db = getWritableDatabase();
		DownloadInfo video = new DownloadInfo();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " where " + COLUMN_VIDEO_ID + "=?",
				new String[] { videoId });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			video.setVideoId(cursor.getString(0));
			video.setVideoUrl(cursor.getString(1));
			video.setVideoName(cursor.getString(2));
			video.setFileSize(cursor.getLong(3));
			video.setDownload_progress(cursor.getLong(4));
			video.setDownloading(cursor.getString(5));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return video;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the indexes used by the insert and both selects; "if not exists"
		// makes a repeat call harmless.
		db.execSQL("create table if not exists " + TABLE_NAME + " ("
				+ COLUMN_VIDEO_ID + " varchar," + COLUMN_VIDEO_URL
				+ " varchar," + COLUMN_VIDEO_NAME + " varchar,"
				+ COLUMN_FILE_SIZE + " integer," + COLUMN_DOWNLOAD_PROGRESS
				+ " integer," + COLUMN_DOWNLOADING + " varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
