package com.talsarel.school.modules.course.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.smallclass.activity.PlayBackVideoClipActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** F17: the shipped student's course 高等数学 → 微课, and opening one in the clip player. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void microLessonOpensInTheClipPlayer() throws Exception {
		Intent opened = CourseTests.tapTile(CourseTests.openCourse(CourseTests.student(server), "高等数学"), "微课");
		SmallClassActivity activity = Robolectric.buildActivity(SmallClassActivity.class, opened).setup().get();

		ListView list = activity.findViewById(R.id.listview_small_class);
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("导数微课", ((TextView) row.findViewById(R.id.tv_samll_class_name)).getText().toString());
		assertEquals("时长05:20", ((TextView) row.findViewById(R.id.tv_small_class_video_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent[] player = new Intent[1];
		CourseTests.waitUntil(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PlayBackVideoClipActivity.class.getName(), player[0].getComponent().getClassName());
		String domain = "http://127.0.0.1:" + server.port();
		assertEquals(domain + "/rp/rp9/teacher.m3u8", player[0].getStringExtra("Teacher_url"));
		assertEquals(domain + "/rp/rp9/vga.m3u8", player[0].getStringExtra("Courseware_url"));
		assertEquals("100", player[0].getStringExtra("startTime"));
		// Type 4: the teacher and the courseware play side by side, from streams the platform serves.
		PlayBackVideoClipActivity clip = Robolectric.buildActivity(PlayBackVideoClipActivity.class, player[0]).setup().get();
		for (int pane : new int[] {R.id.video1, R.id.video2}) {
			String stream = ((IjkVideoView) clip.findViewById(pane)).getVideoPath();
			assertTrue(stream, stream.startsWith(domain + "/rp/rp9/"));
			assertEquals(200, ((HttpURLConnection) new URL(stream).openConnection()).getResponseCode());
		}
		// in full screen the way back stays on screen
		clip.findViewById(R.id.qpflag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clip.findViewById(R.id.qpflag).getGlobalVisibleRect(new Rect()));
	}
}
