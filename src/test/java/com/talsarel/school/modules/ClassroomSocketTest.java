/*
 * Runs the student app against a local SchoolServer and checks both the lines the app writes to
 * the classroom socket and what its screens show from the replies. setUp takes the socket log
 * before starting the server and the app, so the log holds every line sent from start-up on, and
 * tearDown puts System.out back and stops the server. Replies arrive asynchronously, so each test
 * polls with waitFor, either on the log through sent or on the chat adapter's row count. The three
 * tests cover a barrage sent from the side menu, a chat message relayed back, and messages picked
 * up on returning from the background.
 */
package com.talsarel.school.modules;

import static com.talsarel.school.teacher.home.TeacherPlatform.socketLog;
import static com.talsarel.school.teacher.home.TeacherPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.course.SendBarrageActivity;
import com.talsarel.school.modules.im.ChatActivityTest;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * B7 a barrage to the class screen, C9 the class discussion chat. Both go over the stand-in's classroom socket,
 * which acknowledges a barrage (FLAG 11) and relays a group message (FLAG 12) to the group, stamped with the
 * time, as the classroom server does. The shipped student starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomSocketTest {

	/**
	 * The barrage test expects the logged barrage line to be its JSON object followed directly by
	 * this text, compared as one whole string.
	 */
	private static final String END = "abcdefghijklmnopqrstuvwxyz";

	private SchoolServer server;
	private MainActivity main;
	/**
	 * System.out as it was before the test, restored in tearDown so a redirection made during a
	 * test does not outlast it.
	 */
	private final PrintStream out = System.out;
	/** Lines the app wrote to the classroom socket (the stand-in logs each as "socket " and the line). */
	private List<String> fromApp;

	@Before
	public void setUp() throws Exception {
		// Taken before the app starts, so the join line (FLAG 0) that the app sends on start-up is
		// already captured.
		fromApp = socketLog();
		// Port 0 lets the server pick a free port, and port() reports the one it chose, so the
		// base URL below follows it.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		main = (MainActivity) AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(out);
		server.stop();
	}

	/** The first line the app wrote to the classroom socket that holds the part (in the app's double quotes). */
	private String sent(String part) throws InterruptedException {
		// Polls until some logged line contains the part; findFirst returns the earliest match, so
		// a part sent twice yields its first line.
		return waitFor(() -> fromApp.stream().filter(l -> l.contains(part)).findFirst().orElse(null));
	}

	/** The chat of the shipped lesson ls1 as the lesson cell opens it (LessonCellTest.classChatOpensForTheLesson). */
	private static Intent chatIntent() {
		// courseSchedId ls1 is the group id the outgoing lines carry as GID, which both chat and
		// barrage assertions check.
		return new Intent(RuntimeEnvironment.getApplication(), ClassDiscussionChatActivity.class)
				.putExtra("courseName", "高等数学").putExtra("classBeginTime", "2026-12-16 08:00:00")
				.putExtra("classEndTime", "2026-12-16 09:40:00").putExtra("courseSchedId", "ls1").putExtra("courseId", "c1");
	}

	@Test
	public void barrageFromTheSideMenuReachesTheClassroomAndItsAckClearsTheBox() throws Exception {
		// Waiting for the join line first ensures the socket is connected before anything is sent
		// over it.
		assertNotNull("the app joins the classroom", sent("\"FLAG\":\"0\""));
		main.showPopupWindow(main.findViewById(R.id.tabs_rg));
		// The popup entry only starts SendBarrageActivity, so the test takes the recorded intent
		// and builds that screen itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_barrage).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SendBarrageActivity.class.getName(), opened.getComponent().getClassName());

		SendBarrageActivity screen = Robolectric.buildActivity(SendBarrageActivity.class, opened).setup().get();
		EditText box = screen.findViewById(R.id.et_text);
		box.setText("老师讲得好");
		// The counter reads 5 for the five-character text just typed.
		assertEquals("5", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
		screen.findViewById(R.id.okRelativeLayout).performClick();

		String barrage = sent("\"FLAG\":\"11\"");
		assertNotNull("the barrage goes out", barrage);
		// Compared whole, so the key order FLAG, GID, SUBJECT and the trailing END text must all
		// match.
		assertEquals("{\"FLAG\":\"11\",\"GID\":\"ls1\",\"SUBJECT\":\"老师讲得好\"}" + END, barrage);
		// The success toast waits on the classroom's FLAG 11 acknowledgement, so the box is
		// checked for being cleared only after that round trip.
		assertNotNull("the ack is reported", waitFor(() -> ShadowToast.showedToast("发送成功")));
		assertEquals("", box.getText().toString());
	}

	@Test
	@Config(shadows = ChatActivityTest.ActiveInputMethodManager.class)
	public void classChatLoadsItsPageAndShowsTheSentMessageTheClassroomRelays() throws Exception {
		ClassDiscussionChatActivity chat = Robolectric.buildActivity(ClassDiscussionChatActivity.class, chatIntent()).setup().get();
		// The lesson's stored history holds two messages, so a count of 2 means the page request
		// has been answered.
		assertNotNull("the page of messages is shown", waitFor(() -> chat.mAdapter.getCount() == 2));
		assertEquals("老师好", ((Message) chat.mAdapter.getItem(0)).getContent());
		assertEquals("下课前交实验报告", ((Message) chat.mAdapter.getItem(1)).getContent());
		assertNotNull("the app joins the classroom", sent("\"FLAG\":\"0\""));

		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("第三题怎么做");
		// The keyboard's action key performs the field's action.
		input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);

		// USERID 1001 below is the account that setUp logged in as "student".
		String line = sent("\"FLAG\":\"12\"");
		assertNotNull("the message goes out", line);
		// Only these three fields are checked, not the whole line, so the line may carry other
		// fields.
		assertTrue(line, line.contains("\"GID\":\"ls1\"") && line.contains("\"USERID\":\"1001\"")
				&& line.contains("\"MESSAGE\":\"第三题怎么做\""));
		// The input is cleared as soon as the message is sent, before any relay comes back.
		assertEquals("", input.getText().toString());
		// The third row only appears once the classroom relays the message back to the group.
		assertNotNull("the relayed message lands in the list", waitFor(() -> chat.mAdapter.getCount() == 3));
		View row = chat.mAdapter.getView(2, null, chat.mListView.getRefreshableView());
		// A visible sendLayout marks the row as the user's own message.
		assertEquals(View.VISIBLE, row.findViewById(R.id.sendLayout).getVisibility());
		assertEquals("第三题怎么做", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
	}

	@Test
	public void classChatBackFromTheBackgroundAddsWhatWasSaidMeanwhile() throws Exception {
		// The controller is kept so the test can step the lifecycle through background and back.
		ActivityController<ClassDiscussionChatActivity> screen = Robolectric.buildActivity(ClassDiscussionChatActivity.class, chatIntent()).setup();
		ClassDiscussionChatActivity chat = screen.get();
		assertNotNull(waitFor(() -> chat.mAdapter.getCount() == 2));

		// Pausing then stopping is how the app goes to the background.
		screen.pause().stop();
		SchoolApplication app = SchoolApplication.getInstance();
		// Waiting for app.time to be set ensures the return has a server time to ask from.
		assertNotNull("the server's time is kept on leaving", waitFor(() -> app.time != 0));
		// restart, start, resume is the order Android uses to bring a stopped activity back.
		screen.restart().start().resume();

		assertNotNull("what was said meanwhile is added", waitFor(() -> chat.mAdapter.getCount() == 3));
		// The one message from the meantime is appended after the two already shown, as item 2.
		assertEquals("实验报告交到学习委员处", ((Message) chat.mAdapter.getItem(2)).getContent());
	}
}
