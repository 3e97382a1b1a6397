/*
 * Tests that CaptureActivity, opened with flag "join", joins a course by a typed code against a
 * SchoolServer started for the test with the student logged in. The test types the code, presses
 * the confirm button, and polls the main looper until the screen finishes. It then checks the
 * success toast and the OK result.
 */
package com.talsarel.school.modules.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** F3: the join screen (CaptureActivity, flag "join") joins a course by its code. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed in, and the actual port is read back for the app's address.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typedCourseCodeJoinsCourse() throws Exception {
		// the shipped student (uuid-1001) types course code 1234567, which the platform joins (app_joinCourse.shtml)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("flag", "join");
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.code_et)).setText(" 1234567 ");
		activity.findViewById(R.id.sure_btn).performClick();

		// Up to 200 rounds of 20 ms (about 4 s) of sleeping and running posted work. A timeout is
		// not failed here; the toast and result assertions catch it.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("加入课程成功", ShadowToast.getTextOfLatestToast());
		// The screen sets RESULT_OK before it finishes, so the screen that opened it can tell the
		// join went through.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
