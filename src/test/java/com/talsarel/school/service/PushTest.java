/*
 * Drives the app's two push receivers the way the JPush SDK hands a push on, against a local
 * SchoolServer started for each test from stubs/server/data, and checks what each push leaves
 * behind: the stored message, the shown alert dialog and the screens started when a notification
 * is opened. setUp points ApiConfig and SchoolApplication.VE_URL at the server's port and
 * registers a DownloadVideoService binder, and tearDown stops the server. Each test fakes the
 * front task with inFront, sends pushes through push, and reads the started screens through
 * started or startedScreens. Those two drain Robolectric's queue of started activities, so each
 * check sees only what was started since the previous drain.
 */
package com.talsarel.school.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.init.InitActivity;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.playback.PlayBackJpushVideoActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** Q1: a JPush message reaches the app's push receivers; it is kept, shown, and its notification opens the notice list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A plain-text notice; the recorded-lesson tests send a JSON body with rpId instead, and that
	 * leads to the playback screen rather than the notice list.
	 */
	private static final String MESSAGE = "明天8:00的高等数学改到A101";

	/**
	 * Robolectric's application; its shadow records started activities and answers bindService
	 * with the binder registered in setUp.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed and the port actually used is read back through server.port() for every
		// address the app is given.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		String domain = "http://127.0.0.1:" + server.port();
		// Both the API domain and the video base, which carries a trailing /ve/, must point at
		// this server.
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		// Robolectric does not bind services by itself; registering the binder of a set-up
		// DownloadVideoService lets any bindService for that component connect.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadVideoService.class),
				Robolectric.setupService(DownloadVideoService.class).onBind(null));
	}

	@After
	public void tearDown() {
		// Stopping the server frees its port for the next test's start.
		server.stop();
	}

	/**
	 * As JPush hands a push on: a broadcast with JPush's action and extras to each push receiver the
	 * manifest names. Android makes a new receiver object for each broadcast to a manifest receiver
	 * (Robolectric keeps one), so each gets a new one here.
	 */
	private void push(String action, Intent extras) throws Exception {
		// Both receivers get the same broadcast, in this order, so one push that starts a screen
		// gives two started intents, one per receiver; new Intent(extras) copies the extras, so
		// setting the action and class leaves the caller's intent as it was.
		for (Class<? extends BroadcastReceiver> receiver : Arrays.asList(JpushReceiver.class, PushMessageReceiver.class)) {
			receiver.getDeclaredConstructor().newInstance().onReceive(app, new Intent(extras).setAction(action).setClass(app, receiver));
		}
		// Runs whatever the receivers posted to the main thread, such as dialogs and activity
		// starts, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's task with the given screen on top, as ActivityManager reports it. */
	private void inFront(Class<? extends Activity> screen) {
		// Replaces the shadow ActivityManager's task list with one task whose top activity is
		// screen, so any check of running tasks sees that screen in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, screen);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The screens started since the last call, each receiver's own. */
	private List<Intent> started() {
		List<Intent> intents = new ArrayList<>();
		// getNextStartedActivity pops one intent at a time and returns null once the queue is
		// empty, so the loop leaves it empty.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			intents.add(next);
		}
		return intents;
	}

	/**
	 * Only class names are kept, so the order of starts can be compared with a List.of.
	 */
	private List<String> startedScreens() {
		List<String> screens = new ArrayList<>();
		for (Intent intent : started()) {
			screens.add(intent.getComponent().getClassName());
		}
		return screens;
	}

	@Test
	public void aPushIsKeptAndShownAndOpeningItShowsTheNoticeList() throws Exception {
		// the shipped student starts the app
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		inFront(MainActivity.class);
		// The app start itself starts screens; draining them here keeps them out of the later
		// startedScreens.
		started();

		push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE", MESSAGE));

		assertEquals(MESSAGE, app.getSharedPreferences("JpushVideo", Context.MODE_PRIVATE).getString("message", null));
		// the screen's own loading dialogs may come after it
		CustomAlertDialog dialog = null;
		// The last CustomAlertDialog shown is the one kept; if none was shown, dialog stays null
		// and the next assertion throws a NullPointerException.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof CustomAlertDialog) {
				dialog = (CustomAlertDialog) shown;
			}
		}
		assertTrue(dialog.isShowing());
		assertEquals(MESSAGE, ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());

		// Opening the notification must dismiss the alert and have each receiver start
		// NoticeActivity, hence the two equal names.
		push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 7));

		assertFalse(dialog.isShowing());
		assertEquals(List.of(NoticeActivity.class.getName(), NoticeActivity.class.getName()), startedScreens());
	}

	@Test
	public void withNoOneLoggedInAPushOpensTheLoginAndItsNotificationStartsTheAppForTheNotices() throws Exception {
		// With no user in the session, a plain push must lead each receiver to the login screen
		// instead.
		SchoolApplication.getInstance().sUser = null;
		inFront(LoginActivity.class);

		push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE", MESSAGE));
		assertEquals(List.of(LoginActivity.class.getName(), LoginActivity.class.getName()), startedScreens());

		push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
		// The notification then goes through InitActivity, with "notice" set to "1", once per
		// receiver.
		List<Intent> starts = started();
		assertEquals(2, starts.size());
		for (Intent start : starts) {
			assertEquals(InitActivity.class.getName(), start.getComponent().getClassName());
			assertEquals("1", start.getStringExtra("notice"));
		}
	}

	@Test
	public void openingAPushAboutARecordedLessonPlaysItsVideo() throws Exception {
		// the stored student logs in at start; the stored school record gives the master service's address
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		inFront(MainActivity.class);

		push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE",
				"{\"rpId\":\"pv1\",\"strTime\":\"60\",\"endTime\":\"300\",\"data\":\"高等数学第3讲的回放\",\"courseNum\":\"c1\"}"));
		push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 7));

		// The teacher stream is built from the server's port and the push's rpId, pv1.
		String teacherVideo = "http://127.0.0.1:" + server.port() + "/v/pv1/teacher.m3u8";
		List<Intent> players = new ArrayList<>();
		// The players' starts can arrive only after a server answer, so waitFor polls; addAll
		// keeps what each poll drains, and the loop ends once both receivers' starts have arrived.
		TeacherPlatform.waitFor(() -> players.addAll(started()) && players.size() == 2);
		assertEquals(2, players.size());
		for (Intent player : players) {
			assertEquals(PlayBackJpushVideoActivity.class.getName(), player.getComponent().getClassName());
			assertEquals("pv1", player.getStringExtra("videoid"));
			assertEquals(teacherVideo, player.getStringExtra("Teacher_url"));
			// startTime carries the push's strTime of 60 unchanged.
			assertEquals("60", player.getStringExtra("startTime"));
		}
		PlayBackJpushVideoActivity video = Robolectric.buildActivity(PlayBackJpushVideoActivity.class, players.get(0)).setup().get();
		assertEquals(teacherVideo, ((IjkVideoView) video.findViewById(R.id.video1)).getVideoPath());
		// in full screen the way back stays on screen
		video.findViewById(R.id.qpflag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.findViewById(R.id.qpflag).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void aNotificationOpenedAfterTheRecordedLessonsOneOpensTheNotices() throws Exception {
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		inFront(MainActivity.class);
		push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE",
				"{\"rpId\":\"pv1\",\"strTime\":\"60\",\"endTime\":\"300\",\"data\":\"高等数学第3讲的回放\",\"courseNum\":\"c1\"}"));
		push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
		List<Intent> players = new ArrayList<>();
		// Draining the player starts here keeps them out of the startedScreens check after the
		// next notification.
		TeacherPlatform.waitFor(() -> players.addAll(started()) && players.size() == 2);

		// A later notification, id 8, must open the notice list again, so the recorded-lesson push
		// does not carry over to it.
		push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 8));

		assertEquals(List.of(NoticeActivity.class.getName(), NoticeActivity.class.getName()), startedScreens());
	}
}
