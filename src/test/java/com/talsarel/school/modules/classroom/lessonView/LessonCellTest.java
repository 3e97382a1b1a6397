/*
 * Drives the cell of today's lesson ls1 on the shipped student's timetable, and the screens its
 * buttons open, against a local SchoolServer. setUp points ApiConfig and VE_URL at the server and
 * clears the static curSignTimeList; shippedCellInClass starts the app and finds the cell once it
 * shows as in class, storing the main activity in host, which started() then reads. Each test taps
 * one button of the cell, checks the started intent with started(), and where it matters builds
 * that screen from the intent and checks what it loads. cellOf and liveOf are public static and
 * use no field.
 */
package com.talsarel.school.modules.classroom.lessonView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.modules.classroom.AttendanceActivity;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.classroom.TxMeetWebActivity;
import com.talsarel.school.modules.classroom.lineofclass.LineOfClassActivity;
import com.talsarel.school.modules.classroom.lineofclass.MemberActivity;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.service.AutoSignBroadcastReceiver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** C2, C5, C8-C10, D2, D4: a timetable cell of today's lesson (CustomLayout) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LessonCellTest {

	private SchoolServer server;
	private SchoolApplication app;
	/**
	 * Null until shippedCellInClass runs; started() reads this activity's started screens, so it
	 * must follow that call.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		// curSignTimeList is static, so it is cleared before each test starts the app.
		SchoolApplication.curSignTimeList = null;
		app = (SchoolApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Up to 1000 rounds of 20 ms looper time plus a 20 ms sleep; false when the condition never
	 * holds.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The shipped student's timetable from the start: the cell of today's lesson ls1 (in class at the server clock). */
	private CustomLayout shippedCellInClass() throws Exception {
		// The start logs the shipped student in; the decor view of the activity it returns is then
		// searched for the cell named 高等数学 until that cell's in-class icon is visible.
		host = AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// A one-slot array carries the found cell out of the lambda.
		CustomLayout[] cell = new CustomLayout[1];
		assertTrue("today's lesson is shown as in class", waitFor(() -> (cell[0] = cellOf(host.getWindow().getDecorView(), "高等数学")) != null
				&& cell[0].findViewById(R.id.iv_classon).getVisibility() == View.VISIBLE));
		return cell[0];
	}

	/** On the main screen the start opened, taps 直播 on the cell of the named lesson once it is in class; gives the screen it opens. */
	public static Intent liveOf(Activity main, String lessonName) throws InterruptedException {
		// The lambda yields null until the named cell exists and its in-class icon is visible, and
		// the found cell once it does; the assertNotNull below reports when nothing was returned.
		CustomLayout cell = TeacherPlatform.waitFor(() -> {
			CustomLayout found = cellOf(main.getWindow().getDecorView(), lessonName);
			return found != null && found.findViewById(R.id.iv_classon).getVisibility() == View.VISIBLE ? found : null;
		});
		assertNotNull("today's lesson " + lessonName + " is in class", cell);
		cell.findViewById(R.id.ll_live_video).performClick();
		// The same kind of wait then polls until the main activity has started a screen, and
		// returns that intent.
		return TeacherPlatform.waitFor(() -> shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Depth-first search from view: a CustomLayout whose lesson_name text equals lessonName is
	 * returned; otherwise every child of a ViewGroup is searched in order and the first match
	 * wins; null when nothing in the tree matches.
	 */
	public static CustomLayout cellOf(View view, String lessonName) {
		// contentEquals compares the characters of the shown CharSequence, whatever class that
		// text has.
		if (view instanceof CustomLayout && lessonName.contentEquals(((TextView) view.findViewById(R.id.lesson_name)).getText())) {
			return (CustomLayout) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				CustomLayout found = cellOf(((android.view.ViewGroup) view).getChildAt(i), lessonName);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Waits for the next screen host started; the wait's own result is ignored, the assertNotNull
	 * gives the failure message, and the component must name the expected class.
	 */
	private Intent started(Class<?> screen) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertNotNull(screen.getSimpleName() + " is opened", next[0]);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * Grants fine location, enables the GPS provider and pushes a fix stamped with the current
	 * time, which the sign-in and the map's distance read.
	 */
	private void locationOn() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2400);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
	}

	@Test
	public void signsInWithTheLocationWithinTheSignWindow() throws Exception {
		locationOn();
		CustomLayout cell = shippedCellInClass();
		// Tapping the sign tag while the lesson is in class signs in; success shows as a
		// com.updateSign broadcast on the application.
		cell.findViewById(R.id.registration_tag).performClick();

		// The application shadow keeps every broadcast sent so far, so the stream only has to find
		// one with that action.
		assertTrue("the timetable is told to refresh the sign state", waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(intent -> "com.updateSign".equals(intent.getAction()))));
	}

	@Test
	public void signInAlarmSignsInWithTheLocation() throws Exception {
		locationOn();
		// The app is started and logged in first, and only then is the alarm's broadcast sent,
		// naming lesson ls1 by its stuSignId extra.
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// The alarm armed for the sign window of today's lesson ls1 (app/sign/stu_sign_time.action) fires.
		app.sendBroadcast(new Intent(app, AutoSignBroadcastReceiver.class).putExtra("stuSignId", "ls1"));

		assertTrue("the timetable is told to refresh the sign state", waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(intent -> "com.updateSign".equals(intent.getAction()))));
	}

	@Test
	public void opensTheMapOfTheClassroomWhichShowsTheDistance() throws Exception {
		locationOn();
		CustomLayout cell = shippedCellInClass();
		// The find-room button opens GaoDeMapActivity; that screen, built from the intent, names
		// classroom A101.
		cell.findViewById(R.id.ll_findroom).performClick();
		Intent map = started(GaoDeMapActivity.class);

		GaoDeMapActivity screen = Robolectric.buildActivity(GaoDeMapActivity.class, map).setup().get();
		assertEquals("A101", ((TextView) screen.findViewById(R.id.address_tv)).getText().toString());
		TextView distance = screen.findViewById(R.id.show_tv);
		// The distance appears once the location fix is read; the check accepts either suffix, 米
		// or km.
		assertTrue(waitFor(() -> distance.getText().toString().endsWith("米") || distance.getText().toString().endsWith("km")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void signAssistantCallsTheRollOfAll() throws Exception {
		CustomLayout cell = shippedCellInClass(); // the student is the lesson's sign-assistant
		// The roll-call screen receives the students as a serializable list extra, and the shipped
		// lesson has two.
		cell.findViewById(R.id.ll_attendance).performClick();
		Intent roll = started(AttendanceActivity.class);
		ArrayList<Student> students = (ArrayList<Student>) roll.getSerializableExtra("students");
		assertEquals(2, students.size());

		AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class, roll).setup().get();
		// Select-all opens a confirmation dialog; the idle shows it before its okButton is tapped.
		screen.findViewById(R.id.tv_selectall).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.okButton).performClick();

		GridView grid = screen.findViewById(R.id.gridView);
		assertTrue("a student's tap area is on screen", grid.getChildAt(0).findViewById(R.id.rl_item).getGlobalVisibleRect(new Rect()));
		// Both students must reach sign status 1 after the server answers, and the expected count
		// must then read 应到2人.
		assertTrue("everyone is marked present", waitFor(() -> ((Student) grid.getAdapter().getItem(0)).getSignStatus() == 1
				&& ((Student) grid.getAdapter().getItem(1)).getSignStatus() == 1));
		TextView expected = screen.findViewById(R.id.tv_yd);
		assertTrue(waitFor(() -> expected.getText().toString().equals("应到2人")));
	}

	@Test
	public void classChatOpensForTheLesson() throws Exception {
		CustomLayout cell = shippedCellInClass();
		// The chat opens with the lesson's schedule id ls1 and its course id c1 as extras.
		cell.findViewById(R.id.ll_communication).performClick();
		Intent chat = started(ClassDiscussionChatActivity.class);
		assertEquals("ls1", chat.getStringExtra("courseSchedId"));
		assertEquals("c1", chat.getStringExtra("courseId"));
	}

	@Test
	public void meetingOpensWhenTheMeetingAppIsInstalled() throws Exception {
		PackageInfo meetingApp = new PackageInfo();
		meetingApp.packageName = "com.tencent.wemeet.app";
		// A package with this name is installed before the start, so the meeting button finds it;
		// the started screen gets the lesson's meeting link in its url extra.
		shadowOf(app.getPackageManager()).installPackage(meetingApp);
		CustomLayout cell = shippedCellInClass();
		cell.findViewById(R.id.ll_tx_meet).performClick();
		Intent meeting = started(TxMeetWebActivity.class);
		assertEquals("https://meeting.tencent.com/dm/c1meet", meeting.getStringExtra("url"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn: the title row's labels fit its width or not
	public void onlineClassOpensAndSignsIn() throws Exception {
		// Camera and record-audio permissions are granted before the online class is built.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		CustomLayout cell = shippedCellInClass();
		cell.findViewById(R.id.ll_line_of_class).performClick();
		Intent online = started(LineOfClassActivity.class);

		// The controller is kept because FullScreen.turn needs it to change the configuration of
		// this same activity.
		ActivityController<LineOfClassActivity> controller = Robolectric.buildActivity(LineOfClassActivity.class, online).setup();
		LineOfClassActivity screen = controller.get();
		// Entering the online class signs in; the title's sign state reads 已签到 once the server
		// answers.
		assertTrue("signed in on entering", waitFor(() -> "已签到".equals(
				((TextView) screen.titleView.findViewById(R.id.tv_sign_state)).getText().toString())));
		// the lesson's online class (getOnlineInfoById): its name, its times and the student himself
		assertEquals("高等数学", ((TextView) screen.titleView.findViewById(R.id.tv_title)).getText().toString());
		TextView times = screen.findViewById(R.id.tv_interaction_info);
		assertEquals("2026-12-16 08:00:00\n2026-12-16 09:40:00", times.getText().toString());
		// one title row across the top (its last label beside the title, whole), the times whole in a main pane
		// that takes most of the screen below the row
		View signState = screen.titleView.findViewById(R.id.tv_sign_state);
		Rect shown = new Rect();
		// Equal tops put the sign state in the same row as the title, and a visible width equal to
		// its full width shows it is not clipped.
		assertEquals(screen.titleView.findViewById(R.id.tv_title).getTop(), signState.getTop());
		assertTrue(signState.getGlobalVisibleRect(shown) && shown.width() == signState.getWidth() && shown.width() > 0);
		assertTrue(times.getGlobalVisibleRect(shown) && shown.height() == times.getHeight());
		View screenRoot = screen.findViewById(android.R.id.content);
		// fl_head must take more than half the screen below the title bar: twice its height
		// exceeds the root height minus the title's.
		assertTrue(screen.findViewById(R.id.fl_head).getHeight() * 2 > screenRoot.getHeight() - screen.titleView.getHeight());
		assertEquals("我：张同学", ((TextView) screen.findViewById(R.id.mv_me).findViewById(R.id.tv_name)).getText().toString());
		// 全屏 asks for landscape; turned, the title is gone and the main pane takes the whole screen; a second tap brings the title back
		FullScreen.turn(controller, R.id.cbx_full);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		View head = screen.findViewById(R.id.fl_head);
		assertTrue(controller.get() == screen && screen.titleView.getVisibility() == View.GONE && screenRoot.getWidth() > screenRoot.getHeight());
		assertEquals(screenRoot.getWidth() + "x" + screenRoot.getHeight(), head.getWidth() + "x" + head.getHeight());
		// A second touch on the box brings the title back.
		FullScreen.touch(screen.findViewById(R.id.cbx_full));
		assertEquals(View.VISIBLE, screen.titleView.getVisibility());

		// 更多 → 成员: the second tab lists the students who have not entered (the lesson's students come in an answer of their own)
		assertTrue(waitFor(TestSchoolApplication::requestsAnswered));
		screen.findViewById(R.id.iv_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_people_num).performClick();
		Intent members = shadowOf(screen).getNextStartedActivity();
		assertEquals(MemberActivity.class.getName(), members.getComponent().getClassName());
		Activity memberScreen = Robolectric.buildActivity(MemberActivity.class, members).setup().get();
		// Idling lets the member screen lay out and fill its lists.
		shadowOf(Looper.getMainLooper()).idle();
		TextView notEntered = memberScreen.findViewById(R.id.tv_no_classon);
		assertEquals("未进入", notEntered.getText().toString());
		assertTrue(notEntered.getHeight() > 0);
		// The not-entered tab lists two students, 王五 first.
		notEntered.performClick();
		ListView notIn = memberScreen.findViewById(R.id.xlistView);
		assertEquals(2, notIn.getAdapter().getCount());
		assertEquals("王五", ((TextView) notIn.getAdapter().getView(0, null, notIn).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void backInTheOnlineClassesFullScreenTurnsItBack() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// Back in landscape full screen must return to portrait with the title shown, while the
		// class stays open.
		shippedCellInClass().findViewById(R.id.ll_line_of_class).performClick();
		ActivityController<LineOfClassActivity> controller =
				Robolectric.buildActivity(LineOfClassActivity.class, started(LineOfClassActivity.class)).setup();
		LineOfClassActivity screen = controller.get();
		FullScreen.turn(controller, R.id.cbx_full);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		// back first leaves full screen: the class stays, upright, with its title
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertEquals(View.VISIBLE, screen.titleView.getVisibility());
	}

	@Test
	public void liveLessonOpensThePlayerOfTheRoomsStreams() throws Exception {
		CustomLayout cell = shippedCellInClass();
		// The live button opens the player with a LiveUrl extra whose courseware URL is the room's
		// stream from the server.
		cell.findViewById(R.id.ll_live_video).performClick();
		Intent live = started(Play_ZB_IJK_Activity.class);
		assertEquals("rtmp://127.0.0.1/live/course.stream", ((LiveUrl) live.getSerializableExtra("liveUrl")).getCourseware_url());

		Play_ZB_IJK_Activity player = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, live).setup().get();
		TextView signed = player.findViewById(R.id.tv_sign_status);
		// The player signs the unsigned lesson in on entering, shown as (已签到).
		assertTrue("the lesson not yet signed is signed in on entering", waitFor(() -> "(已签到)".contentEquals(signed.getText())));
		// the teacher's stream starts in SD; a finger on its label offers 高清/标清, a finger on 高清 switches to it
		TextView mode = player.findViewById(R.id.teacher_mode_tv);
		assertEquals("标清", mode.getText().toString());
		// Touching the mode label opens a popup window whose content holds both choices; the SD
		// entry must be on screen and the HD entry is touched next.
		FullScreen.touch(mode);
		View choices = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("高清", ((TextView) choices.findViewById(R.id.mode_hd_tv)).getText().toString());
		assertTrue(choices.findViewById(R.id.mode_sd_tv).getGlobalVisibleRect(new Rect()));
		FullScreen.touch(choices.findViewById(R.id.mode_hd_tv));
		// After the HD choice the label reads 高清.
		assertEquals("高清", mode.getText().toString());
	}
}
