package com.talsarel.school.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Spinner;

import com.socket.client.tcp.core.SocketUser;
import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.CustomProgressDialog;
import com.talsarel.school.modules.base.dialog.CustomUpdateDialog;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.find.FindFragment;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** B1 the student's main screen, A9 the update check it starts, B5 casting the phone to a classroom screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		String domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		SchoolApplication.VE_URL = domain + "/ve/";
		// MainActivity binds the video download service; Robolectric hands out the binder it is given.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadVideoService.class),
				Robolectric.setupService(DownloadVideoService.class).onBind(null));
	}

	/** The shipped student logs in from the start. */
	private void logIn() throws Exception {
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the start opened
		}
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		server.stop();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The main screen as the start shows it: its window gets the focus, as Android gives it to the window on top. */
	private static MainActivity start(boolean update) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("update", update)).setup().windowFocusChanged(true).get();
	}

	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	@Test
	public void fiveTabsSwitchTheirPagesAndTheMenuReconnects() throws Exception {
		logIn();
		MainActivity activity = start(false);
		// the classroom link drops (as when the app goes to the background); 服务器状态, the side menu's last entry, is dragged up and reconnects
		SocketUser socket = SchoolApplication.getInstance().socketUser;
		await(() -> !socket.isNeedConn());
		socket.makebreak();
		FullScreen.touch(activity.findViewById(R.id.okRelativeLayout));
		FullScreen.touch(FullScreen.dragIntoSight(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.server_status)));
		assertTrue(ShadowToast.showedToast("正在连接，请稍后..."));
		await(() -> !socket.isNeedConn());
		assertFalse(socket.isNeedConn());

		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs_rg);
		assertEquals(5, tabs.getChildCount());
		assertTrue(activity.fragments.get(0).isVisible());
		// the timetable's date strip opens on today, selected, in its visible part
		ArrayList<View> today = new ArrayList<>();
		activity.findViewById(R.id.customHorizontalScrollView).findViewsWithText(today, new SimpleDateFormat("MM.dd").format(new Date()), View.FIND_VIEWS_WITH_TEXT);
		assertTrue("today is in the strip's visible part", today.get(0).getGlobalVisibleRect(new Rect()));
		assertEquals(View.VISIBLE, ((View) today.get(0).getParent()).findViewById(R.id.bar).getVisibility());

		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(MainActivity.mFragmentTabAdapter.getCurrentFragment() instanceof FindFragment);
		assertTrue(activity.fragments.get(2).isVisible());
		assertFalse(activity.fragments.get(0).isVisible());
	}

	@Test
	public void oneVolumeKeyPressRaisesTheVolumeOneStep() throws Exception {
		logIn();
		MainActivity activity = start(false);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// the phone plays at a low volume
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// one press: the key goes down and comes up
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void menuSwitchRestartsTheScreenInEnglishAndBack() throws Exception {
		logIn();
		MainActivity english = switchLanguage(start(false));
		assertEquals("Timetable Courses Discover Chat Me", tabs(english));
		assertEquals(days("Sun Mon Tue Wed Thu Fri Sat"), weekdays(english));
		assertEquals("Notes Discuss Attendance Find room Live Online class Tencent Meeting", lessonButtons(english));
		assertEquals("Sign in No class. Tap to find a study room", emptyLesson(english));
		MainActivity chinese = switchLanguage(english);
		assertEquals("课表 课程 发现 交流 我的", tabs(chinese));
		assertEquals(days("周日 周一 周二 周三 周四 周五 周六"), weekdays(chinese));
		assertEquals("笔记 交流 考勤 找教室 直播 线上上课 腾讯会议", lessonButtons(chinese));
		assertEquals("签到 暂无课程，点击查找自习室", emptyLesson(chinese));
	}

	/** Taps 切换 in the side menu that the title bar's "more" opens, and builds the screen it restarts. */
	private static MainActivity switchLanguage(MainActivity activity) {
		activity.findViewById(R.id.okRelativeLayout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.changedLayout).performClick();
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
	}

	private static String tabs(MainActivity activity) {
		String words = "";
		for (int id : new int[] {R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d, R.id.tab_rb_e}) {
			words += " " + ((TextView) activity.findViewById(id)).getText();
		}
		return words.trim();
	}

	private static Set<String> days(String names) {
		return new TreeSet<>(Arrays.asList(names.split(" ")));
	}

	/** The names of the first week of the timetable's day strip (today, in its middle, reads 今天). */
	private static Set<String> weekdays(MainActivity activity) {
		List<TextView> names = new ArrayList<>();
		collect(activity.findViewById(R.id.customHorizontalScrollView), R.id.week, names);
		Set<String> week = new TreeSet<>();
		for (TextView name : names.subList(0, 7)) {
			week.add(name.getText().toString());
		}
		return week;
	}

	private static void collect(View view, int id, List<TextView> found) {
		if (view.getId() == id) {
			found.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, found);
		}
	}

	/** The buttons of the first lesson cell of today, once the stand-in's lessons are in. */
	private static String lessonButtons(MainActivity activity) throws Exception {
		await(() -> activity.findViewById(R.id.ll_findroom) != null);
		return ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_note)).getChildAt(0)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.ll_communication)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.ll_attendance)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.ll_findroom)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.ll_live_video)).getText()
				+ " " + ((TextView) activity.findViewById(R.id.ll_line_of_class)).getText()
				+ " " + ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_tx_meet)).getChildAt(0)).getText();
	}

	/** The sign text and the note of today's empty lesson cell (the third; the first two hold lessons). */
	private static String emptyLesson(MainActivity activity) {
		List<TextView> empty = new ArrayList<>();
		collect(activity.findViewById(R.id.customHorizontalScrollView).getRootView(), R.id.ll_empty, empty);
		empty.removeIf(note -> !note.isShown());
		View cell = (View) empty.get(0).getParent();
		return ((TextView) cell.findViewById(R.id.tv_registration)).getText() + " " + empty.get(0).getText();
	}

	@Test
	public void newerVersionOnTheServerIsOffered() throws Exception {
		logIn();
		SchoolApplication.getInstance().sp_school.edit().putString("school_id", "update-test").commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start(true);
		await(() -> shown(CustomUpdateDialog.class) != null);

		// "update now" downloads the package and hands it to the installer
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		shown(CustomUpdateDialog.class).findViewById(R.id.okButton).performClick();
		final Intent[] install = new Intent[1];
		// a permission request the screen makes on the way is passed over
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !"android.content.pm.action.REQUEST_PERMISSIONS".equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("PK-apk", new String(java.nio.file.Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Student.apk").toPath())));
		// the download dialog's bar filled with the download (the dialog has closed)
		ProgressBar bar = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomProgressDialog)
				.findFirst().get().findViewById(R.id.messageProgressBar);
		assertEquals(100, bar.getMax());
		assertEquals(100, bar.getProgress());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn: the picker's window is as wide as its content
	public void castingToAChosenClassroomAnnouncesAndStartsMirroring() throws Exception {
		// A spinner tells its listener of a selection once, at its layout, as on a device (Robolectric's default also
		// tells it at once, so the picker asked each list two to four times and a late answer undid the room picked).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The shipped student 1001 is in lesson ls1 now; the shipped student 李同学 (phone 13900000001, 1002) has none.
		MainActivity activity = startWithoutLesson();
		tapMyCasting(activity);

		// No lesson now (course schedule "0"): the classroom is picked building, floor, room.
		await(() -> shown(ClassRoomSelectDialog.class) != null);
		final ClassRoomSelectDialog dialog = shown(ClassRoomSelectDialog.class);
		final Spinner rooms = (Spinner) dialog.findViewById(R.id.room_sp);
		await(() -> rooms.getAdapter().getCount() == 2); // the answer to the one request for the floor's rooms
		rooms.setSelection(1);
		await(() -> dialog.getIP() != null);
		assertEquals("127.0.0.1", dialog.getIP());
		// the picker shows the building, floor and room picked, each spinner and name wider than 0
		String picked = "";
		for (int id : new int[] {R.id.build_sp, R.id.floor_sp, R.id.room_sp}) {
			TextView name = (TextView) ((Spinner) dialog.findViewById(id)).getSelectedView().findViewById(R.id.name);
			assertTrue(dialog.findViewById(id).getWidth() > 0 && name.getWidth() > 0);
			picked += " " + name.getText();
		}
		assertEquals("一号教学楼 一层 101", picked.trim());

		dialog.findViewById(R.id.finish_tv).performClick();
		await(() -> ShadowToast.showedToast("开启投屏"));
		assertTrue(ShadowToast.showedToast("开启投屏"));
	}

	@Test
	public void classroomPickerClosedBeforeItsListsArriveOpensAgain() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// 李同学 has no lesson now, so 我的投屏 opens the classroom picker
		MainActivity activity = startWithoutLesson();
		tapMyCasting(activity);
		await(() -> shown(ClassRoomSelectDialog.class) != null);
		// the user goes back at once; the answers to the picker's requests come in after it closed
		shown(ClassRoomSelectDialog.class).onBackPressed();

		tapMyCasting(activity);
		await(() -> shown(ClassRoomSelectDialog.class) != null);
		final Spinner rooms = (Spinner) shown(ClassRoomSelectDialog.class).findViewById(R.id.room_sp);
		await(() -> rooms.getAdapter().getCount() == 2);
		assertEquals(2, rooms.getAdapter().getCount());
	}

	/** Starts MainActivity as the shipped student 李同学 (phone 13900000001, 1002), who has no lesson now. */
	private MainActivity startWithoutLesson() throws Exception {
		AppStart.startAt("http://127.0.0.1:" + server.port(), "13900000001", MainActivity.class);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the start opened
		}
		return start(false);
	}

	/** A finger on the + menu's 我的投屏. */
	private static void tapMyCasting(MainActivity activity) {
		activity.showPopupWindow(activity.findViewById(R.id.tabs_rg));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mytouping).performClick();
	}
}
