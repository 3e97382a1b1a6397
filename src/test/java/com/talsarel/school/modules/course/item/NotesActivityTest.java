/*
 * Tests the 笔记 screen of the 高等数学 course against the local school server. The test reads the class
 * notes' first row and checks that it has no delete control, its relative age and that a praise
 * raises its count. It then switches to 我的笔记, checks the first of my notes and deletes it through
 * the confirm dialog until the list is empty. content() reads the first row's text for both lists.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** F8: 笔记 shows the class's notes, 我的笔记 shows mine, and I can delete one of mine. */
@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// Each test starts from a fresh server and a student's MainActivity.
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String content(ListView list) {
		// Callers must wait for at least one row before calling this.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void classNotesMyNotesAndDeletingMine() throws Exception {
		// the course tab, my course 高等数学 (c1), its 笔记 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "笔记");
		NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		// The list is filled from the server reply after setup.
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("第一节课的板书要点", content(list));
		// The class notes give no delete control. Only my own notes give one.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).getVisibility());
		// its time, shipped as 20240304 10:00, shows as the whole days since then
		long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyyMMdd HH:mm").parse("20240304 10:00").getTime()) / 86400000;
		assertEquals(days + "天前", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString());
		// a praise of the class note counts
		View note = list.getAdapter().getView(0, null, list);
		note.findViewById(R.id.iv_praise).performClick();
		// A freshly built row is read each time, because the earlier view is not updated when the
		// count changes.
		CourseTests.waitUntil(() -> "3".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_praise_count)).getText().toString()));
		assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_praise_count)).getText().toString());

		// The 我的笔记 switch refills the same ListView.
		activity.findViewById(R.id.right_tll).performClick();
		CourseTests.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("我的复习笔记", content(list));
		View mine = list.getAdapter().getView(0, null, list);
		// Delete asks first, so the note is only removed after the dialog is confirmed.
		mine.findViewById(R.id.tv_delete).performClick();
		// The latest dialog is the confirmation that the delete tap just opened.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okButton).performClick();
		// The delete goes to the server, and the row disappears once the reply refills the list.
		CourseTests.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}
}
