/*
 * Stores chat rows and a group message in the friend, group and group-message databases and reads
 * them back through the calls the chat lists and unread badge use. A plain Application is
 * configured, so SchoolApplication's start does not run. The friend test also shows that a second
 * insert for the same friend and user merges into that row instead of adding one.
 */
package com.talsarel.school.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The chat lists and the unread badge of the main screen read these two databases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDatabaseTest {

	/**
	 * The name and last text derive from the id, so a read row can be matched to its insert.
	 */
	private static ChatObject chat(String id, String userId, int unread, String sendDate) {
		ChatObject chat = new ChatObject();
		chat.id = id;
		chat.name = "name " + id;
		chat.userId = userId;
		chat.unReadCount = unread;
		chat.newMessage = "hello " + id;
		chat.sendDate = sendDate;
		return chat;
	}

	@Test
	public void storedFriendsReadBackPerUserNewestFirst() {
		Context context = RuntimeEnvironment.getApplication();
		ChatFriendDbHelper db = ChatFriendDbHelper.getInstance(context);
		db.insert(chat("f1", "me", 2, "2024-03-01 08:00"));
		db.insert(chat("f2", "me", 3, "2024-03-02 08:00"));
		db.insert(chat("f1", "other", 7, "2024-03-03 08:00"));

		// The f1 row of other is left out; f2, sent a day after f1, comes first.
		List<ChatObject> friends = db.getFriendList("me");
		assertEquals(2, friends.size());
		assertEquals("f2", friends.get(0).id);
		assertEquals("hello f2", friends.get(0).newMessage);
		assertEquals(3, friends.get(0).unReadCount);
		// Only me's rows count: 2 from f1 plus 3 from f2 gives 5, and other's 7 is not counted.
		assertEquals(5, db.getAllUnreadCount("me"));

		// A second message from the same friend adds to the unread count and replaces the text.
		ChatObject again = chat("f1", "me", 4, "2024-03-04 08:00");
		again.newMessage = "later";
		db.insert(again);
		// f1 now holds 2 + 4 = 6, and with f2's 3 that gives 9; its newer date puts f1 first.
		assertEquals(9, db.getAllUnreadCount("me"));
		assertEquals("later", db.getFriend("f1", "me").newMessage);
		assertEquals("f1", db.getFriendList("me").get(0).id);
	}

	@Test
	public void groupUnreadCountsAddUpPerUser() {
		Context context = RuntimeEnvironment.getApplication();
		ChatGroupDbHelper db = ChatGroupDbHelper.getInstance(context);
		db.insert(chat("g1", "me", 3, "2024-03-01 08:00"));
		db.insert(chat("g2", "me", 5, "2024-03-01 09:00"));
		db.insert(chat("g1", "other", 1, "2024-03-01 10:00"));
		db.insert(chat("g1", "me", 1, "2024-03-01 11:00"));

		// g1 of me adds 3 and 1, and g2's 5 makes 9; had the second insert replaced the count, the
		// sum would be 6. A user with no rows sums to 0.
		assertEquals(9, db.getAllUnreadCount("me"));
		assertEquals(0, db.getAllUnreadCount("nobody"));
	}

	@Test
	public void groupMessageFromASenderWithoutPictureReadsBackWithoutOne() {
		Message message = new Message();
		message.setId("m1");
		message.setSendDate("20240301 08:00:00");
		message.setContent("hello");
		message.setSendUserId("u2");
		message.setSendUserName("Li");
		message.setUserId("me");
		message.setGroupId("g1");
		GroupMessageDbHelper db = GroupMessageDbHelper.getInstance(RuntimeEnvironment.getApplication());
		db.insert(message);

		Message stored = db.getMessageList("g1", "me").get(0);
		assertEquals("hello", stored.getContent());
		// No picture was set, and none comes back.
		assertNull(stored.getSendUserPic());
	}
}
