/*
 * Checks the chapter preview list. The chapter name from the intent is shown, two preview tasks
 * load after setup, and each row shows its text, whether it is done and the pages marked as not
 * understood. Commenting goes through CourseTests.commentOnFirstRow, as on the homework list. Row
 * 0 is then re-read from the adapter to check the comment count and the comment text. The text
 * helper reads a TextView's text in a row by its id.
 */
package com.talsarel.school.modules.course.chapter.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.questiontest.StandInPlatform;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F5: the preview tasks of a chapter, done or not, with the pages marked as not understood; a comment on one. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPreviewActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void previewTasksOfTheChapterAreListed() throws Exception {
		Intent intent = new Intent(SchoolApplication.getInstance(), ChapterPreviewActivity.class)
				.putExtra("course_id", "c1").putExtra("sectionId", "sec1").putExtra("chapterName", "第一章");
		ChapterPreviewActivity activity = Robolectric.buildActivity(ChapterPreviewActivity.class, intent).setup().get();
		assertEquals("第一章", ((TextView) activity.findViewById(R.id.tv_chapter_name)).getText().toString());

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// Two rows must be present before the adapter is captured and both rows are read.
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		ListAdapter rows = list.getAdapter();
		View reading = rows.getView(0, null, list);
		assertEquals("读第一章课件", text(reading, R.id.tv_homeword_content));
		assertEquals("未完成", text(reading, R.id.tv_complete));
		// The not-understood pages follow a fixed prefix and are joined with 、, here pages 3 and 5
		// of the first task.
		assertEquals("已标记不懂页数: 第3页、第5页", text(reading, R.id.tv_no_understand_people));
		assertEquals("已完成", text(rows.getView(1, null, list), R.id.tv_complete));

		// a finger on the first preview's 评论; the keyboard opens,
		// which opens the comment bar; its 发送 sends the typed comment
		String sent = CourseTests.commentOnFirstRow(activity, list, "第3页没看懂");
		// The request must carry the first task's id p1 with the typed text; sent doubles as the
		// failure message.
		assertTrue(sent, sent.contains("courseEntryId=p1 content=第3页没看懂"));
		// the row shows its new comment, and its count
		assertTrue(StandInPlatform.waitFor(() -> "1".equals(text(rows.getView(0, null, list), R.id.comment_tv))));
		ListView comments = rows.getView(0, null, list).findViewById(R.id.listView_comment);
		// The shown comment ends with a trailing space, and the equality includes it.
		assertEquals("第3页没看懂 ", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment_content));
	}
}
