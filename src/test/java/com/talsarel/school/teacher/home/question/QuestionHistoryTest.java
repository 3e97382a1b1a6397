package com.talsarel.school.teacher.home.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K10: the questions asked in a course, with their right rate, and a question's result page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionHistoryTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/**
	 * Unwraps the ListView inside the pull-to-refresh view; its header views come before the data
	 * rows.
	 */
	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	@Test
	public void courseQuestionsShowTheirRightRateAndOpenTheirResults() throws Exception {
		TeacherHistoryQuestionActivity history = Robolectric.buildActivity(TeacherHistoryQuestionActivity.class).setup().get();
		ListView courses = list(history);
		assertNotNull(TeacherPlatform.waitFor(() -> courses.getAdapter().getCount() > courses.getHeaderViewsCount() ? true : null));
		courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(TeacherHistoryQuestionDetailsActivity.class.getName(), next.getComponent().getClassName());

		TeacherHistoryQuestionDetailsActivity details = Robolectric.buildActivity(TeacherHistoryQuestionDetailsActivity.class, next).setup().get();
		ListView questions = list(details);
		assertNotNull(TeacherPlatform.waitFor(() -> questions.getAdapter().getCount() > questions.getHeaderViewsCount() ? true : null));
		// getChildAt returns a row only once the list has laid it out, so this is polled
		// separately from the adapter count.
		View row = TeacherPlatform.waitFor(() -> questions.getChildAt(questions.getHeaderViewsCount()));
		assertTrue(!row.findViewById(R.id.rightTextView).isShown()); // qrec1 is of type 3: no right/wrong counts
		assertEquals("正确率50%", ((TextView) row.findViewById(R.id.rightRateTextView)).getText().toString());
		assertEquals("2026-12-16", ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());
		// The laid-out row is passed as the clicked view, so the click carries the view the list
		// shows.
		questions.performItemClick(row, questions.getHeaderViewsCount(), 0);
		Intent result = shadowOf(details).getNextStartedActivity();
		assertEquals(TeaQuestionSubjectiveResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("qrec1", result.getStringExtra("QuestionRecordId"));
	}
}
