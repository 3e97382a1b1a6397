/*
 * Stores group chat messages in the message table of GroupMessage.db, one row per message across
 * fourteen columns that include the group id and the user id the copy belongs to.
 * ChatGroupDbHelper fills it through insertAll, reads it per conversation through getMessageList
 * and clears it through deleteAll, so the group and user pairs here line up with its summary rows.
 * Inserts run inside transactions. Reads map columns by position, so the column order in onCreate,
 * the value order in the insert statements and the cursor indexes in getMessageList must agree.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊聊天记录表
 */
public class GroupMessageDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "GroupMessage.db"; // 数据库名称 群聊聊天记录表
	public static final String TABLE_NAME = "message"; // 表名称

	private Context context;

	public static final String ID = "id";
	public static final String SEND_DATE = "sendDate";
	public static final String MSG_TYPE = "msgType";
	public static final String CONTENT_TYPE = "contentType";
	public static final String CONTENT = "content";
	public static final String SEND_USER_ID = "sendUserId";
	public static final String SEND_USER_NAME = "sendUserName";
	public static final String SEND_USER_PIC = "sendUserPic";
	public static final String USER_ID = "userId";
	public static final String MARKING = "marking";
	public static final String GROUP_ID = "groupId";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_PIC_URL = "groupPicUrl";
	public static final String IS_ISSUE_GROUP = "isIssueGroup";

	/**
	 * Title: 构造方法
	 */
	private GroupMessageDbHelper (Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public static GroupMessageDbHelper getInstance (Context context) {
		// Returns a fresh helper on each call, not a shared instance.
		return new GroupMessageDbHelper(context, DB_NAME, null, 1);
	}

	/**
	 * 删除一条群聊消息
	 * 
	 * @param message
	 */
	public void delete (Message message) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Matches on message id alone, so every row carrying that id is removed, whatever its
		// group or user.
		sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " where " + ID + "=?",
				new Object[] { String.valueOf(message.getId()) });
		sqLiteDatabase.close();
	}

	/**
	 * 删除所有群聊记录
	 * 
	 * @param groupId
	 * @param userId
	 */
	public void deleteAll (String groupId, String userId) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Removes every message of one group for one user; ChatGroupDbHelper.delete calls this
		// after dropping the summary row.
		sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " where " + GROUP_ID + "=? AND " + USER_ID + "=?",
				new Object[] { groupId, userId });
		sqLiteDatabase.close();
	}

	public void deleteSysMsg (String groupId, String userId) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Removes only the group's rows for this user whose msgType equals -2, leaving its other
		// messages in place.
		sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " where " + GROUP_ID + "=? AND " + USER_ID + "=? AND "
				+ MSG_TYPE + "=-2", new Object[] { groupId, userId });
		sqLiteDatabase.close();
	}

	/**
	 * 获取对话记录
	 * 
	 * @param groupId
	 * @return
	 */
	public ArrayList<Message> getMessageList (String groupId, String userId) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		ArrayList<Message> messages = new ArrayList<Message>();
		// Rows come back in ascending sendDate order, which is text order because the column is
		// varchar. An unmatched group gives an empty list, never null.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where " + GROUP_ID + "=? and "
				+ USER_ID + "=?  Order By " + SEND_DATE, new String[] { groupId, userId });

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Message message = new Message();
			message.setId(cursor.getString(0));
			message.setSendDate(cursor.getString(1));
			// msgType, contentType and marking are int columns and are read with getInt; the other
			// columns are read as text.
			message.setMsgType(cursor.getInt(2));
			message.setContentType(cursor.getInt(3));

			message.setContent(cursor.getString(4));
			message.setSendUserId(cursor.getString(5));
			message.setSendUserName(cursor.getString(6));
			message.setSendUserPic(cursor.getString(7));
			message.setUserId(cursor.getString(8));
			message.setMarking(cursor.getInt(9));
			message.setGroupId(cursor.getString(10));
			message.setGroupName(cursor.getString(11));
			message.setGroupPicUrl(cursor.getString(12));
			message.setIsIssueGroup(cursor.getString(13));
			messages.add(message);
			cursor.moveToNext();
		}

		cursor.close();
		sqLiteDatabase.close();
		return messages;
	}

	/**
	 * 添加一条信息至数据库
	 * 
	 * @param message
	 */
	public void insert (Message message) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.beginTransaction(); // 开始事务

		try {
			// The int fields are passed through String.valueOf and the rest as the getters return
			// them, so a null getter result is bound as SQL NULL.
			sqLiteDatabase.execSQL("insert into " + TABLE_NAME + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { message.getId(), message.getSendDate(),
							String.valueOf(message.getMsgType()), String.valueOf(message.getContentType()),
							message.getContent(), message.getSendUserId(),
							message.getSendUserName(), message.getSendUserPic(),
							message.getUserId(), String.valueOf(message.getMarking()),
							message.getGroupId(), message.getGroupName(),
							message.getGroupPicUrl(), message.getIsIssueGroup() });

			sqLiteDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// The exception is printed and swallowed, so the caller sees no failure and the row is
			// not stored.
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction(); // 处理完成
			sqLiteDatabase.close();
		}
	}

	/**
	 * 插入多条信息至数据库
	 * 
	 * @param messageList
	 */
	public void insertAll (List<Message> messageList) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// All messages go into one transaction. If any insert throws, the loop stops, the
			// exception is printed and swallowed, and endTransaction rolls back the rows already
			// added in this call. An empty list commits nothing.
			for (Message message : messageList) {
				sqLiteDatabase.execSQL("insert into " + TABLE_NAME
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { message.getId(), message.getSendDate(),
								String.valueOf(message.getMsgType()), String.valueOf(message.getContentType()),
								message.getContent(), message.getSendUserId(),
								message.getSendUserName(), message.getSendUserPic(),
								message.getUserId(), String.valueOf(message.getMarking()),
								message.getGroupId(), message.getGroupName(),
								message.getGroupPicUrl(),
								message.getIsIssueGroup() });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	@Override
	public void onCreate (SQLiteDatabase sqLiteDatabase) {
		// No primary key or uniqueness rule is declared, so the same message id can end up in
		// several rows.
		sqLiteDatabase
				.execSQL("create table if not exists "
						+ TABLE_NAME
						+ " ("
						+ ID
						+ " varchar,"
						+ SEND_DATE
						+ " varchar,"
						+ MSG_TYPE
						+ " int,"
						+ CONTENT_TYPE
						+ " int,"
						+ CONTENT
						+ " varchar,"
						+ SEND_USER_ID
						+ " varchar,"
						+ SEND_USER_NAME
						+ " varchar,"
						+ SEND_USER_PIC
						+ " varchar,"
						+ USER_ID
						+ " varchar,"
						+ MARKING
						+ " int,"
						+ GROUP_ID
						+ " varchar,"
						+ GROUP_NAME
						+ " varchar,"
						+ GROUP_PIC_URL
						+ " varchar," + IS_ISSUE_GROUP + " varchar)");
	}

	@Override
	public void onUpgrade (SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drops the message table with all stored messages and recreates it empty.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(sqLiteDatabase);
	}

	/**
	 * 修改数据中一条信息
	 * 
	 * @param message
	 */
	public void updateMessage (Message message) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Matches by message id alone and rewrites only content and msgType, leaving the send
		// date, sender and group fields unchanged.
		sqLiteDatabase.execSQL("update " + TABLE_NAME + " set " + CONTENT + "=?, " + MSG_TYPE + "=? where " + ID
				+ "=?", new Object[] { String.valueOf(message.getContent()), String.valueOf(message.getMsgType()),
				message.getId() });
		sqLiteDatabase.close();
	}
}
