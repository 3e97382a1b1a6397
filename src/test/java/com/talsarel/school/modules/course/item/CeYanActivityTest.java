/*
 * Tests the 课后测验 screen reached from the 高等数学 course, against the local school server. The first
 * test reads the first open test's name and time left, and checks that tapping the row starts
 * TestActivity. It then switches to the finished list, opens the first answer card in
 * AnswerSheetActivity and checks the right count, the cell count and the explanation link. The
 * second test destroys the screen before the list reply is handled and checks that the time left
 * never changes afterwards.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.mine.AnswerSheetActivity;
import com.talsarel.school.modules.questiontest.TestActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/** F14: 课后测验 lists the open tests with their time left and the finished ones with their answer cards. */
@RunWith(RobolectricTestRunner.class)
public class CeYanActivityTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensAnOpenTestAndAFinishedOnesCard() throws Exception {
		// the course tab, my course 高等数学 (c1), its 课后测验 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "课后测验");
		// The intent comes from tapping the real tile, so it carries whatever extras the course
		// screen sets.
		CeYanActivity activity = Robolectric.buildActivity(CeYanActivity.class, intent).setup().get();
		ListView open = (ListView) activity.findViewById(R.id.listview);
		// The list is filled from the server reply after setup, so the test polls until the
		// adapter has rows.
		CourseTests.waitUntil(() -> open.getAdapter().getCount() > 0);
		View row = open.getAdapter().getView(0, null, open);
		assertEquals("1、第二章测验", ((TextView) row.findViewById(R.id.tv_test_name)).getText().toString());
		// The exact minutes mean that no countdown tick has altered the text that was sent.
		assertEquals("离答题结束时间还剩: 1小时30分钟", ((TextView) row.findViewById(R.id.tv_end_time)).getText().toString());
		row.performClick();
		Intent test = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
		// er11 is the exam record of the open test in the first row, carried over as a serialized
		// TestInfo.
		assertEquals("er11", ((TestInfo) test.getSerializableExtra("testInfo")).getExamRecordId());
		assertEquals("true", test.getStringExtra("testType"));

		// Switching to the finished tab refills the screen from a second request.
		activity.findViewById(R.id.alreadyfinish_tv).performClick();
		CourseTests.waitUntil(() -> {
			ListView list = (ListView) activity.findViewById(R.id.listview);
			// The test requires a different ListView under R.id.listview. Waiting on the count
			// alone would pass at once on the old, already filled list.
			return list != open && list.getAdapter().getCount() > 0;
		});
		ListView done = (ListView) activity.findViewById(R.id.listview);
		// Clicking the first finished row starts its answer card.
		done.performItemClick(done.getAdapter().getView(0, null, done), 0, 0);
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnswerSheetActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("er10", card.getStringExtra("examRecordId"));
		// the card shows as the list counts it: 8 of 10 right, a cell a question
		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, card).setup().get();
		// Advances the fake clock by two seconds, so that delayed posts on the sheet run before
		// the polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		CourseTests.waitUntil(() -> "8".equals(((TextView) sheet.findViewById(R.id.rightTextView)).getText().toString()));
		// The right count 8 sits in its own view, so this view holds only the tail "道/10道".
		assertEquals("道/10道", ((TextView) sheet.findViewById(R.id.countTextView)).getText().toString());
		ArrayList<View> tenth = new ArrayList<>();
		// findViewsWithText matches any text that contains "10", so exactly one hit means that
		// only the last of the ten cells carries it.
		sheet.findViewById(R.id.customHorizontalScrollView).findViewsWithText(tenth, "10", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tenth.size());
		// its explanations open on the platform's page
		sheet.findViewById(R.id.allButton).performClick();
		// The explanation button starts a screen whose url extra is the page to show.
		String explain = shadowOf(sheet).getNextStartedActivity().getStringExtra("url");
		// A real HTTP request, where 200 shows that the server actually serves that page.
		assertEquals(200, ((HttpURLConnection) new URL(explain).openConnection()).getResponseCode());
	}

	/** A list that comes after the user left the screen starts no clock: its time left stays as sent. */
	@Test
	public void aListAfterLeavingStartsNoClock() throws Exception {
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "课后测验");
		// The controller is kept, so the test can tear the screen down by hand before the reply
		// lands.
		ActivityController<CeYanActivity> screen = Robolectric.buildActivity(CeYanActivity.class, intent).create().start().resume();
		ListView open = (ListView) screen.get().findViewById(R.id.listview);
		screen.pause().stop().destroy(); // before the list's reply is handled
		// The ListView reference outlives the destroyed activity, and its adapter still fills when
		// the reply arrives.
		CourseTests.waitUntil(() -> open.getAdapter().getCount() > 0);
		Thread.sleep(1500); // a clock would tick once in this time
		// Runs every message now due on the main looper, so a tick posted during the sleep would
		// have altered the text.
		shadowOf(Looper.getMainLooper()).idle();
		View row = open.getAdapter().getView(0, null, open);
		// The unchanged "1小时30分钟" shows that no clock was started.
		assertEquals("离答题结束时间还剩: 1小时30分钟", ((TextView) row.findViewById(R.id.tv_end_time)).getText().toString());
	}
}
