/*
 * Exercises the chapter homework list in three tests: handing in open homework and commenting on
 * it, paging with a pull-up across a leave-and-return, and the hidden not-handed-in mark on open
 * homework. Each test builds the activity from an intent carrying the course id, the section id
 * and the chapter name. It then polls until the inner list of the PullToRefreshListView holds the
 * first page of one row. The comment flow goes through CourseTests.commentOnFirstRow, which
 * returns the text of what was sent. Row 0 is then fetched fresh from the adapter, so the checks
 * see its current data rather than a view built earlier.
 */
package com.talsarel.school.modules.course.chapter.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** F6: a chapter's homework list, from which open homework is handed in; a comment on one. */
@RunWith(RobolectricTestRunner.class)
public class ChapterHomeWorkActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void openHomeworkIsHandedInFromTheList() throws Exception {
		Intent intent = new Intent(SchoolApplication.getInstance(), ChapterHomeWorkActivity.class)
				.putExtra("course_id", "c1").putExtra("sectionId", "sec1").putExtra("chapterName", "第一章");
		ChapterHomeWorkActivity activity = Robolectric.buildActivity(ChapterHomeWorkActivity.class, intent).setup().get();

		// The adapter lives on the inner list from getRefreshableView, not on the
		// PullToRefreshListView wrapper.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("完成习题1-3", ((TextView) row.findViewById(R.id.tv_homeword_content)).getText().toString());
		TextView status = row.findViewById(R.id.tv_status);
		assertEquals("交作业", status.getText().toString());

		// Tapping 交作业 must start SubmitChapterHomeWorkActivity with the row's YuXi under data and
		// the section id passed on from this screen's extras.
		status.performClick();
		Intent submit = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitChapterHomeWorkActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("hw1", ((YuXi) submit.getSerializableExtra("data")).getId());
		assertEquals("sec1", submit.getStringExtra("sectionId"));

		// a finger on the homework's 评论; the keyboard opens the comment bar, whose 发送 sends the typed comment
		String sent = CourseTests.commentOnFirstRow(activity, list, "第2题怎么做");
		// sent also serves as the failure message, so a mismatch shows the whole request text.
		// That text must pair the homework id hw1 with the typed content.
		assertTrue(sent, sent.contains("courseEntryId=hw1 content=第2题怎么做"));
		// the row shows its new comment, and its count
		assertTrue(StandInPlatform.waitFor(() -> "1".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_tv)).getText().toString())));
		ListView comments = list.getAdapter().getView(0, null, list).findViewById(R.id.listView_comment);
		// The comment cell's text ends with a space after the content, and the equality includes
		// that space.
		assertEquals("第2题怎么做 ", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_comment_content)).getText().toString());
	}

	@Test
	public void aPulledUpPageIsNotAddedAgainWhenTheScreenComesBack() throws Exception {
		Intent intent = new Intent(SchoolApplication.getInstance(), ChapterHomeWorkActivity.class)
				.putExtra("course_id", "c1").putExtra("sectionId", "sec1").putExtra("chapterName", "第一章");
		// The controller is kept, not just the activity, so the same instance can later be paused,
		// stopped and restarted.
		ActivityController<ChapterHomeWorkActivity> controller = Robolectric.buildActivity(ChapterHomeWorkActivity.class, intent).setup();
		PullToRefreshListView pull = controller.get().findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		// a finger pulls the list up at its end: the next page (the stand-in sends the same homework) is added
		FullScreen.drag(pull, 250);
		// A count of 2 shows that the second page was appended after the first rather than
		// replacing it.
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter().getCount() == 2));

		// the user leaves the screen and comes back: the list is loaded again from its first page
		controller.pause().stop().restart().start().resume();
		// Waiting for any count other than 2 and then requiring exactly 1 shows that the list went
		// back to its first page. Appending a third row or keeping both rows would fail the test.
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter().getCount() != 2));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void openHomeworkIsNotMarkedAsNotHandedIn() throws Exception {
		Intent intent = new Intent(SchoolApplication.getInstance(), ChapterHomeWorkActivity.class)
				.putExtra("course_id", "c1").putExtra("sectionId", "sec1").putExtra("chapterName", "第一章");
		ChapterHomeWorkActivity activity = Robolectric.buildActivity(ChapterHomeWorkActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("交作业", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		// The mark must be GONE; INVISIBLE would still fail the test.
		assertEquals(View.GONE, row.findViewById(R.id.tv_no_submit).getVisibility());
	}
}
