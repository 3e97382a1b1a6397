/*
 * Tests the 加入课程 screen against the local school server. The join helper opens a fresh screen,
 * types a code and taps the confirm button. It waits for the screen to finish, checks the result
 * code and returns the latest toast. One test uses a code the server accepts and the other a code
 * for a course already joined, and the toast tells the two outcomes apart.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** F3: the course tab's "加入课程" screen joins a course by its code and tells why a join failed. */
@RunWith(RobolectricTestRunner.class)
public class JoinCourseActivityTest {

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

	/**
	 * The screen ends with RESULT_OK whether or not the join worked, so only the returned toast
	 * text shows the outcome.
	 */
	private String join(String code) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinCourseActivity.class);
		JoinCourseActivity activity = Robolectric.buildActivity(JoinCourseActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.code_et)).setText(code);
		activity.findViewById(R.id.sure_btn).performClick();
		// The finish comes after the server reply, so waiting for it also waits for the toast.
		CourseTests.waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void joinsByCode() throws Exception {
		// 1234567 is a code that the test server accepts for a join.
		assertEquals("加入课程成功", join("1234567"));
	}

	@Test
	public void saysWhenAlreadyJoined() throws Exception {
		// 7654321 names a course the student is already in, and the reply's reason appears in the
		// toast.
		assertEquals("已加入该课程,加入课程失败", join("7654321"));
	}
}
