/*
 * Keeps one summary row per group conversation and user in the chatgroup table of ChatGroup.db,
 * and hands that conversation's messages to GroupMessageDbHelper, keyed by the same group id and
 * user id. The write paths call isExists first. So insert either adds a row or, for an existing
 * pair, adds the incoming unread count to the stored one and overwrites the other summary columns.
 * Readers map columns by position, so the column order in onCreate, the value order in the insert
 * statements and the cursor indexes in getGroup and getGroupList must stay in step. Each method
 * opens the writable database and closes it before returning, so calls never share an open handle.
 */
package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.ChatObject;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ChatGroup.db"; // 数据库名称 群聊会话表
	public static final String TABLE_NAME = "chatgroup"; // 表名称

	/**
	 * Kept so that getGroup, getGroupList, insert and delete can open GroupMessageDbHelper on the
	 * same context.
	 */
	private Context context;

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PHOTO = "photo";
	public static final String LEADER_ID = "leaderId";
	public static final String UN_READ_COUNT = "unReadCount";
	public static final String NEW_MESSAGE = "newMessage";
	public static final String SEND_DATE = "sendDate";
	public static final String USER_ID = "userId";
	public static final String IS_AUTH = "isAuth";
	public static final String MSG_TYPE = "msgType";

	/**
	 * Title: 构造方法
	 * 
	 * @param context
	 */
	private ChatGroupDbHelper (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Builds a new helper on every call rather than reusing one, with the schema version fixed at
	 * 1.
	 */
	public static ChatGroupDbHelper getInstance (Context context) {
		return new ChatGroupDbHelper(context, DB_NAME, null, 1);
	}

	/**
	 * 删除群聊聊天记录
	 * 
	 * @param chatObject
	 */
	public void delete (ChatObject chatObject) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Removes the summary row and closes its database before GroupMessageDbHelper deletes the
		// conversation's messages from its own file. Both steps key on the same group id and user
		// id, but they do not run in one transaction.
		sqLiteDatabase.execSQL("delete from " + TABLE_NAME + " where " + ID + "=? and " + USER_ID + "=?",
				new Object[] { chatObject.id, chatObject.userId });
		sqLiteDatabase.close();

		GroupMessageDbHelper.getInstance(
						context).deleteAll(
								chatObject.id, chatObject.userId);
	}

	/**
	 * 得到所有未读消息的数量
	 * 
	 * @param userId
	 * @return int
	 */
	public int getAllUnreadCount (String userId) {
		int res = 0;

		// Sums the unread counts over every conversation of the user; for rows holding 2, 0 and 5
		// the result is 7. A null user id returns 0 without opening the database.
		if (userId != null) {
			SQLiteDatabase sql = getWritableDatabase();
			Cursor cursor = sql.rawQuery("select " + UN_READ_COUNT + " from " + TABLE_NAME + " where " + USER_ID + "=?",
					new String[] { userId });
			cursor.moveToFirst();
			// The cursor is walked by its row count after moveToFirst, so an empty result skips
			// the loop and leaves res at 0.
			for (int i = 0; i < cursor.getCount(); i++) {
				// The unread column is declared varchar, so getInt relies on SQLite turning the
				// stored text into a number.
				res += cursor.getInt(0);
				cursor.moveToNext();
			}
			cursor.close();
			sql.close();
		}

		return res;
	}

	/**
	 * 获取未读消息数量
	 * 
	 * @param chatObject
	 * @return
	 */
	public int getCount (ChatObject chatObject) {
		// Reads the unread count for one group and user. The insert paths keep a single row per
		// pair, so the loop normally adds one value, and a missing row gives 0.
		SQLiteDatabase sql = this.getWritableDatabase();
		Cursor cursor = sql.rawQuery("select " + UN_READ_COUNT + " from " + TABLE_NAME + " where " + USER_ID
				+ "=? and " + ID + "=?", new String[] { chatObject.userId, chatObject.id });
		cursor.moveToFirst();
		int count = 0;
		for (int i = 0; i < cursor.getCount(); i++) {
			count += cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		sql.close();
		return count;
	}

	// 查询某个会话
	public ChatObject getGroup (String groupId, String userId) {
		SQLiteDatabase sql = this.getWritableDatabase();
		Cursor cursor = sql.rawQuery("select * from " + TABLE_NAME + " where " + ID + " = ? and " + USER_ID + " = ?",
				new String[] { groupId, userId });
		ChatObject chatObject = null;
		// Returns null when no row matches. Otherwise columns 0 to 9 are read in onCreate's order,
		// and the message list is loaded from the message database with the same group and user
		// ids.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			chatObject = new ChatObject();
			chatObject.id = cursor.getString(0);
			chatObject.name = cursor.getString(1);

			chatObject.photo = cursor.getString(2);
			chatObject.leaderId = cursor.getString(3);

			chatObject.unReadCount = cursor.getInt(4);
			chatObject.newMessage = cursor.getString(5);
			chatObject.sendDate = cursor.getString(6);
			chatObject.userId = cursor.getString(7);
			chatObject.isAuth = cursor.getString(8);
			chatObject.msgType = cursor.getString(9);

			chatObject.messageList = GroupMessageDbHelper.getInstance(
							context).getMessageList(groupId, userId);
		}
		cursor.close();
		sql.close();
		return chatObject;
	}

	public List<ChatObject> getGroupList (String userId) {
		SQLiteDatabase sql = this.getWritableDatabase();
		List<ChatObject> chatObjects = new ArrayList<ChatObject>();

		// Sorts by sendDate in descending text order, because the column is varchar; the result is
		// date order only as far as the stored strings sort that way.
		Cursor cursor = sql.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + " = ? Order By "
				+ SEND_DATE + " Desc", new String[] { userId });

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ChatObject chatObject = new ChatObject();
			chatObject.id = cursor.getString(0);
			chatObject.name = cursor.getString(1);
			chatObject.photo = cursor.getString(2);
			chatObject.leaderId = cursor.getString(3);

			chatObject.unReadCount = cursor.getInt(4);
			chatObject.newMessage = cursor.getString(5);
			chatObject.sendDate = cursor.getString(6);
			chatObject.userId = cursor.getString(7);
			chatObject.isAuth = cursor.getString(8);
			chatObject.msgType = cursor.getString(9);

			// Each conversation runs its own query against the message database, which is opened
			// and closed once per row.
			chatObject.messageList = GroupMessageDbHelper.getInstance(
							context).getMessageList(chatObject.id, userId);

			chatObjects.add(chatObject);

			cursor.moveToNext();
		}
		cursor.close();
		sql.close();
		return chatObjects;
	}

	/**
	 * 得到未读消息的数量
	 * 
	 * @param groupId
	 * @return int
	 */
	public int getUnreadCount (String groupId) {
		SQLiteDatabase sql = this.getWritableDatabase();
		// Unlike getCount, this matches on group id alone, so rows of the same group stored for
		// different user ids are added together; two users holding 1 and 4 give 5.
		Cursor cursor = sql.rawQuery("select " + UN_READ_COUNT + " from " + TABLE_NAME + " where " + ID + " =? ",
				new String[] { groupId });
		cursor.moveToFirst();
		int count = 0;
		for (int i = 0; i < cursor.getCount(); i++) {
			count += cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		sql.close();
		return count;
	}

	/**
	 * 添加群聊记录
	 * 
	 * @param chatObject
	 */
	public void insert (ChatObject chatObject) {
		// Existence is checked by group id and user id. The check closes its database before this
		// method opens it again.
		if (!isExists(chatObject)) {
			SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

			// Values go in onCreate's column order. String.valueOf stores a null field as the text
			// null, not as SQL NULL.
			sqLiteDatabase.execSQL("insert into " + TABLE_NAME + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { String.valueOf(chatObject.id), String.valueOf(chatObject.name),
							String.valueOf(chatObject.photo), String.valueOf(chatObject.leaderId),
							String.valueOf(chatObject.unReadCount), String.valueOf(chatObject.newMessage),
							String.valueOf(chatObject.sendDate), String.valueOf(chatObject.userId),
							String.valueOf(chatObject.isAuth), String.valueOf(chatObject.msgType) });

			sqLiteDatabase.close();
		} else {
			// 存在更新未读消息数量
			updateCount(chatObject);
			// Runs after the count update and leaves the unread column untouched, so the summed
			// count survives.
			updateMessage(chatObject);
		}

		// Runs for new and existing conversations alike, passing the whole message list to
		// GroupMessageDbHelper.insertAll, which writes it in one transaction.
		GroupMessageDbHelper.getInstance(context).insertAll(
						chatObject.messageList);
	}

	/**
	 * 插入多条群聊信息
	 * 
	 * @param chatObjects
	 */
	public void insertAll (List<ChatObject> chatObjects) {
		for (ChatObject chatObject : chatObjects) {
			// Each conversation goes through insert separately, so each one opens and closes both
			// databases on its own.
			insert(chatObject);
		}
	}

	public void insertObject (ChatObject chatObject) {
		// Uses the same add-or-merge step as insert, but does not write the message list to the
		// message database.
		if (!isExists(chatObject)) {
			SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
			sqLiteDatabase.execSQL("insert into " + TABLE_NAME + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { String.valueOf(chatObject.id), String.valueOf(chatObject.name),
							String.valueOf(chatObject.photo), String.valueOf(chatObject.leaderId),
							String.valueOf(chatObject.unReadCount), String.valueOf(chatObject.newMessage),
							String.valueOf(chatObject.sendDate), String.valueOf(chatObject.userId),
							String.valueOf(chatObject.isAuth), String.valueOf(chatObject.msgType) });
			sqLiteDatabase.close();
		} else {
			// 存在更新未读消息数量
			updateCount(chatObject);
			updateMessage(chatObject);
		}
	}

	public boolean isExists (ChatObject chatObject) {
		SQLiteDatabase sql = this.getWritableDatabase();
		Cursor cursor = sql.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + "=? and " + ID + "=?",
				new String[] { chatObject.userId, chatObject.id });

		int count = cursor.getCount();
		cursor.close();
		sql.close();
		// Any matching row counts, so true means at least one row exists for the group and user.
		return count == 0 ? false : true;
	}

	@Override
	public void onCreate (SQLiteDatabase sqLiteDatabase) {
		// Every column, the unread count included, is declared varchar, and no key or uniqueness
		// constraint is set. The one-row-per-pair rule comes only from the isExists check in the
		// insert paths.
		sqLiteDatabase
				.execSQL("create table if not exists " + TABLE_NAME + " (" + ID + " varchar," + NAME + " varchar,"
						+ PHOTO + " varchar," + LEADER_ID + " varchar," + UN_READ_COUNT + " varchar," + NEW_MESSAGE
						+ " varchar," + SEND_DATE + " varchar," + USER_ID + " varchar," + IS_AUTH + " varchar,"
						+ MSG_TYPE + " varchar)");

	}

	@Override
	public void onUpgrade (SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drops the table with all stored conversations and recreates it empty.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(sqLiteDatabase);
	}

	/**
	 * 更新未读消息数量
	 * 
	 * @param chatObject
	 */
	public void updateCount (ChatObject chatObject) {
		// Reads the stored count first, which opens and closes the database, then writes the sum:
		// a stored 3 plus an incoming unReadCount of 2 becomes 5. A missing row reads as 0, and
		// the update then matches nothing.
		int count = getCount(chatObject);
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.execSQL("update " + TABLE_NAME + " set " + UN_READ_COUNT + "=? where " + ID + "=? and "
				+ USER_ID + "=?", new Object[] { String.valueOf(count + chatObject.unReadCount), chatObject.id,
				chatObject.userId });
		sqLiteDatabase.close();
	}

	/**
	 * 清除未读消息数量
	 * 
	 * @param groupId
	 */
	public void updateCountClear (String groupId, String userId) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Sets one conversation's unread count to 0 whatever its earlier value; the other columns
		// stay as they are.
		sqLiteDatabase.execSQL("update " + TABLE_NAME + " set " + UN_READ_COUNT + "=" + 0 + " where " + ID + "=? and "
				+ USER_ID + "=?", new Object[] { groupId, userId });
		sqLiteDatabase.close();
	}

	/**
	 * 更新消息
	 * 
	 * @param chatObject
	 */
	public void updateMessage (ChatObject chatObject) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Overwrites every summary column except the unread count and the two key columns. The
		// keys are passed as they are, and the other values go through String.valueOf.
		sqLiteDatabase.execSQL("update " + TABLE_NAME + " set " + NEW_MESSAGE + "=?, " + NAME + "=?, " + PHOTO
				+ "=?, " + LEADER_ID + "=?, " + SEND_DATE + "=?, " + IS_AUTH + "=?, " + MSG_TYPE + "=? where " + ID
				+ "=? and " + USER_ID + "=?", new Object[] { String.valueOf(chatObject.newMessage),
				String.valueOf(chatObject.name), String.valueOf(chatObject.photo),
				String.valueOf(chatObject.leaderId), String.valueOf(chatObject.sendDate),
				String.valueOf(chatObject.isAuth), String.valueOf(chatObject.msgType), chatObject.id,
				chatObject.userId });
		sqLiteDatabase.close();
	}

	public void updateMessage (String id, String userId, String content, String sendTime) {
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Changes only one conversation's latest message text and send time, leaving name, photo,
		// unread count and the rest as stored.
		sqLiteDatabase.execSQL("update " + TABLE_NAME + " set " + NEW_MESSAGE + "=?, " + SEND_DATE + "=? where " + ID
				+ "=? and " + USER_ID + "=?", new Object[] { String.valueOf(content), String.valueOf(sendTime), id,
				userId });
		sqLiteDatabase.close();
	}
}
