/*
 * Tests the 爱生选课 tab. The first test opens it from the course tab, waits for the two category
 * pages, reads the first course of the 全部 page and opens it in LoveCourseWebViewActivity. It then
 * checks that the loaded URL carries the user and course ids and an md5 built from the key, the
 * timestamp and those ids, and that the portal serves the page. The second test restarts the
 * server on a data folder with an empty subject list and hosts LoveCourseFragment alone, expecting
 * the no-data toast.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.item.fragments.LoveCourseFragment;
import com.talsarel.school.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.SchoolServer;

/** F2: 爱生选课 shows a category's courses and opens one in the portal, signed for this user. */
@RunWith(RobolectricTestRunner.class)
public class LoveCourseFragmentTest {

	/**
	 * Each test gets a fresh folder, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// Each test starts from a fresh server and a student's MainActivity.
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensACourseOfTheFirstCategory() throws Exception {
		CourseTests.courseTab(main);
		View tab = main.findViewById(R.id.love_course_tv);
		assertEquals(View.VISIBLE, tab.getVisibility());
		tab.performClick();
		ViewFlow pages = (ViewFlow) main.findViewById(R.id.love_viewflow);
		// The pages adapter is set asynchronously, so the wait is for it to exist and to hold both
		// pages.
		CourseTests.waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		assertEquals(2, pages.getAdapter().getCount()); // 全部 + 数学

		// getItem returns the page view itself, and index 0 is the 全部 page.
		View allPage = (View) pages.getAdapter().getItem(0);
		ListView list = ((PullToRefreshListView) allPage.findViewById(R.id.mlistview)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("课程名称:  线性代数", ((TextView) row.findViewById(R.id.tv_coursename)).getText().toString());

		// The click goes through the list's item-click listener, and the host activity starts the
		// portal screen.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		LoveCourseWebViewActivity portal = Robolectric.buildActivity(LoveCourseWebViewActivity.class, next).setup().get();
		String url = shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl();
		// userId=1001 is followed by "&", which pins the id's full value.
		assertTrue(url, url.contains("/app/page/icourses_share_course.html?userId=1001&"));
		assertTrue(url, url.contains("&courseId=ic1&equipType=phone"));
		Uri uri = Uri.parse(url);
		// The signature is the key, the URL's timestamp, the course id ic1 and the user id 1001,
		// concatenated in that order and hashed with MD5.
		String signed = "YOUR_SECRET_KEY" + uri.getQueryParameter("timestamp") + "ic1" + "1001";
		assertEquals(new Md5Util().MD5Encode(signed), uri.getQueryParameter("md5"));
		// the portal serves the page
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	/** The tab is built for every student; a school with no categories gets the no-data note, not a crash. */
	@Test
	public void saysSoWhenTheSchoolHasNoCategories() throws Exception {
		// The default server is stopped so that a server with the prepared data folder can take
		// its place.
		server.stop();
		File data = tmp.newFolder();
		File subjects = new File(data, "app/school/subject.action.json");
		subjects.getParentFile().mkdirs();
		// The subject reply is an empty result array, which means a school with no categories.
		Files.write(subjects.toPath(), "{\"result\":[]}".getBytes(StandardCharsets.UTF_8));
		server = CourseTests.startServer(data);
		// A plain FragmentActivity hosts the fragment on its own, with no MainActivity around it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its category request starts before the wait.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoveCourseFragment()).commitNow();
		// The expected text is read from the app's resources, so a change in wording does not
		// break the test.
		String noData = host.getString(R.string.NoData);
		CourseTests.waitUntil(() -> ShadowToast.showedToast(noData));
		assertTrue(ShadowToast.showedToast(noData));
	}
}
