/*
 * Robolectric tests that drive the app's communication screens against a local SchoolServer, which
 * each test starts on a free port from the files under stubs/server/data. setUp starts the server,
 * points ApiConfig at it and gives bindService a binder for DownloadVideoService. Most tests then
 * log the stored student in with startAsStudent and open MainActivity on fragment 3. They work the
 * screens by clicks, touches and gestures and use waitFor to pump the main looper until answers
 * from the server show up in adapters, dialogs, toasts or the friend database. The find helper
 * locates custom views by type in the view tree, and tearDown stops the server after every test.
 */
package com.talsarel.school.modules.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.communication.view.MineAddFriendsView;
import com.talsarel.school.modules.communication.view.MineFriendsView;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.modules.minenotes.MineNotesDetailActivity;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.modules.settings.SignLogActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ClickUtils;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** H1, H3, H4, H5, H6 (its hidden entry): the communication tab (messages, friends, search) and a classmate's or teacher's homepage. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

	/**
	 * Created anew for each test and stopped in tearDown, so no test sees another's server state
	 * or port.
	 */
	private SchoolServer server;
	private SchoolApplication app;
	/**
	 * Set by openCommunicationTab and kept so a test can pause and resume the main screen later,
	 * which makes it reload its list.
	 */
	private ActivityController<MainActivity> mainScreen;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; server.port() reads back the one actually
		// bound, and the next line builds the domain from it.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// This must run before any activity is built, or the first requests would go to whatever
		// domain ApiConfig held before.
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		app = SchoolApplication.getInstance();
		Intent service = new Intent(app, DownloadVideoService.class);
		// Registers the binder from a Robolectric-built DownloadVideoService, so a bindService
		// call for that component receives it.
		shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
				Robolectric.setupService(DownloadVideoService.class).onBind(service));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Polls up to 2000 times at 20 ms, about 40 s in all, and idles the main looper each round so
	 * callbacks posted by network threads run. It returns quietly on timeout, which is why callers
	 * assert the condition again afterwards.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the id is absent under view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The main screen on its communication tab. */
	private MainActivity openCommunicationTab() {
		// setup() runs create, start and resume, so the fragments exist before the tab is
		// switched.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// The tab index is set statically and matches fragments.get(3) used by the tests; idling
		// the looper lets the switch take effect before the screen is returned.
		MainActivity.setCurrentFG(3);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Depth-first in child order: the root itself is returned if it matches, otherwise the first
	 * match among its descendants, or null when there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The stored student logs in at start; the unread messages it fetches fill the message list. */
	private MainActivity startAsStudent() throws Exception {
		// Logging in first means the main screen is built with the stored student as its user.
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		return openCommunicationTab();
	}

	@Test
	public void messageListShowsAFriendRequestThatCanBeAccepted() throws Exception {
		MainActivity main = startAsStudent();
		final ListView list = (ListView) main.findViewById(R.id.message_lv);
		// Waits until an adapter is set and holds at least one row; an adapter that is still null
		// would otherwise throw in the condition.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue("the message list is on screen", list.getGlobalVisibleRect(new Rect()));
		View page = main.fragments.get(3).getView();
		assertEquals("its tab names it", "消息", text(page, R.id.mineTab1TextView));
		// 消息 / 我的好友 / 我的老师 side by side in one strip
		assertEquals("我的老师", text(page, R.id.mineTab3TextView));
		// An equal top, together with the growing left edges checked next, shows the three tabs
		// sit in one row in order.
		assertEquals(page.findViewById(R.id.mineTab1Layout).getTop(), page.findViewById(R.id.mineTab3Layout).getTop());
		assertTrue(page.findViewById(R.id.mineTab2Layout).getLeft() > page.findViewById(R.id.mineTab1Layout).getLeft());
		assertTrue(page.findViewById(R.id.mineTab3Layout).getLeft() > page.findViewById(R.id.mineTab2Layout).getLeft());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张同学", text(row, R.id.friendName));
		// 接受 is visible only while the request is pending; after acceptance the same row shows it
		// GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.accept).getVisibility());

		row.findViewById(R.id.accept).performClick();
		waitFor(() -> "我们成为好友了，开始对话吧！".equals(text(list.getAdapter().getView(0, null, list), R.id.newMessage)));
		// the message poll after 接受 (every 30 s) reloads the list: the platform handed the request out once
		final Object accepted = list.getAdapter();
		// The reload installs a new adapter object, so identity rather than content marks it.
		waitFor(() -> list.getAdapter() != accepted);
		assertNotSame(accepted, list.getAdapter());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("我们成为好友了，开始对话吧！", text(row, R.id.newMessage));
		assertEquals(View.GONE, row.findViewById(R.id.accept).getVisibility());
	}

	@Test
	public void friendsAreListedByLetterAndCanBeDeleted() throws Exception {
		MainActivity main = startAsStudent();
		final IphoneTreeView tree = find(find(main.getWindow().getDecorView(), MineFriendsView.class), IphoneTreeView.class);
		// the list is asked for when the page is built and again when its tab is tapped: the second answer is waited for
		waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter built = tree.getExpandableListAdapter();
		main.findViewById(R.id.mineTab2Layout).performClick();
		waitFor(() -> tree.getExpandableListAdapter() != built);
		ExpandableListAdapter friends = tree.getExpandableListAdapter();
		// Groups are initial letters; child 0 of group 1 is the friend 张同学.
		assertEquals("W", friends.getGroup(0));
		assertEquals("张同学", friends.getChild(1, 0));

		View zhang = friends.getChildView(1, 0, true, null, tree);
		// The long press opens a dialog, and its item 0 asks for deletion; a new adapter then
		// shows the list was fetched again.
		zhang.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> tree.getExpandableListAdapter() != friends);
		assertNotSame(friends, tree.getExpandableListAdapter());
	}

	@Test
	public void searchedClassmateIsAddedFromTheirHomepage() throws Exception {
		MainActivity main = startAsStudent();
		main.findViewById(R.id.mineTab2Layout).performClick();
		MineFriendsView friendsView = find(main.getWindow().getDecorView(), MineFriendsView.class);
		View searchBox = friendsView.findViewById(R.id.et_search);
		// Nonzero width and height show that the box went through layout and is not just present
		// in the tree.
		assertTrue("the search box is laid out", searchBox.getWidth() > 0 && searchBox.getHeight() > 0);
		// H6: the hidden word opens the sign-in log instead of a search.
		((EditText) friendsView.findViewById(R.id.et_search)).setText("jyd");
		friendsView.findViewById(R.id.iv_search).performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only what
		// the 王 search starts.
		assertEquals(SignLogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		((EditText) friendsView.findViewById(R.id.et_search)).setText("王");
		friendsView.findViewById(R.id.iv_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(AddFriendsSearchActivity.class.getName(), search.getComponent().getClassName());

		AddFriendsSearchActivity results = Robolectric.buildActivity(AddFriendsSearchActivity.class, search).setup().get();
		final ListView list = ((PullToRefreshListView) results.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王同学", text(row, R.id.name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
		ClickUtils.setLastClickTime();
		row.performClick();
		Intent homepage = shadowOf(results).getNextStartedActivity();
		assertEquals(StudentHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		// The homepage is opened with flag 1, defaulting to -1 here so a missing extra fails the
		// check.
		assertEquals(1, homepage.getIntExtra("flag", -1));

		StudentHomepageActivity page = Robolectric.buildActivity(StudentHomepageActivity.class, homepage).setup().get();
		final ListView notes = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		// Row 0 is the homepage header; its name appears only once the profile answer has been
		// bound.
		waitFor(() -> "王同学".equals(text(notes.getAdapter().getView(0, null, notes), R.id.nameTextView)));
		View head = notes.getAdapter().getView(0, null, notes);
		head.findViewById(R.id.addFriendButton).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchedTeacherIsAddedFromTheirHomepage() throws Exception {
		final ListView teachers = ((PullToRefreshListView) find(startAsStudent().getWindow().getDecorView(), MineAddFriendsView.class)
				.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> teachers.getAdapter().getCount() == 1);
		assertEquals("孔老师", text(teachers.getAdapter().getView(0, null, teachers), R.id.name));
		User teacher = new User();
		teacher.setId("t9");
		// This binding is keyed by intent rather than component name, giving a bind to
		// DownloadHandoutsService a binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadHandoutsService.class),
				new ComponentName(app, DownloadHandoutsService.class), Robolectric.setupService(DownloadHandoutsService.class).onBind(null));
		// The user carries only the id t9; the page takes the name and courses from the server's
		// answer.
		Intent intent = new Intent(app, TeacherHomepageActivity.class).putExtra("flag", 1).putExtra("user", teacher);
		TeacherHomepageActivity page = Robolectric.buildActivity(TeacherHomepageActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		// Two rows are expected, the teacher header at 0 and the course at 1; the name check keeps
		// the test from reading a header that is still empty.
		waitFor(() -> list.getAdapter().getCount() == 2 && "孔老师".equals(text(list.getAdapter().getView(0, null, list), R.id.nameTextView)));
		assertEquals("孔老师", text(list.getAdapter().getView(0, null, list), R.id.nameTextView));
		assertEquals("线性代数", text(list.getAdapter().getView(1, null, list), R.id.classNameTextview));
		// a touch on the course shows its 16 lessons
		final View course = list.getAdapter().getView(1, null, list);
		course.findViewById(R.id.classNameLayout).performClick();
		final ViewGroup lessons = (ViewGroup) course.findViewById(R.id.linearLayoutForListView);
		// Each lesson becomes a child of the expanded layout, so the child count is the lesson
		// count.
		waitFor(() -> lessons.getChildCount() == 16);
		assertEquals(16, lessons.getChildCount());

		list.getAdapter().getView(0, null, list).findViewById(R.id.addFriendButton).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homepageOfARequesterShowsTheirNotesAndAcceptsTheRequest() throws Exception {
		MainActivity main = startAsStudent();
		final ListView list = (ListView) main.findViewById(R.id.message_lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the main screen asks for the camera once its lesson in class is answered; that request is passed over first
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens the start opened
		}
		// Position 0 with id 0 is the request's row, so the next started intent comes from this
		// click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(StudentHomepageActivity.class.getName(), intent.getComponent().getClassName());
		StudentHomepageActivity page = Robolectric.buildActivity(StudentHomepageActivity.class, intent).setup().get();
		final ListView notes = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		// Requiring both counts ensures the rows are laid out as real children, since
		// getChildAt(1) and the touch need a placed view.
		waitFor(() -> notes.getCount() == 2 && notes.getChildCount() == 2);
		View note = notes.getChildAt(1);
		assertEquals("极限的定义要记牢", text(note, R.id.contentTextView));
		// a finger on the note's text opens it, once the list has shown the row pressed
		FullScreen.touchRow(note.findViewById(R.id.contentTextView));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull("the touch opens the note", opened);
		assertEquals(MineNotesDetailActivity.class.getName(), opened.getComponent().getClassName());
		// the note's course, 高等数学, lists its three notes, the touched one last (the oldest)
		MineNotesDetailActivity detail = Robolectric.buildActivity(MineNotesDetailActivity.class, opened).setup().get();
		final ListView courseNotes = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
		// The course detail asks the server itself, so its three notes are awaited separately.
		waitFor(() -> courseNotes.getCount() == 3);
		assertEquals("高等数学", text(detail.getWindow().getDecorView(), R.id.classTextView));
		assertEquals("极限的定义要记牢", text(courseNotes.getAdapter().getView(2, null, courseNotes), R.id.contentTextView));
		// a praise of the newest note counts it
		final View newest = courseNotes.getAdapter().getView(0, null, courseNotes);
		newest.findViewById(R.id.zanButton).performClick();
		// The praise count is shown as the button's text, going from empty or zero to "1" after
		// the server accepts it.
		waitFor(() -> "1".equals(text(newest, R.id.zanButton)));
		assertEquals("1", text(newest, R.id.zanButton));
		// a finger on its voice starts the picture beside the length playing
		FullScreen.touch(note.findViewById(R.id.voiceLayout));
		// Playback is seen through the play image's AnimationDrawable running.
		assertTrue(((AnimationDrawable) note.findViewById(R.id.playImage).getBackground()).isRunning());

		notes.getAdapter().getView(0, null, notes).findViewById(R.id.acceptButton).performClick();
		// A method reference lets waitFor poll isFinishing, which turns true when accepting closes
		// the page.
		waitFor(page::isFinishing);
		assertTrue(page.isFinishing());
		// RESULT_OK is the result the page sets on acceptance, read through the shadow.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// back on the message list, the request's line reads that they are friends
		mainScreen.pause().resume();
		waitFor(() -> "我们成为好友了，开始对话吧！".equals(text(list.getAdapter().getView(0, null, list), R.id.newMessage)));
		assertEquals("我们成为好友了，开始对话吧！", text(list.getAdapter().getView(0, null, list), R.id.newMessage));
	}

	@Test
	public void twoPullsUpBeforeTheNextPageAnswersAddItOnce() throws Exception {
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		StudentNote course = new StudentNote();
		course.setCourseId("c1");
		course.setCourseName("高等数学");
		MineNotesDetailActivity detail = Robolectric.buildActivity(MineNotesDetailActivity.class,
				new Intent().putExtra("studentnote", course)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.listView);
		final ListView courseNotes = pull.getRefreshableView();
		waitFor(() -> courseNotes.getCount() == 3);
		// Selecting the last of three rows puts the list at its end, where an upward pull loads
		// the next page.
		courseNotes.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// at the list's end a finger pulls it up twice, the second time as soon as the first pull ends, before the
		// next page answers; the stand-in answers every page alike
		for (int n = 0; n < 2; n++) {
			// Down at 90% of the height, ten moves each 8% higher every 10 ms, and up at 10% after
			// 200 ms: for i = 10, 0.9 - 0.08 × 10 = 0.1, so the finger travels 80% of the height
			// upward.
			long t = SystemClock.uptimeMillis();
			int h = pull.getHeight();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h * 0.9f, 0));
			for (int i = 1; i <= 10; i++) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, h * (0.9f - 0.08f * i), 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, h * 0.1f, 0));
			// Running one task at a time stops as soon as refreshing ends, so the second pull
			// starts before the network answer has been idled through.
			while (pull.isRefreshing()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The extra 500 ms and idle give a duplicate answer time to land; 6 is 3 plus one page of
		// 3, so a second addition would make 9.
		waitFor(() -> courseNotes.getCount() > 3);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the next page is added once", 6, courseNotes.getCount());
	}

	@Test
	public void aTouchOnARequestsRowOpensTheSenderWhoIsRefused() throws Exception {
		MainActivity main = startAsStudent();
		final ListView list = (ListView) main.findViewById(R.id.message_lv);
		// Two rows are waited for, with the first laid out and naming 张同学, so getChildAt(0) is the
		// request.
		waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0 && "张同学".equals(text(list.getChildAt(0), R.id.friendName)));
		// The friend database keys the entry by the friend id 8801 and the logged-in user's id.
		assertEquals(1, ChatFriendDbHelper.getInstance(app).getFriend("8801", app.sUser.getId()).unReadCount);

		// a finger on the pending request's row, beside its 接受
		FullScreen.touchRow(list.getChildAt(0).findViewById(R.id.friendName));
		// A one-element array lets the lambda store the intent it consumes while looping past
		// other started screens.
		final Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
				&& new ComponentName(app, StudentHomepageActivity.class).equals(opened[0].getComponent()));
		assertNotNull("the touch opens the sender's page", opened[0]);
		StudentHomepageActivity page = Robolectric.buildActivity(StudentHomepageActivity.class, opened[0]).setup().get();
		final ListView notes = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> notes.getAdapter().getCount() == 2);
		// The refusal closes the page at once, so isFinishing is checked without waiting.
		FullScreen.touch(page.findViewById(R.id.refusalButton));
		assertTrue(page.isFinishing());
		ChatObject entry = ChatFriendDbHelper.getInstance(app).getFriend("8801", app.sUser.getId());
		assertEquals(0, entry.unReadCount);
		// Refusing clears the unread count and appends a message whose type is -2 as the
		// conversation's last entry.
		assertEquals(-2, entry.messageList.get(entry.messageList.size() - 1).getMsgType());
	}

	@Test
	public void aLongPressOnAConversationAsksToDeleteItAndOpensNothing() throws Exception {
		MainActivity main = startAsStudent();
		final ListView list = (ListView) main.findViewById(R.id.message_lv);
		waitFor(() -> list.getCount() == 2 && list.getChildCount() > 0 && "张同学".equals(text(list.getChildAt(0), R.id.friendName)));

		// a finger held on the request's row until the list takes it as a long press, then lifted
		FullScreen.hold(list.getChildAt(0).findViewById(R.id.friendName), () -> shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100)));
		// Idling for the pressed-state duration lets any click posted on release run, so the loop
		// below would catch a wrongly opened screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
		assertTrue("the delete dialog shows", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Drains every started intent, so no screen opened by the long press can escape the two
		// checks.
		for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
			assertNotEquals("the long press opens no page", new ComponentName(app, StudentHomepageActivity.class), opened.getComponent());
			assertNotEquals("the long press opens no chat", new ComponentName(app, ChatActivity.class), opened.getComponent());
		}
	}
}
