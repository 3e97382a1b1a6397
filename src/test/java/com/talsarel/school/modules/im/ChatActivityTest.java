/*
 * Checks the one-to-one chat screen against a local test server that is started fresh before each
 * test. The student login and the mock input method are set up before every test, so each test can
 * send from the chat screen. Each test opens the chat screen for partner 8801 through an Intent
 * carrying a ChatObject. It then reads the rows of the message list and the text box, and checks
 * the two local chat tables through their DB helpers. Because app.sUser is filled by the login in
 * setUp, every test reads the user id only after setUp has run.
 */
package com.talsarel.school.modules.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.FriendMessageDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.net.ApiConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import server.SchoolServer;

/** H2: a one-to-one chat sends a text and keeps it in the local chat tables. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatActivityTest.ActiveInputMethodManager.class)
public class ChatActivityTest {

	/** The chat sends on the keyboard's send key only while an input method is active. */
	@Implements(InputMethodManager.class)
	public static class ActiveInputMethodManager extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive() {
			return true;
		}
	}

	/**
	 * A new server per test, stopped in tearDown, so no state served in one test carries into the
	 * next.
	 */
	private SchoolServer server;
	/**
	 * The application singleton, whose sUser is filled by the login in setUp and whose id keys
	 * both local chat tables.
	 */
	private SchoolApplication app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through port() below. The
		// stub data path is relative to the working directory of the test run.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// Requests built from ApiConfig now go to this server, and the login below uses the same
		// address.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		app = SchoolApplication.getInstance();
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		// Stopping frees the port and the server threads before the next test starts its own
		// server.
		server.stop();
	}

	@Test
	public void sentTextIsShownAndStored() throws Exception {
		// The logged-in user's id is the owner key passed with the friend id 8801 to both DB
		// helpers.
		String me = app.sUser.getId();
		// the start's message poll (3 s after launch) answered and stored: 张同学 stands in my chats, where I open his
		CourseTests.waitUntil(() -> ChatFriendDbHelper.getInstance(app).getFriend("8801", me) != null
				&& TestSchoolApplication.requestsAnswered() && shadowOf(Looper.getMainLooper()).isIdle());
		// The ChatObject uses the same id as the bisId extra, so the screen and the stored rows
		// agree on which chat is open.
		ChatObject chat = new ChatObject();
		chat.id = "8801";
		chat.name = "张同学";
		chat.userId = me;
		Intent intent = new Intent(app, ChatActivity.class).putExtra("name", "张同学").putExtra("bisType", 1)
				.putExtra("bisId", "8801").putExtra("ChatObject", chat);
		// setup() runs create, start and resume, so the views exist and the chat's first load has
		// been started before the list is read.
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, whose adapter supplies the message
		// rows that are counted below.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// the platform hands each message out once: the chat's own polls bring nothing more to reload or store
		int loaded = list.getAdapter().getCount();
		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		input.setText("明天见");
		// Firing the send action on the text box goes through the screen's editor-action handling,
		// which relies on the shadow above reporting an active input method.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);

		// read as the send's answer is shown
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > loaded);
		// The wait only proves that the count grew. This check makes sure it grew by exactly one,
		// so with 3 rows loaded the count must be 4, and a duplicated row would fail.
		assertEquals(loaded + 1, list.getAdapter().getCount());
		// The new row sits at index loaded, just past the rows that were there before. A null
		// convertView makes the adapter build a fresh row.
		TextView shown = (TextView) list.getAdapter().getView(loaded, null, list).findViewById(R.id.message_content);
		assertEquals("明天见", shown.getText().toString());
		// The first entry of the stored message list for friend 8801 and this user must be the
		// sent text.
		assertEquals("明天见", FriendMessageDbHelper.getInstance(app).getMessageList("8801", me).get(0).getContent());
		// The friend's row in the chats table records the sent text as its newMessage.
		assertEquals("明天见", ChatFriendDbHelper.getInstance(app).getFriend("8801", me).newMessage);

		// a chat longer than the screen keeps its input under a finger
		for (int i = 0; i < 7; i++) {
			// The count is taken again on each pass, so each wait needs one more row. With the
			// first message, that makes eight sent rows in all before the text box is touched.
			int before = list.getAdapter().getCount();
			input.setText("明天见");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			CourseTests.waitUntil(() -> list.getAdapter().getCount() > before);
		}
		// The touch is made only after the list has grown by the eight sent rows.
		FullScreen.touch(input);
	}

	@Test
	public void textTypedWhileASendIsAnsweredStays() throws Exception {
		String me = app.sUser.getId();
		CourseTests.waitUntil(() -> ChatFriendDbHelper.getInstance(app).getFriend("8801", me) != null
				&& TestSchoolApplication.requestsAnswered() && shadowOf(Looper.getMainLooper()).isIdle());
		ChatObject chat = new ChatObject();
		chat.id = "8801";
		chat.userId = me;
		Intent intent = new Intent(app, ChatActivity.class).putExtra("name", "张同学").putExtra("bisType", 1)
				.putExtra("bisId", "8801").putExtra("ChatObject", chat);
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// The number of rows before the send. The answer must add the row at this index.
		int loaded = list.getAdapter().getCount();
		EditText input = (EditText) activity.findViewById(R.id.et_sendmessage);
		input.setText("明天见");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// the next message is typed before the first one's answer is shown
		input.setText("还有作业");

		// Waiting for the main looper to go idle as well lets every UI callback posted with the
		// send's answer run before the text box is read.
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > loaded && shadowOf(Looper.getMainLooper()).isIdle());
		// The row added at index loaded shows the first text, not the one typed afterwards.
		assertEquals("明天见", ((TextView) list.getAdapter().getView(loaded, null, list).findViewById(R.id.message_content)).getText().toString());
		// Handling the answer must leave text typed after the send in the box.
		assertEquals("还有作业", input.getText().toString());
	}

	/**
	 * This test needs no server reply: the notice travels inside the ChatObject's messageList and
	 * is shown from there.
	 */
	@Test
	public void systemNoticeOfAChatIsShown() {
		ChatObject chat = new ChatObject();
		chat.id = "8801";
		chat.userId = app.sUser.getId();
		com.talsarel.school.entitys.Message notice = new com.talsarel.school.entitys.Message();
		notice.setContentType(3); // a system notice
		notice.setContent("你们已经是好友了");
		chat.messageList.add(notice);
		Intent intent = new Intent(app, ChatActivity.class).putExtra("name", "张同学").putExtra("bisType", 1)
				.putExtra("bisId", "8801").putExtra("ChatObject", chat);
		// The chat screen is built straight from the Intent, without waiting for the start's
		// message poll that the other tests wait on.
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();

		// Row 0 is the notice. Its row must contain sysMsgTextView, otherwise findViewById returns
		// null and the cast text lookup fails.
		TextView shown = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sysMsgTextView);
		assertEquals("你们已经是好友了", shown.getText().toString());
	}
}
