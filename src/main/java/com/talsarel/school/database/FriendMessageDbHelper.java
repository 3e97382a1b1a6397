/*
 * Stores chat messages in one SQLite table and offers single and batch insert, read, update and
 * delete by sender and receiver ids. Every public data method opens the writable database itself
 * and closes it before returning. Reads and writes use column positions, so the eleven-column
 * order set in onCreate must stay aligned with insert, insertAll and getMessageList. Raising the
 * version in getInstance triggers onUpgrade, which drops the table and recreates it empty,
 * discarding all stored messages.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.Message;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageDbHelper extends SQLiteOpenHelper {

	private Context context;
	public final static String DATABASE_NAME = "FriendMessage.db";
	public static final String TABLE_MESSAGE = "message";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_SEND_DATE = "sendDate";
	public static final String COLUMN_VOICE_TIME = "voicetime";
	public static final String COLUMN_MSG_TYPE = "msgType";
	public static final String COLUMN_CONTENT_TYPE = "contentType";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_SEND_USER_ID = "sendUserId";
	public static final String COLUMN_SEND_USER_NAME = "sendUserName";
	public static final String COLUMN_SEND_USER_PIC = "sendUserPic";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_MARKING = "marking";

	/**
	 * Private, so instances come only from getInstance.
	 */
	private FriendMessageDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Returns a new helper on each call at version 2; a stored database at version 1 goes through
	 * onUpgrade on first open.
	 */
	public static FriendMessageDbHelper getInstance(Context context) {

		return new FriendMessageDbHelper(context, DATABASE_NAME,
				null, 2);
	}

	/**
	 * Removes every row whose id equals message.getId(); id has no unique constraint, so all
	 * duplicates go together.
	 */
	public void delete(Message message) {
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete from " + TABLE_MESSAGE);
		buffer.append(" where " + COLUMN_ID + "=?");
		db.execSQL(buffer.toString(), new Object[] { message.getId() });
		db.close();
	}

	/**
	 * 删除与某人的所有聊天记录
	 */
	public void deleteAll(String sendUserId, String userId) {
		// Matches the exact pair in this direction only: rows stored with sendUserId and userId
		// swapped are kept.
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete from " + TABLE_MESSAGE);
		buffer.append(" where " + COLUMN_SEND_USER_ID + "=?");
		buffer.append(" AND " + COLUMN_USER_ID + "=?");
		db.execSQL(buffer.toString(), new Object[] { sendUserId, userId });
		db.close();
	}

	/**
	 * 删除系统聊天记录
	 */
	public void deleteSysMsg(String sendUserId, String userId) {
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete from " + TABLE_MESSAGE);
		buffer.append(" where " + COLUMN_SEND_USER_ID + "=?");
		buffer.append(" AND " + COLUMN_USER_ID + "=?");
		// Fixed msgType filter of 2, so other message types for the same pair remain.
		buffer.append(" AND " + COLUMN_MSG_TYPE + "=2");
		db.execSQL(buffer.toString(), new Object[] { sendUserId, userId });
		db.close();
	}

	/**
	 * Returns one sender/receiver conversation in ascending sendDate order; no match gives an
	 * empty list.
	 */
	public ArrayList<Message> getMessageList(String sendUserId, String userId) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		ArrayList<Message> list = new ArrayList<Message>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + TABLE_MESSAGE);
		sql.append(" where " + COLUMN_SEND_USER_ID + "=? and " + COLUMN_USER_ID + "=? ");
		// sendDate is a varchar column, so rows sort as text: "9" sorts after "10". Time order
		// holds only when dates share a fixed-width form.
		sql.append(" Order By " + COLUMN_SEND_DATE);

		Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), new String[] {
				sendUserId, userId });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Message message = new Message();
			message.setId(cursor.getString(0));
			message.setSendDate(cursor.getString(1));
			// msgType, contentType and marking use getInt to match their int columns. Index 9 is
			// voicetime, which onCreate places after userId.
			message.setMsgType(cursor.getInt(2));
			message.setContentType(cursor.getInt(3));
			message.setContent(cursor.getString(4));
			message.setSendUserId(cursor.getString(5));
			message.setSendUserName(cursor.getString(6));
			message.setSendUserPic(cursor.getString(7));
			message.setUserId(cursor.getString(8));
			message.setVoiceTime(cursor.getString(9));
			message.setMarking(cursor.getInt(10));
			list.add(message);
			cursor.moveToNext();

		}

		cursor.close();
		sqLiteDatabase.close();

		return list;
	}

	/**
	 * 插入一行数据
	 */
	public void insert(Message message) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		// The transaction is marked successful only after execSQL returns. If execSQL throws, the
		// catch logs the error, endTransaction rolls the insert back, and the caller is not told.
		sQLiteDatabase.beginTransaction();
		try {
			sql.append("insert into " + TABLE_MESSAGE).append(" values ");
			sql.append("(?,?,?,?,?,?,?,?,?,?,?)");
			sQLiteDatabase.execSQL(sql.toString(), new Object[] { message.getId(), message.getSendDate(),
					message.getMsgType(), message.getContentType(), message.getContent(),
					message.getSendUserId(), message.getSendUserName(), message.getSendUserPic(),
					message.getUserId(), message.getVoiceTime(), message.getMarking() });
			sQLiteDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both paths, so the transaction is ended and the handle closed even after a
			// failure.
			sQLiteDatabase.endTransaction();
			sQLiteDatabase.close();
		}

	}

	/**
	 * 批量插入数据
	 */
	public void insertAll(List<Message> messages) {

		// Inserts the whole list in one transaction: either every row commits or, on any
		// exception, none does. An empty list commits nothing.
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = null;
		sQLiteDatabase.beginTransaction();
		try {
			for (Message message : messages) {
				sql = new StringBuffer();
				sql.append("insert into " + TABLE_MESSAGE).append(" values ");

				sql.append("(?,?,?,?,?,?,?,?,?,?,?)");
				sQLiteDatabase.execSQL(sql.toString(), new Object[] { message.getId(), message.getSendDate(),
						message.getMsgType(), message.getContentType(), message.getContent(),
						message.getSendUserId(), message.getSendUserName(), message.getSendUserPic(),
						message.getUserId(), message.getVoiceTime(), message.getMarking() });
			}

			// Reached only after every row has been written.
			sQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sQLiteDatabase.endTransaction();
			sQLiteDatabase.close();
		}

	}

	/**
	 * This column order fixes the bind order in insert and insertAll and the indices in
	 * getMessageList.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists " + TABLE_MESSAGE + " ("
				+ COLUMN_ID + " varchar" + "," + COLUMN_SEND_DATE + " varchar"
				+ "," + COLUMN_MSG_TYPE + " int" + "," + COLUMN_CONTENT_TYPE
				+ " int" + "," + COLUMN_CONTENT + " varchar"
				+ "," + COLUMN_SEND_USER_ID + " varchar" + ","
				+ COLUMN_SEND_USER_NAME + " varchar" + "," + COLUMN_SEND_USER_PIC
				+ " varchar" + "," + COLUMN_USER_ID + " varchar"+","+COLUMN_VOICE_TIME+" varchar"+","+COLUMN_MARKING+" int"+")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drops instead of migrating, so all stored messages are lost on each upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
	}


	/**
	 * 更新消息内容和类型
	 */
	public void updateMessage(Message message) {

		// Changes only content and msgType, matching rows by id; an unknown id updates nothing and
		// raises no error.
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("update " + TABLE_MESSAGE)
				.append(" set " + COLUMN_CONTENT + "=?")
				.append(", " + COLUMN_MSG_TYPE + "=?");
		sql.append(" where " + COLUMN_ID + "=?");
		sQLiteDatabase.execSQL(sql.toString(), new Object[] { message.getContent(), message.getMsgType(), message.getId() });
		sQLiteDatabase.close();
	}

}
