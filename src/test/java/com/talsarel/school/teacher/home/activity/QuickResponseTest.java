package com.talsarel.school.teacher.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.teacher.home.TeacherPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K7: the teacher starts a quick response for two students and sees who answered first. */
@RunWith(RobolectricTestRunner.class)
public class QuickResponseTest {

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
	public void chosenCountIsSentAndTheFirstAnswersShow() throws Exception {
		TeaAnswerFirstActivity start = Robolectric.buildActivity(TeaAnswerFirstActivity.class,
				new Intent().putExtra("students", 30)).setup().get();
		GridView counts = start.findViewById(R.id.gridView);
		// Clicks position 1 with that cell's own adapter view, which is the second count the grid
		// offers.
		counts.performItemClick(counts.getAdapter().getView(1, null, counts), 1, 1);
		start.findViewById(R.id.tv_sure).performClick();

		// waitFor idles the main looper until the start request's answer has been handled and the
		// next activity started; if nothing starts within its rounds, it returns null and the next
		// line fails.
		Intent wait = TeacherPlatform.waitFor(() -> shadowOf(start).getNextStartedActivity());
		assertEquals(TeaWaitAnswerFirstActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("qk1", wait.getStringExtra("quickResponseId"));

		TeaWaitAnswerFirstActivity waiting = Robolectric.buildActivity(TeaWaitAnswerFirstActivity.class, wait).setup().get();
		TextView status = waiting.findViewById(R.id.tv_wait_answer);
		assertNotNull(TeacherPlatform.waitFor(() -> "已有1人抢答".contentEquals(status.getText()) ? true : null));
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'10'", "'quickResponseId':'qk1'")));
	}
}
