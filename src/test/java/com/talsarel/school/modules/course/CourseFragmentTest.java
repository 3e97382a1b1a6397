/*
 * Checks the student's course tab end to end. It covers the term label and the first school course
 * row, and the details intent that row starts. It then covers the switch to self-built courses and
 * the join QR code one of them opens. setUp starts a fresh local server and logs the student in,
 * and tearDown stops the server.
 */
package com.talsarel.school.modules.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.item.JoinPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F1: the course tab lists my school courses of the current term and my self-built courses, with a join QR. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Started before the login, so the app's addresses already point at this server's port.
		server = CourseTests.startServer();
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsSchoolAndSelfBuiltCourses() throws Exception {
		MainActivity host = main;
		// courseTab waits for rows, then empties the queue of activities started during login, so
		// the next started intent is the row's.
		ListView schoolList = CourseTests.courseTab(host);
		assertEquals("2023-2024学年第二学期", ((TextView) host.findViewById(R.id.tv_schoolyear)).getText().toString());
		// A fresh view for row 0, read for its texts and then passed as the clicked view.
		View row = schoolList.getAdapter().getView(0, null, schoolList);
		assertEquals("高等数学", ((TextView) row.findViewById(R.id.curse_name_tv)).getText().toString());
		assertEquals("已进行25%", ((TextView) row.findViewById(R.id.curse_progress_tv)).getText().toString());
		schoolList.performItemClick(row, 0, 0);
		Intent details = shadowOf(host).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The course travels as a Serializable extra, and only its id is checked.
		assertEquals("c1", ((Course) details.getSerializableExtra("course")).getCourse_id());

		host.findViewById(R.id.build_course_tv).performClick();
		// The refreshable view is the plain ListView inside the pull-to-refresh wrapper. Its
		// adapter is filled after a reply, hence the wait.
		ListView builtList = ((PullToRefreshListView) host.findViewById(R.id.curses_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> builtList.getAdapter() != null && builtList.getAdapter().getCount() > 0);
		View built = builtList.getAdapter().getView(0, null, builtList);
		assertEquals("摄影入门", ((TextView) built.findViewById(R.id.name_tv)).getText().toString());
		built.findViewById(R.id.pic_iv).performClick();
		Intent join = shadowOf(host).getNextStartedActivity();
		assertEquals(JoinPicActivity.class.getName(), join.getComponent().getClassName());
		// Building the started screen from its intent is what makes it draw the QR code into
		// pic_iv.
		JoinPicActivity pic = Robolectric.buildActivity(JoinPicActivity.class, join).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.pic_iv)).getDrawable()).getBitmap();
		// The first result of ScanUtil's decode is read, and the QR code must decode to b1.
		assertEquals("b1", ScanUtil.decodeWithBitmap(pic, qr, null)[0].getOriginalValue());

	}
}
