/*
 * Checks a course's list of recorded lessons and the player it opens, against a local school
 * server that is started before the test and stopped after it. The test reaches the list through
 * the course tab and its 视频 tile and reads the first lesson's date and period. It then plays the
 * lesson and builds the player from the started intent, to check that it plays with its pause
 * picture showing.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import tv.ijk.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F9: 视频 lists the course's recorded lessons; playing one opens the player on its streams. */
@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {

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
	public void playsALesson() throws Exception {
		// the course tab, my course 高等数学 (c1), its 视频 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "视频");
		VideosActivity activity = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.attendances_lv)).getRefreshableView();
		// The rows come from the server; once the adapter is set, the first row is read.
		CourseTests.waitUntil(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("03.04", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		// The period text begins with a space, which the expected value keeps.
		assertEquals(" 08:00 - 09:40", ((TextView) row.findViewById(R.id.tv_jie)).getText().toString());

		row.findViewById(R.id.ll_play).performClick();
		CourseTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayBackNewIJKActivity.class.getName(), player.getComponent().getClassName());
		// The stream URL points at the local server, so the player reads the lesson from the same
		// server the list came from.
		assertEquals("http://127.0.0.1:" + server.port() + "/video/L1/teacher.m3u8", player.getStringExtra("Teacher_url"));
		// The intent carries type 3 and the lesson id L1 along with the URL.
		assertEquals("3", player.getStringExtra("type"));
		assertEquals("L1", player.getStringExtra("timeTable_Id"));

		// the player opens playing; its play/pause control shows the picture of playing (play_pause) on the screen
		PlayBackNewIJKActivity playback = Robolectric.buildActivity(PlayBackNewIJKActivity.class, player).setup().get();
		assertTrue(((IjkVideoView) playback.findViewById(R.id.video1)).isPlaying());
		ImageView playPause = (ImageView) playback.findViewById(R.id.iv_play_start_pause);
		// A missing drawable maps to 0, so the check fails as a plain mismatch instead of a
		// NullPointerException.
		assertEquals(R.drawable.play_pause, playPause.getDrawable() == null ? 0 : shadowOf(playPause.getDrawable()).getCreatedFromResId());
		// Shown, visible on screen and with non-empty drawable bounds: the control must really be
		// drawn, not only have its image set.
		assertTrue(playPause.isShown() && playPause.getGlobalVisibleRect(new Rect()) && !playPause.getDrawable().getBounds().isEmpty());
	}
}
