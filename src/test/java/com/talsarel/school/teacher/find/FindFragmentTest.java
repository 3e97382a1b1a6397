/*
 * Covers the teacher's Find tab, whose web page reaches native screens through a JavaScript
 * interface registered as findjsi. The tests select the tab, check the loaded URL, and then call
 * the bridge methods directly by reflection, as the page's script would. Started screens are only
 * recorded, so the test reads them back and builds each one with Robolectric.
 */
package com.talsarel.school.teacher.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.find.NetCourseActivity;
import com.talsarel.school.modules.find.NetCourseDetailsActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.questionnaire.TeaQuestionnaireActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G1 (teacher): the Find tab shows the platform's teacher index; its page opens native screens through findjsi. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	/**
	 * Created in setUp and stopped in tearDown, once per test.
	 */
	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void findPageOpensTheQuestionnaires() throws Exception {
		Object bridge = bridge();
		// The bridge is held only as an Object, so its method is looked up by name. A missing
		// method throws NoSuchMethodException and fails the test.
		bridge.getClass().getMethod("questionnaireOnClick").invoke(bridge);
		assertEquals(TeaQuestionnaireActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	/** G4 (teacher): the page's 网络课程 lists the teacher's own net courses; one opens with its courseware. */
	@Test
	public void netCoursesAreTheTeachersOwn() throws Exception {
		Object bridge = bridge();
		bridge.getClass().getMethod("netCourseOnClicked").invoke(bridge);
		Intent next = nextScreen();
		assertEquals(NetCourseActivity.class.getName(), next.getComponent().getClassName());
		NetCourseActivity list = Robolectric.buildActivity(NetCourseActivity.class, next).setup().get();
		// The pull-to-refresh view wraps the real ListView, and the test works on that inner list.
		ListView courses = ((PullToRefreshListView) list.findViewById(R.id.netcurses_lv)).getRefreshableView();
		// Needs one course in the adapter and a laid-out child as well, because the checks below
		// and the touch use getChildAt(0).
		TeacherPlatform.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 1 && courses.getChildCount() > 0);
		assertEquals("高等数学网络课", ((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.course_name_tv)).getText().toString());
		assertFalse("no 申请 on the row", courses.getChildAt(0).findViewById(R.id.apply_btn).isShown());
		// a finger on the course's name in its row
		FullScreen.touchRow(courses.getChildAt(0).findViewById(R.id.course_name_tv));

		// The details screen is started from the list activity, so its intent is read from that
		// activity's shadow and not from the application.
		NetCourseDetailsActivity course = Robolectric.buildActivity(NetCourseDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView courseware = course.findViewById(R.id.content_lv);
		TeacherPlatform.waitFor(() -> courseware.getAdapter() != null && courseware.getAdapter().getCount() == 1);
		assertEquals("王老师", ((TextView) course.findViewById(R.id.teacher_name_tv)).getText().toString());
		assertEquals("第一讲 函数与极限", ((TextView) courseware.getAdapter().getView(0, null, courseware).findViewById(R.id.name_tv)).getText().toString());
	}

	/** The Find tab's page (the platform's teacher index) and its findjsi bridge. */
	private Object bridge() {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_d).performClick();
		// Idling the main looper lets the tab switch commit, so fragment 3 has a view before it is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		FindFragment find = (FindFragment) main.fragments.get(3);
		// The X5 view hands on to an android WebView inside it.
		WebView page = TeacherPlatform.find(find.getView().findViewById(R.id.find_web), WebView.class);
		// Confirms that the page loaded is the teacher index before its bridge is used.
		assertEquals(ApiConfig.curseIndexTeacherUrl, shadowOf(page).getLastLoadedUrl());
		// Returns the object registered under findjsi, which is null if the page never registered
		// it.
		return shadowOf(page).getJavascriptInterface("findjsi");
	}

	/** The next screen the app starts. */
	private static Intent nextScreen() throws InterruptedException {
		// Skips recorded intents that name no component, the same draining the attendance test
		// uses, and waits for the first explicit start.
		Intent next = TeacherPlatform.waitFor(() -> {
			Intent i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			while (i != null && i.getComponent() == null) {
				i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			}
			return i;
		});
		assertNotNull(next);
		return next;
	}
}
