/*
 * Checks the course works screen and its publish page against a local school server that is
 * started before the test and stopped after it. The test touches the 作品 tile, reads the first
 * work, praises it and waits for the praise line to change. It then opens the publish page, picks
 * a 展示事项 from its dialog, enters text and publishes, expecting a success toast and a RESULT_OK
 * finish.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** F11: 作品 lists the works shown in the course; a new work is published under a chosen 展示事项. */
@RunWith(RobolectricTestRunner.class)
public class WorksActivityTest {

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
	public void listsAndPublishesWorks() throws Exception {
		// the course tab, my course 高等数学 (c1), a finger on its 作品 tile
		Intent intent = CourseTests.touchTile(CourseTests.openCourse(main, "高等数学"), "作品");
		WorksActivity activity = Robolectric.buildActivity(WorksActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		// Waits for at least one row, because the works come from the server.
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我的摄影作品：晨光", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		// the work has no voice: its row shows no voice icon nor length
		CourseTests.assertFirstRowHasNoVoice(list);
		// 赞 on another's work names me under it
		row.findViewById(R.id.delete_tv).performClick();
		// The praise goes to the server and the row is redrawn from the reply, so the text is
		// polled on a freshly made row view, not the one held in row.
		CourseTests.waitUntil(() -> "张同学觉得很赞".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.praise_tv)).getText().toString()));
		assertEquals("张同学觉得很赞", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.praise_tv)).getText().toString());

		// The title bar control opens the publish page; its started intent is replayed into a
		// built activity.
		activity.findViewById(R.id.okRelativeLayout).performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		PublishWorkActivity page = Robolectric.buildActivity(PublishWorkActivity.class, publish).setup().get();
		CourseTests.assertVoiceSwitch(page);
		page.findViewById(R.id.xyzs_btn).performClick();
		CourseTests.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog items = ShadowDialog.getLatestDialog();
		// Confirming the dialog as it opens selects 期末作品展 from the shipped data.
		items.findViewById(R.id.ok_tv).performClick();
		assertEquals("期末作品展", ((TextView) page.findViewById(R.id.xyzs_tv)).getText().toString());

		((EditText) page.findViewById(R.id.text_et)).setText("晨光中的校园");
		page.findViewById(R.id.finish_btn).performClick();
		// Publishing waits on the server; the page finishing marks that the answer has come.
		CourseTests.waitUntil(page::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}
}
