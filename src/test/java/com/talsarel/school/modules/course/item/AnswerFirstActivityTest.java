/*
 * Opens the quick-response screen the way a push would, with quickResponseId qk1, after a student
 * has signed in against a SchoolServer. Pressing the buzzer, which must be drawn, has to send the
 * answer and close the screen with the toast 抢答成功. It also has to write the response id and the
 * user id into the IsAnswerResult preferences.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.content.SharedPreferences;

import com.talsarel.school.R;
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

/** E4: tapping the buzzer answers the quick-response and remembers which one was answered. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFirstActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// The returned main activity is not kept. Signing in is still needed, since the
		// preferences must later hold user 1001.
		CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void buzzingInAnswersAndClosesTheScreen() throws Exception {
		// as the teacher's quick-response push opens it, with the id the platform gave that push
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerFirstActivity.class).putExtra("quickResponseId", "qk1");
		AnswerFirstActivity activity = Robolectric.buildActivity(AnswerFirstActivity.class, intent).setup().get();
		android.widget.ImageView buzzer = activity.findViewById(R.id.iv_answer_first);
		// The buzzer must have a drawable and a visible area, so a click on a view that is not
		// seen cannot pass the test.
		assertTrue("the buzzer is drawn on screen", buzzer.getDrawable() != null && buzzer.getGlobalVisibleRect(new Rect()));
		buzzer.performClick();
		// The screen finishes only after the reply, so the test waits for that before it reads the
		// toast and the preferences.
		CourseTests.waitUntil(activity::isFinishing);

		assertTrue(activity.isFinishing());
		assertEquals("抢答成功", ShadowToast.getTextOfLatestToast());
		// The file is opened by the name IsAnswerResult in private mode, which must match the name
		// the screen writes to.
		SharedPreferences prefs = activity.getSharedPreferences("IsAnswerResult", Context.MODE_PRIVATE);
		assertEquals("qk1", prefs.getString("quickResponseId", null));
		assertEquals("1001", prefs.getString("userId", null));
	}
}
