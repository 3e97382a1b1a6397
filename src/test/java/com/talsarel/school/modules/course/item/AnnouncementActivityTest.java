/*
 * Walks from a signed-in student's main screen to the 公告 tile of course 高等数学, against a
 * SchoolServer started for each test. It then checks the announcement list and its 预览 action. The
 * list holds one notice with its name and a view count. Tapping preview starts
 * PreviewNoticeActivity, whose WebView must have been asked to load the notice page with the user
 * id and the notice id, and a real request to that url must answer 200.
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

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F18: the course's announcements are listed, and 预览 opens the notice page for this user. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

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
	public void listsNoticesAndOpensOne() throws Exception {
		// the course tab, my course 高等数学 (c1), its 公告 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "公告");
		AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_announcement);
		// waitUntil returns once any rows arrive; the exact count is asserted separately, so a
		// wrong count fails with its number.
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("期中考试安排", ((TextView) row.findViewById(R.id.tv_notice_name)).getText().toString());
		assertEquals("查看12次", ((TextView) row.findViewById(R.id.tv_look_time)).getText().toString());

		row.findViewById(R.id.tv_notice_preview).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		PreviewNoticeActivity preview = Robolectric.buildActivity(PreviewNoticeActivity.class, next).setup().get();
		// getLastLoadedUrl reads what the WebView was asked to load; Robolectric renders no page.
		String url = shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl();
		// Only the suffix is compared because the host and port depend on where the server
		// started. userId 1001 is the signed-in student, the same id the quick-response test finds
		// stored.
		assertTrue(url, url.endsWith("/app/page/look_course_notice_web.html?userId=1001&noticeId=n1"));
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
