/*
 * Checks the timetable tab of MainActivity against a local SchoolServer: the lessons of a day
 * page, pages swiped past before their reply, the week view with its week picker, and a loaded day
 * that keeps its lessons when a refresh fails. setUp points both ApiConfig and the static VE_URL
 * at the server before logIn starts the app, and each test waits on the looper with waitFor until
 * the views hold what the server answered. The day pages are the ViewFlow adapter's items;
 * PAGE_COUNT / 2 is today and the indexes after it are the following days.
 */
package com.talsarel.school.modules.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.entitys.AllWeekData;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.net.ApiConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** C1: the timetable tab (ClassroomFragment in MainActivity) shows today's lessons and this week's the server gives. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTabTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		// VE_URL is static, so it is set per test to the port of the current server.
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
	}

	/** The shipped student logs in from the start and lands on the timetable tab. */
	private MainActivity logIn() throws Exception {
		MainActivity main = (MainActivity) AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// The empty loop drains every screen the start opened, so the week test's later
		// getNextStartedActivity returns the course details it caused.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the screens the start opened
		}
		return main;
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Up to 1000 rounds, each 20 ms of looper time plus a 20 ms sleep; false when the condition
	 * never holds.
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

	@Test
	public void showsTodaysLessons() throws Exception {
		MainActivity main = logIn();
		ViewFlow days = main.findViewById(R.id.viewflow);
		// The middle page is today's; its linearLayout appears once the day's reply is handled,
		// and three lessons are expected in it.
		ViewGroup today = (ViewGroup) days.getAdapter().getItem(ClassroomFragment.PAGE_COUNT / 2);
		assertTrue(waitFor(() -> today.findViewById(R.id.linearLayout) != null
				&& ((ViewGroup) today.findViewById(R.id.linearLayout)).getChildCount() == 3));

		ViewGroup lessons = today.findViewById(R.id.linearLayout);
		assertEquals("高等数学", ((TextView) lessons.getChildAt(0).findViewById(R.id.lesson_name)).getText().toString());
		assertEquals("08:00-09:40", ((TextView) lessons.getChildAt(0).findViewById(R.id.lesson_time)).getText().toString());
		assertEquals("大学英语", ((TextView) lessons.getChildAt(1).findViewById(R.id.lesson_name)).getText().toString());
		assertEquals("已签到", ((TextView) lessons.getChildAt(1).findViewById(R.id.tv_registration)).getText().toString());
		// getGlobalVisibleRect returns true only when some part of the view is visible on screen.
		assertTrue("the lesson is on screen", lessons.getChildAt(0).findViewById(R.id.lesson_name).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void aDaySwipedPastBeforeItsReplyStillGetsItsLessons() throws Exception {
		MainActivity main = logIn();
		ViewFlow days = main.findViewById(R.id.viewflow);
		// tomorrow, then the day after, before tomorrow's reply is handled
		days.setSelection(ClassroomFragment.PAGE_COUNT / 2 + 1);
		// Two selections back to back leave tomorrow's reply to arrive after the selection has
		// moved on; both pages must still end with three lessons.
		days.setSelection(ClassroomFragment.PAGE_COUNT / 2 + 2);
		ViewGroup tomorrow = (ViewGroup) days.getAdapter().getItem(ClassroomFragment.PAGE_COUNT / 2 + 1);
		ViewGroup after = (ViewGroup) days.getAdapter().getItem(ClassroomFragment.PAGE_COUNT / 2 + 2);
		assertTrue(waitFor(() -> after.findViewById(R.id.linearLayout) != null
				&& ((ViewGroup) after.findViewById(R.id.linearLayout)).getChildCount() == 3
				&& tomorrow.findViewById(R.id.linearLayout) != null
				&& ((ViewGroup) tomorrow.findViewById(R.id.linearLayout)).getChildCount() == 3));
	}

	@Test
	public void weekViewShowsTheWeeksLessonsAndOpensTheCourse() throws Exception {
		MainActivity main = logIn();
		// The ViewFlow's parent is the tab layout, which holds the day/week switch, the title and
		// the weekday columns.
		ViewGroup tab = (ViewGroup) main.findViewById(R.id.viewflow).getParent();
		tab.findViewById(R.id.tv_day_week).performClick();
		ViewGroup wednesday = tab.findViewById(R.id.wednesday_ll);
		assertTrue(waitFor(() -> wednesday.getChildCount() > 0));
		assertEquals("第1周 (有课)", ((TextView) tab.findViewById(R.id.titleMessageTextView)).getText().toString());

		TextView lesson = wednesday.findViewById(R.id.id_wednesday_top);
		assertEquals("高等数学", lesson.getText().toString());
		lesson.performClick();
		// A one-slot array lets the lambda keep the intent it took, since getNextStartedActivity
		// removes it from the queue.
		Intent[] course = new Intent[1];
		assertTrue(waitFor(() -> (course[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(CourseDetailsActivity.class.getName(), course[0].getComponent().getClassName());

		// The week picker under the title shows the next week.
		tab.findViewById(R.id.titleMessageTextView).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.device_name)).setDefault(1);
		picker.findViewById(R.id.tv_OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第2周", ((TextView) tab.findViewById(R.id.titleMessageTextView)).getText().toString());
	}

	@Test
	public void weekPickerOpensWhenTheServerGaveNoWeekForToday() throws Exception {
		MainActivity main = logIn();
		ViewGroup tab = (ViewGroup) main.findViewById(R.id.viewflow).getParent();
		tab.findViewById(R.id.tv_day_week).performClick();
		TextView title = tab.findViewById(R.id.titleMessageTextView);
		// Waiting until the title reads week 1 makes sure the week list is loaded before
		// reflection changes it.
		assertTrue(waitFor(() -> title.getText().toString().startsWith("第1周")));
		// the week list without todayWeek, which the list's handler takes as week 1, as it did here
		Field weeks = ClassroomFragment.class.getDeclaredField("weekDataList");
		weeks.setAccessible(true);
		Object fragment = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ClassroomFragment).findFirst().get();
		((List<AllWeekData>) weeks.get(fragment)).get(0).setTodayWeek(null);

		// With todayWeek gone, a tap on the title must still open the picker, and choosing the
		// second entry must show week 2.
		title.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		((WheelView) picker.findViewById(R.id.device_name)).setDefault(1);
		picker.findViewById(R.id.tv_OK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第2周", title.getText().toString());
	}

	@Test
	public void aLoadedDayKeepsItsLessonsWhenItsQuietRefreshFails() throws Exception {
		MainActivity main = logIn();
		ViewFlow days = main.findViewById(R.id.viewflow);
		ViewGroup today = (ViewGroup) days.getAdapter().getItem(ClassroomFragment.PAGE_COUNT / 2);
		ViewGroup tomorrow = (ViewGroup) days.getAdapter().getItem(ClassroomFragment.PAGE_COUNT / 2 + 1);
		assertTrue(waitFor(() -> today.findViewById(R.id.linearLayout) != null
				&& ((ViewGroup) today.findViewById(R.id.linearLayout)).getChildCount() == 3));
		days.setSelection(ClassroomFragment.PAGE_COUNT / 2 + 1);
		assertTrue(waitFor(() -> tomorrow.findViewById(R.id.linearLayout) != null
				&& ((ViewGroup) tomorrow.findViewById(R.id.linearLayout)).getChildCount() == 3));

		// back to today, which is fetched again quietly, with the network down
		ApiConfig.getInstance().setDomain("http://127.0.0.1:1");
		// The domain now names port 1 on the loopback, where this test runs no server, so the
		// refresh started by going back to today fails.
		days.setSelection(ClassroomFragment.PAGE_COUNT / 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives the refresh request time to start before requestsAnswered is polled.
		Thread.sleep(200);
		assertTrue(waitFor(TestSchoolApplication::requestsAnswered));
		shadowOf(Looper.getMainLooper()).idle();
		// The three lessons loaded earlier must still be there after the failed answer.
		assertEquals(3, ((ViewGroup) today.findViewById(R.id.linearLayout)).getChildCount());
	}
}
