package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F16: 讨论 lists the course discussion, and 写讨论 posts a new entry. */
@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsAndPostsDiscussion() throws Exception {
		// the course tab, my course 高等数学 (c1), a finger on its 讨论 tile
		Intent intent = CourseTests.touchTile(CourseTests.openCourse(main, "高等数学"), "讨论");
		DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("极限的定义怎么理解？", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		activity.findViewById(R.id.okRelativeLayout).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals("c1", write.getStringExtra("courseid"));
		SendCourseDiscussActivity send = Robolectric.buildActivity(SendCourseDiscussActivity.class, write).setup().get();
		// a finger on the voice/text switch shows the hold-to-talk button with its words, and again text input
		FullScreen.touch(send.findViewById(R.id.iv_tag));
		TextView hold = send.findViewById(R.id.tv_record);
		assertTrue(hold.isShown() && hold.getWidth() > 0 && "按住 说话".contentEquals(hold.getText()));
		FullScreen.touch(send.findViewById(R.id.iv_tag));
		((EditText) send.findViewById(R.id.et_record)).setText("可以看作无限逼近");
		send.findViewById(R.id.bt_done).performClick();
		CourseTests.waitUntil(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
	}

	/** After a pull up, coming back from 写讨论 with a new entry shows the first page again, once. */
	@Test
	public void listAfterWritingShowsFirstPageOnce() throws Exception {
		Intent intent = CourseTests.touchTile(CourseTests.openCourse(main, "高等数学"), "讨论");
		DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		int page = list.getAdapter().getCount();
		// a finger pulls the list up for more; the stand-in server answers every page alike
		FullScreen.drag(list, 300);
		CourseTests.waitUntil(() -> list.getAdapter().getCount() == 2 * page);
		assertEquals(2 * page, list.getAdapter().getCount());

		activity.findViewById(R.id.okRelativeLayout).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		CourseTests.waitUntil(() -> list.getAdapter().getCount() != 2 * page);
		assertEquals(page, list.getAdapter().getCount());
	}
}
