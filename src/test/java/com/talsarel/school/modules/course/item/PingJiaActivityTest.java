/*
 * Drives the evaluation screen against a local school server: it opens the screen for one course,
 * checks the open evaluations, follows one row into its form page, then switches to the handed-in
 * tab and the teacher-review tab. Before the activity is built, each test starts a fresh server
 * and logs the student in against its port. The server is stopped afterwards, so no state carries
 * from one test to the next.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.DoPingJiaActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/** F13: 评价 lists the open evaluations to fill in, opens one, and shows the teacher's review of me. */
@RunWith(RobolectricTestRunner.class)
public class PingJiaActivityTest {

	/**
	 * Started anew before each test and stopped after it; its port goes into the base URL the app
	 * is pointed at.
	 */
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// the shipped student logs in from the start
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits first for the list view to exist and then for its adapter to hold at least one row,
	 * because the rows come from the server. It returns the inner ListView of the pull-to-refresh
	 * wrapper. The test calls it again after each tab switch, so the view is always looked up
	 * afresh.
	 */
	private static ListView list(PingJiaActivity activity) throws Exception {
		CourseTests.waitUntil(() -> activity.findViewById(R.id.listview) != null);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void evaluatesAndReadsTheReview() throws Exception {
		// The extras select course c1 and teacher t1 in the server's shipped data.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingJiaActivity.class)
				.putExtra("course_id", "c1").putExtra("courseNum", "MATH101").putExtra("teacher_id", "t1");
		PingJiaActivity activity = Robolectric.buildActivity(PingJiaActivity.class, intent).setup().get();
		ListView open = list(activity);
		assertEquals(1, open.getAdapter().getCount()); // the one not yet started is left out
		View row = open.getAdapter().getView(0, null, open);
		assertEquals("期中教学评价", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.pingjia).performClick();
		// Robolectric does not launch started activities by itself, so the intent the 评价 button
		// starts is replayed here into a newly built DoPingJiaActivity.
		Intent form = shadowOf(activity).getNextStartedActivity();
		DoPingJiaActivity page = Robolectric.buildActivity(DoPingJiaActivity.class, form).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The detail id e11 in the loaded URL is what ties the form page to the row that was
		// clicked.
		assertTrue(url, url.endsWith("evaluating.shtml?method=evalStudent&lookType=ping&detail_id=e11"));
		// the platform serves the form of the evaluation the row names
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>期中教学评价</h3>"));

		// the evaluation I handed in
		activity.findViewById(R.id.pj_no_ll).performClick();
		// Tab clicks post work to the main looper; idling it lets the list switch to the handed-in
		// evaluations before it is polled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView done = list(activity);
		assertEquals(1, done.getAdapter().getCount());
		assertEquals("开学教学评价", ((TextView) done.getAdapter().getView(0, null, done).findViewById(R.id.title)).getText().toString());

		activity.findViewById(R.id.pj_mine_ll).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView reviews = list(activity);
		View review = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("课堂表现积极", ((TextView) review.findViewById(R.id.content_tv)).getText().toString());
	}
}
