package com.talsarel.school.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.school.entitys.ChatObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list with one row per (id, userId) pair, where id is the friend and userId the
 * owner. Reads and inserts use the column order id, name, photo, unReadCount, newMessage,
 * sendDate, userId by index. Each call opens and closes its own connection.
 */
public class ChatFriendDbHelper extends SQLiteOpenHelper {

	private Context context;
	public final static String DATABASE_NAME = "ChatFriend.db";
	public static final String TABLE_CHATFRIEND = "chatfriend";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PHOTO = "photo";
	public static final String COLUMN_UNREAD_COUNT = "unReadCount";
	public static final String COLUMN_NEW_MESSAGE = "newMessage";
	public static final String COLUMN_SEND_DATE = "sendDate";
	public static final String COLUMN_USER_ID = "userId";

	private ChatFriendDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public static ChatFriendDbHelper getInstance(Context context) {

		// A new helper on every call, always version 1.
		return new ChatFriendDbHelper(context, DATABASE_NAME, null, 1);
	}

	public void delete(ChatObject chatFriend) {
		SQLiteDatabase db = getWritableDatabase();
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete from " + TABLE_CHATFRIEND);
		buffer.append(" where " + COLUMN_ID + "=?");
		buffer.append(" and " + COLUMN_USER_ID + "=?");
		db.execSQL(buffer.toString(), new Object[] { chatFriend.id, chatFriend.userId });
		db.close();

		// The friend row and its messages live in two databases, so the two deletes are not
		// atomic. Messages are matched by sendUserId equal to the friend id.
		FriendMessageDbHelper.getInstance(context).deleteAll(chatFriend.id, chatFriend.userId);
	}

