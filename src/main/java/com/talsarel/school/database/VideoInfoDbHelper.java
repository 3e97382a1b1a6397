/*
 * Stores a playback time for each pair of user id and video id in one SQLite table and gives
 * callers insert, lookup and update calls. Lookup and update both match on the pair, and an update
 * changes only rows that already exist, so a caller records a first time with insertBuilding and
 * later ones with updateVideoInfo. Each method opens and closes the database itself.
 */
package com.talsarel.school.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoDbHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "VideoInfo.db";
	// 表名称
	public static final String TABLE_NAME = "videoinfo";
	public static final String USER_ID = "userid";
	public static final String VIDEO_TIME = "video_time";
	public static final String VIDEO_ID = "videoid";


	/**
	 * Returns a new helper on every call, using the three-argument constructor with version 1.
	 */
	public static VideoInfoDbHelper getInstance(Context context) {
		return new VideoInfoDbHelper(context, DATABASE_NAME, null, 1);
	}


	private Context context;

	public VideoInfoDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * This constructor passes an error handler to the platform but leaves the context field unset.
	 */
	public VideoInfoDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order is userid, videoid, video_time; the insert and the positional reads below
		// rely on it.
		String createUserTable = "create table if not exists " + TABLE_NAME
				+ " (" + USER_ID + " varchar,"+ VIDEO_ID + " varchar,"+ VIDEO_TIME + " varchar)";
		//执行建表

		db.execSQL(createUserTable);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Drops the table and recreates it empty, so every stored time is lost.
	 */
	public void deleteTable(){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
		db.close();
	}

	public void insertBuilding(VideoInfo videoInfo){
		SQLiteDatabase db = getWritableDatabase();
		// Wraps a single insert in a transaction; it is committed only because
		// setTransactionSuccessful is called before endTransaction.
		db.beginTransaction();
		// 使用参数绑定，null 仍按 "null" 文本写入
		db.execSQL("insert into " + TABLE_NAME +" values (?, ?, ?)",
				new Object[]{String.valueOf(videoInfo.getUserId()), String.valueOf(videoInfo.getVideoId()), String.valueOf(videoInfo.getVideoTime())});
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();            // 处理完成
		db.close();
	}

	public List<VideoInfo> SelectAllVideoInfo(String userid,String videoid){
		SQLiteDatabase db = getWritableDatabase();	
		List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
		// Both values must match, so a user with the same video stored twice gets two entries
		// back; no match gives an empty list, because getCount is 0 and the loop never runs.
		Cursor c = db.rawQuery("select * from " + TABLE_NAME +" where userid = ? and videoid = ?", new String[]{userid,videoid});
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setUserId(c.getString(0));
			videoInfo.setVideoId(c.getString(1));
			videoInfo.setVideoTime(c.getString(2));
			videoInfoList.add(videoInfo);
			c.moveToNext();
		}
		c.close();
		db.close();
		return videoInfoList;
	}

	/**
	 * The key video_time names the same column as VIDEO_TIME; only that column changes in the
	 * matching rows.
	 */
	public void updateVideoInfo(String userid,String videoid,String videotime) {
		ContentValues values = new ContentValues();
		values.put("video_time",videotime);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// Only rows matching both userid and videoid receive the new
		// time. No row is added when none matches.
		db.update(TABLE_NAME,values,"userid=? and videoid=?",new String[]{userid,videoid});
		db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();
		db.close();
	}
}
