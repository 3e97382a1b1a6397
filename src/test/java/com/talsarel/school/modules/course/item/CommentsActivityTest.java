/*
 * Tests CommentsActivity against StandInPlatform, which is opened before and closed after each
 * test. A preview task with an empty comment list is passed as the yuxi extra with type "yuxi".
 * The test waits for the list adapter, types a draft and drags the list down, then checks that the
 * draft is still in the input.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comments of a preview task or homework, where a comment is typed and sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		// A fresh platform for each test, so no comments carry over from an earlier run.
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		// Closing in tearDown also runs when the test fails.
		platform.close();
	}

	@Test
	public void aTypedCommentStaysWhenTheListIsPulled() throws Exception {
		YuXi yuXi = new YuXi();
		yuXi.setId("hw1");
		yuXi.setCreateDate("2024-03-05 10:00:00");
		// An empty list up front means the screen starts with no comment rows.
		yuXi.setComments(new ArrayList<>());
		Intent intent = new Intent(SchoolApplication.getInstance(), CommentsActivity.class)
				.putExtra("yuxi", yuXi).putExtra("type", "yuxi");
		CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		// The pull-to-refresh view wraps the real ListView, and getRefreshableView returns that
		// inner list.
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
		// waitFor returns whether the condition came true in time, and assertTrue fails the test
		// if it did not.
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null));
		EditText input = activity.findViewById(R.id.et_sendmessage);
		// The draft is set before the pull, so the pull is what puts it at risk.
		input.setText("第2题怎么做");

		// a finger pulls the list down before 发送 is tapped: the keyboard goes, the draft stays
		FullScreen.drag(activity.findViewById(R.id.listView), -250);
		// A negative drag of 250 is the downward pull, and the text must survive it unchanged.
		assertEquals("第2题怎么做", input.getText().toString());
	}
}