	/**
	 * 获取用户所有未读消息数量
	 */
	public int getAllUnreadCount(String userId) {
		int count = 0;
		// A null userId returns 0 without touching the database.
		if (userId != null) {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select " + COLUMN_UNREAD_COUNT).append(" from " + TABLE_CHATFRIEND).append(" where " + COLUMN_USER_ID + "=? ");
			Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), new String[] { (userId ) });
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// unReadCount sits in a varchar column; getInt converts the stored text, e.g. "3"
				// reads as 3.
				int cover = cursor.getInt(0);
				count += cover;
				cursor.moveToNext();

			}
			cursor.close();
			sqLiteDatabase.close();
		}
		return count;
	}

	/**
	 * 获取用户到某好友的未读消息数量
	 */
	public int getCount(ChatObject chatFriend) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		StringBuffer sql = new StringBuffer();
		sql.append("select " + COLUMN_UNREAD_COUNT).append(" from " + TABLE_CHATFRIEND).append(" where " + COLUMN_USER_ID + "=? and " + COLUMN_ID + "=?");
		Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), new String[] { chatFriend.userId, chatFriend.id });
		cursor.moveToFirst();
		int count = 0;
		// Sums every matching row; insert keeps this to one row per pair.
		for (int i = 0; i < cursor.getCount(); i++) {
			int cover = cursor.getInt(0);
			count += cover;
			cursor.moveToNext();

		}
		cursor.close();
		sqLiteDatabase.close();

		return count;
	}

	/**
	 * 通过id获取一个ChatFriend
	 */
	public ChatObject getFriend(String id, String userId) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + TABLE_CHATFRIEND).append(" where " + COLUMN_ID + " = ? and ").append(COLUMN_USER_ID + " = ?");
		Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), new String[] { id, userId });
		ChatObject chatFriend = null;
		// No matching row returns null. The message list is loaded from FriendMessage.db.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			chatFriend = new ChatObject();
			chatFriend.id = cursor.getString(0);
			chatFriend.name = cursor.getString(1);
			chatFriend.photo = cursor.getString(2);
			chatFriend.unReadCount = cursor.getInt(3);
			chatFriend.newMessage = cursor.getString(4);
			chatFriend.sendDate = cursor.getString(5);
			chatFriend.messageList = FriendMessageDbHelper.getInstance(context).getMessageList(id, userId);
		}
		cursor.close();
		sqLiteDatabase.close();

		return chatFriend;
	}

	/**
	 * 按发送日期去获得所有好友
	 */
	public List<ChatObject> getFriendList(String userId) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();

		List<ChatObject> list = new ArrayList<ChatObject>();
		// sendDate is varchar, so descending order is by string comparison. It is chronological
		// only if the date strings sort that way.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_CHATFRIEND + " where " + COLUMN_USER_ID + " = ? Order By " + COLUMN_SEND_DATE + " Desc",
				new String[] { userId });
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ChatObject chatFriend = new ChatObject();
			chatFriend.id = cursor.getString(0);
			chatFriend.name = cursor.getString(1);
			chatFriend.photo = cursor.getString(2);
			chatFriend.unReadCount = cursor.getInt(3);
			chatFriend.newMessage = cursor.getString(4);
			chatFriend.sendDate = cursor.getString(5);
			chatFriend.userId = cursor.getString(6);
			chatFriend.messageList = FriendMessageDbHelper.getInstance(context).getMessageList(chatFriend.id, chatFriend.userId);
			list.add(chatFriend);
			cursor.moveToNext();
		}
		cursor.close();
		sqLiteDatabase.close();

		return list;
	}

	public int getUnreadCount(String userId) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		// Matches the id column, not userId, so this sums one friend's unread count across every
		// owner.
		sql.append("select " + COLUMN_UNREAD_COUNT).append(" from " + TABLE_CHATFRIEND).append(" where " + COLUMN_ID + " =? ");
		Cursor cursor = sqLiteDatabase.rawQuery(sql.toString(), new String[] { userId });
		cursor.moveToFirst();
		int count = 0;
		for (int i = 0; i < cursor.getCount(); i++) {
			int cover = cursor.getInt(0);
			count += cover;
			cursor.moveToNext();

		}
		cursor.close();
		sqLiteDatabase.close();

		return count;
	}

	/**
	 * 插入一个用户
	 */
	public void insert(ChatObject chatFriend) {
		// Upsert. A new pair is inserted as is. An existing one gets the incoming unread count
		// added (stored 2 plus incoming 3 gives 5), and its message, name, photo and date
		// overwritten.
		if (!isExists(chatFriend)) {
			SQLiteDatabase sQLiteDatabase = getWritableDatabase();

			sQLiteDatabase.execSQL("insert into " + TABLE_CHATFRIEND + " values (?,?,?,?,?,?,?)", new Object[] { chatFriend.id, chatFriend.name, chatFriend.photo,
					chatFriend.unReadCount, chatFriend.newMessage, chatFriend.sendDate, chatFriend.userId });
			sQLiteDatabase.close();
		} else {
			updateCount(chatFriend);
			updateMessage(chatFriend);
		}
		// Runs in both branches, so messages are appended again with no duplicate check. A null
		// messageList throws inside insertAll's try block and is only logged.
		FriendMessageDbHelper.getInstance(context).insertAll(chatFriend.messageList);

	}

	/**
	 * 插入一个用户列表
	 */
	public void insertAll(List<ChatObject> list) {
		for (ChatObject chatFriend : list) {
			insert(chatFriend);
		}
	}

	/**
	 * Same upsert as insert, but leaves the message table untouched.
	 */
	public void insertObject(ChatObject chatFriend) {
		if (!isExists(chatFriend)) {
			SQLiteDatabase sQLiteDatabase = getWritableDatabase();

			sQLiteDatabase.execSQL("insert into " + TABLE_CHATFRIEND + " values (?,?,?,?,?,?,?)", new Object[] { chatFriend.id, chatFriend.name, chatFriend.photo,
					chatFriend.unReadCount, chatFriend.newMessage, chatFriend.sendDate, chatFriend.userId });
			sQLiteDatabase.close();
		} else {
			updateCount(chatFriend);
			updateMessage(chatFriend);
		}
	}

	/**
	 * 判断是否存在
	 */
	public boolean isExists(ChatObject chatFriend) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + TABLE_CHATFRIEND).append(" where " + COLUMN_USER_ID + "=?");
		sql.append(" and " + COLUMN_ID + "=?");
		Cursor cursor = sQLiteDatabase.rawQuery(sql.toString(), new String[] { chatFriend.userId, chatFriend.id });
		boolean result = cursor.getCount() != 0;
		cursor.close();
		sQLiteDatabase.close();
		return result;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists " + TABLE_CHATFRIEND + " (" + COLUMN_ID + " varchar" + "," + COLUMN_NAME + " varchar" + "," + COLUMN_PHOTO + " varchar"
				+ "," + COLUMN_UNREAD_COUNT + " varchar" + "," + COLUMN_NEW_MESSAGE + " varchar" + "," + COLUMN_SEND_DATE + " varchar" + "," + COLUMN_USER_ID + " varchar"
				+ ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any version change drops every friend row and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHATFRIEND);
		onCreate(db);

	}

	public void updateCount(ChatObject chatFriend) {
		// The stored count is read on a separate connection first. Read and write are not one
		// transaction, so two concurrent calls can lose an increment.
		int count = getCount(chatFriend);
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("update " + TABLE_CHATFRIEND).append(" set " + COLUMN_UNREAD_COUNT + "=?").append(
				" where " + COLUMN_ID + "=?");
		sql.append(" and " + COLUMN_USER_ID + "=?");
		sQLiteDatabase.execSQL(sql.toString(), new Object[] { chatFriend.unReadCount + count, chatFriend.id, chatFriend.userId });
		sQLiteDatabase.close();
	}

	/**
	 * friendId matches the id column and userId the owner.
	 */
	public void updateCountClear(String friendId, String userId) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("update " + TABLE_CHATFRIEND).append(" set " + COLUMN_UNREAD_COUNT + "=0").append(" where " + COLUMN_ID + "=?");
		sql.append(" and " + COLUMN_USER_ID + "=?");
		sQLiteDatabase.execSQL(sql.toString(), new Object[] { friendId, userId });
		sQLiteDatabase.close();
	}

	/**
	 * Overwrites the latest message, name, photo and date; the unread count is left alone.
	 */
	public void updateMessage(ChatObject chatFriend) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("update " + TABLE_CHATFRIEND).append(" set " + COLUMN_NEW_MESSAGE + "=?").append(
				", " + COLUMN_NAME + "=?");
		sql.append(", " + COLUMN_PHOTO + "=?");
		sql.append(", " + COLUMN_SEND_DATE + "=?");
		sql.append(" where " + COLUMN_ID + "=?");
		sql.append(" and " + COLUMN_USER_ID + "=?");
		sQLiteDatabase.execSQL(sql.toString(), new Object[] { chatFriend.newMessage, chatFriend.name, chatFriend.photo, chatFriend.sendDate, chatFriend.id,
				chatFriend.userId });
		sQLiteDatabase.close();
	}

	/**
	 * 更新用户与某一好友的最新消息
	 * 
	 * @param friendId
	 *            好友id
	 * @param userId
	 *            用户id
	 * @param content
	 *            消息内容
	 * @param sendDate
	 *            日期
	 */
	public void updateMessage(String friendId, String userId, String content, String sendDate) {
		SQLiteDatabase sQLiteDatabase = getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("update " + TABLE_CHATFRIEND).append(" set " + COLUMN_NEW_MESSAGE + "=?").append(", " + COLUMN_SEND_DATE + "=?").append(" where " + COLUMN_ID + "=?");
		sql.append(" and " + COLUMN_USER_ID + "=?");
		sQLiteDatabase.execSQL(sql.toString(), new Object[] { content, sendDate, friendId, userId });
		sQLiteDatabase.close();
	}

}
