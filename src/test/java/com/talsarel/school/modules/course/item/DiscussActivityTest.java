package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/** F16: 讨论 lists the course discussion, and 写讨论 posts a new entry. */
@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		CourseTests.signIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsAndPostsDiscussion() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class)
				.putExtra("course_id", "c1").putExtra("courseSch_id", "");
		DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("极限的定义怎么理解？", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

		activity.findViewById(R.id.okRelativeLayout).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals("c1", write.getStringExtra("courseid"));
		SendCourseDiscussActivity send = Robolectric.buildActivity(SendCourseDiscussActivity.class, write).setup().get();
		((EditText) send.findViewById(R.id.et_record)).setText("可以看作无限逼近");
		send.findViewById(R.id.bt_done).performClick();
		CourseTests.waitUntil(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
	}
}
