/*
 * Keeps live chat messages in the livechatmessage table of livechatmessage.db. insertBuild writes
 * one message per call, and listMessages reads every stored row back into BuildLiveMessage objects
 * using the nine-column order that onCreate defines. The helper holds one list, which listMessages
 * clears, refills and returns itself. So a list handed out earlier changes on the next
 * listMessages call on the same helper.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.BuildLiveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天记录表
 */
public class LiveChatMessageDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "livechatmessage.db"; // 数据库名称

	public static final String TABLE_NAME = "livechatmessage"; // 表名称
	private Context context;

	public final static String MESSAGE_ID = "messageid";
	public final static String SEND_TIME = "sendtime";
	public final static String CONTENT_TYPE = "contentType";
	public final static String CONTENT = "content";
	public final static String URL = "url";
	public final static String VOICE_TIME = "voiceTime";
	public static final String SEND_USER_ID = "sendUserId";
	public static final String SEND_USER_NAME = "sendUserName";
	public static final String SEND_USER_PIC = "sendUserPic";

	/**
	 * Result list owned by this helper; listMessages returns it directly rather than a new list.
	 */
	private List<BuildLiveMessage> messages = new ArrayList<BuildLiveMessage>();

	/**
	 * Title: 构造方法
	 */
	private LiveChatMessageDbHelper (Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public static LiveChatMessageDbHelper getInstance (Context context) {
		return new LiveChatMessageDbHelper(context, DB_NAME, null, 1);
	}

	/**
	 * 插入新的一条聊天记录
	 * 
	 * @param message
	 */
	public void insertBuild (BuildLiveMessage message) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// url, voiceTime and sendUserPic go through valueOrNull and stay SQL NULL when absent. The
		// other six fields go through String.valueOf, which turns null into the text null.
		sqLiteDatabase.execSQL("insert into " + TABLE_NAME + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { String.valueOf(message.getId()), String.valueOf(message.getSendDate()),
						String.valueOf(message.getContentType()), String.valueOf(message.getContent()),
						valueOrNull(message.getUrl()), valueOrNull(message.getVoiceTime()),
						String.valueOf(message.getSendUserId()), String.valueOf(message.getSendUserName()),
						valueOrNull(message.getSendUserPic()) });
		sqLiteDatabase.close();

	}

	private static String valueOrNull (Object value) {
		// Keeps null as null so the column binds as SQL NULL; any other value becomes its
		// String.valueOf text.
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * 返回聊天记录
	 * 
	 * @return
	 */
	public List<BuildLiveMessage> listMessages () {
		messages.clear();
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
		// With no where or order clause, every row is returned in the order SQLite scans it.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME, null);

		// The cursor starts before the first row, so moveToNext both advances and ends the loop;
		// an empty table leaves the list empty.
		while (cursor.moveToNext()) {
			String messageid = cursor.getString(0);
			String sendTime = cursor.getString(1);
			String contentType = cursor.getString(2);
			String content = cursor.getString(3);

			String url = cursor.getString(4);
			String voiceTime = cursor.getString(5);
			String sendUserId = cursor.getString(6);
			String sendUserName = cursor.getString(7);
			String sendUserPic = cursor.getString(8);

			BuildLiveMessage message = new BuildLiveMessage();
			message.setId(messageid);
			message.setSendDate(sendTime);
			message.setContentType(contentType);
			message.setContent(content);
			message.setUrl(url);
			message.setVoiceTime(voiceTime);
			message.setSendUserId(sendUserId);
			message.setSendUserName(sendUserName);
			message.setSendUserPic(sendUserPic);

			messages.add(message);
		}
		cursor.close();
		sqLiteDatabase.close();
		return messages;
	}

	@Override
	public void onCreate (SQLiteDatabase sqLiteDatabase) {
		// All nine columns are varchar, so getString reads each one back as text. insertBuild and
		// listMessages rely on the column order set here.
		sqLiteDatabase.execSQL("create table if not exists " + TABLE_NAME + " (" + MESSAGE_ID + " varchar,"
				+ SEND_TIME + " varchar," + CONTENT_TYPE + " varchar," + CONTENT + " varchar," + URL + " varchar,"
				+ VOICE_TIME + " varchar," + SEND_USER_ID + " varchar," + SEND_USER_NAME + " varchar," + SEND_USER_PIC
				+ " varchar)");
	}

	@Override
	public void onUpgrade (SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drops the table with every stored message and recreates it empty.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(sqLiteDatabase);
	}
}
