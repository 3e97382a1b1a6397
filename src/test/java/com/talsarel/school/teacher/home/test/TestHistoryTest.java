/*
 * Robolectric tests follow a teacher from a course's past tests to one test's statistics, checking
 * the shipped platform's counts on each screen. The first test clicks the first data row in
 * TeacherHistoryTestActivity and builds ClassroomDetailsActivity from the started intent. From
 * there it opens TeaTestDetailsActivity, checks the answer counts, score band, chart text and
 * scrolling, and each step waits for loaded rows before clicking. The second test gives the
 * platform a statistics answer with no accuracy rows and checks that the totals still show.
 */
package com.talsarel.school.teacher.home.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.test.activity.ClassroomDetailsActivity;
import com.talsarel.school.teacher.home.test.activity.TeaTestDetailsActivity;
import com.talsarel.school.teacher.home.test.activity.TeacherHistoryTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L4: a course's past tests, and a test's statistics (who answered, score bands, the totals). */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTest {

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
	 * Both list screens keep their ListView inside a PullToRefreshListView under R.id.listView,
	 * and the inner list's positions count its header views.
	 */
	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	@Test
	public void courseTestsOpenTheirStatistics() throws Exception {

		TeacherHistoryTestActivity history = Robolectric.buildActivity(TeacherHistoryTestActivity.class).setup().get();
		ListView courses = list(history);
		// A count above the header count means at least one course row has loaded.
		assertNotNull(TeacherPlatform.waitFor(() -> courses.getAdapter().getCount() > courses.getHeaderViewsCount() ? true : null));
		// Position getHeaderViewsCount is the first data row, here the first course.
		courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(ClassroomDetailsActivity.class.getName(), next.getComponent().getClassName());

		ClassroomDetailsActivity course = Robolectric.buildActivity(ClassroomDetailsActivity.class, next).setup().get();
		ListView records = list(course);
		assertNotNull(TeacherPlatform.waitFor(() -> records.getAdapter().getCount() > records.getHeaderViewsCount() ? true : null));
		// the record's row counts who answered and who did not, as its statistics below do
		View record = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
		// 38 answered plus 2 not answered makes the 40 shown as the total on the statistics
		// screen.
		assertEquals("38人", ((TextView) record.findViewById(R.id.tv_already_answer)).getText().toString());
		assertEquals("2人", ((TextView) record.findViewById(R.id.tv_no_answer)).getText().toString());
		records.performItemClick(null, records.getHeaderViewsCount(), 0);
		Intent details = shadowOf(course).getNextStartedActivity();
		assertEquals(TeaTestDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("er7", details.getStringExtra("examRecordId"));

		TeaTestDetailsActivity stats = Robolectric.buildActivity(TeaTestDetailsActivity.class, details).setup().get();
		TextView notAnswered = stats.findViewById(R.id.tv_no_answer_num);
		// Only the not-answered label is waited on, and once it shows (2人) the other fields are
		// asserted directly.
		assertNotNull(TeacherPlatform.waitFor(() -> notAnswered.getText().toString().contains("(2人)") ? true : null));
		assertEquals("总人数", ((TextView) stats.findViewById(R.id.tv_name1)).getText().toString());
		assertEquals("40人", ((TextView) stats.findViewById(R.id.tv_total_people)).getText().toString());
		assertEquals("38人", ((TextView) stats.findViewById(R.id.tv_already_answer_people)).getText().toString());
		// The band label is followed by two spaces and the count in parentheses.
		assertEquals("90-100分  (1人)", ((TextView) stats.findViewById(R.id.tv_90_100_score)).getText().toString());
		// the accuracy chart is drawn from the record's data (not its loading text)
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
		stats.findViewById(R.id.CombinedChart_test).draw(canvas);
		StringBuilder drawn = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		}
		// The drawn text is the failure message, so a failing run shows what the chart actually
		// drew.
		assertTrue(drawn.toString(), drawn.toString().contains("第1题 100%  第2题 50%"));
		// the name lists lie below the chart, on the screen scrolled down
		ScrollView page = TeacherPlatform.find(stats.getWindow().getDecorView(), ScrollView.class);
		View names = stats.findViewById(R.id.gridview_no_answer);
		// The grid has a height and the scroll content is taller than its viewport, so scrolling
		// to the grid's bottom has to move the page.
		assertTrue(names.getHeight() > 0 && page.getChildAt(0).getHeight() > page.getHeight());
		page.scrollTo(0, names.getBottom());
		assertTrue(page.getScrollY() > 0);
	}

	@Test
	public void statisticsOfATestNobodyAnsweredShowTheirTotals() throws Exception {
		// the platform has no accuracy row for a test of which no question was answered
		platform.put("app/exam/exam_statistics.action/examRecordId=er8", "{\"STATUS\":\"0\",\"result\":{\"accuracyData\":[],\"isNotData\":\"王同学,李同学\","
				+ "\"collectData\":[{\"name\":\"总人数\",\"num\":\"2\"},{\"name\":\"已答人数\",\"num\":\"0\"},{\"name\":\"未答人数\",\"num\":\"2\"}]}}");
		// The intent is built directly on the platform's main activity, with a record id (er8) of
		// its own.
		Intent details = new Intent(platform.main, TeaTestDetailsActivity.class).putExtra("title", "第二章测验").putExtra("examRecordId", "er8");
		TeaTestDetailsActivity stats = Robolectric.buildActivity(TeaTestDetailsActivity.class, details).setup().get();
		TextView notAnswered = stats.findViewById(R.id.tv_no_answer_num);
		assertNotNull(TeacherPlatform.waitFor(() -> notAnswered.getText().toString().contains("(2人)") ? true : null));
		assertEquals("2人", ((TextView) stats.findViewById(R.id.tv_total_people)).getText().toString());
	}
}
