/*
 * Checks a course's micro-lesson list and the clip player it opens, against a local school server
 * that is started before the test and stopped after it. The test reaches the list through the
 * student's course and its 微课 tile, checks the one row and plays it. It builds the player from the
 * started intent and checks that both video panes load streams the server answers with 200, then
 * enters and leaves full screen.
 */
package com.talsarel.school.modules.course.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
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
import org.robolectric.android.controller.ActivityController;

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
		// The shipped data holds one micro-lesson, so exactly one row is awaited.
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("导数微课", ((TextView) row.findViewById(R.id.tv_samll_class_name)).getText().toString());
		assertEquals("时长05:20", ((TextView) row.findViewById(R.id.tv_small_class_video_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		// A lambda can capture only effectively final locals, so a one-element array holds the
		// polled intent. getNextStartedActivity removes the intent, so it has to be kept at the
		// first non-null read.
		Intent[] player = new Intent[1];
		CourseTests.waitUntil(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(PlayBackVideoClipActivity.class.getName(), player[0].getComponent().getClassName());
		String domain = "http://127.0.0.1:" + server.port();
		assertEquals(domain + "/rp/rp9/teacher.m3u8", player[0].getStringExtra("Teacher_url"));
		assertEquals(domain + "/rp/rp9/vga.m3u8", player[0].getStringExtra("Courseware_url"));
		// The start time travels as the string 100.
		assertEquals("100", player[0].getStringExtra("startTime"));
		// Type 4: the teacher and the courseware play side by side, from streams the platform serves.
		ActivityController<PlayBackVideoClipActivity> controller = Robolectric.buildActivity(PlayBackVideoClipActivity.class, player[0]).setup();
		PlayBackVideoClipActivity clip = controller.get();
		// video1 plays the teacher stream and video2 the courseware; both must come from the rp9
		// path and answer 200.
		for (int pane : new int[] {R.id.video1, R.id.video2}) {
			String stream = ((IjkVideoView) clip.findViewById(pane)).getVideoPath();
			assertTrue(stream, stream.startsWith(domain + "/rp/rp9/"));
			assertEquals(200, ((HttpURLConnection) new URL(stream).openConnection()).getResponseCode());
		}
		// 全屏 turns the screen to landscape with the courseware filling it (but the 1 px row the player leaves the teacher's
		// video); a tap on the exit control over it asks for portrait again and brings back the title
		FullScreen.turn(controller, R.id.course_qp_flag);
		View screen = clip.getWindow().getDecorView(), courseware = clip.findViewById(R.id.video2);
		// Width and height are compared as one WxH string so that a mismatch shows both; the
		// expected height leaves out the one pixel row.
		assertEquals(screen.getWidth() + "x" + (screen.getHeight() - 1), courseware.getWidth() + "x" + courseware.getHeight());
		// The exit control is qpflag, not the course_qp_flag that entered full screen.
		FullScreen.touch(clip.findViewById(R.id.qpflag));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, clip.getRequestedOrientation());
		assertTrue(clip.findViewById(R.id.titleNavBarView).isShown());
	}
}
