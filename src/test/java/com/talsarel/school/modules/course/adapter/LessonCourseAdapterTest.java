/*
 * Follows one lesson video from the lessons list to offline playback. The download control opens a
 * popup of streams, and picking the teacher's stream records a download in the local video
 * database. Once that record reads as finished, the 我的下载 list under the mine tab opens a player on
 * the saved file. The saved file is compared byte for byte with the server's source video, and the
 * player's fullscreen toggle is checked in both directions. setUp starts a fresh local server and
 * logs the student in, and tearDown stops it.
 */
package com.talsarel.school.modules.course.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.course.item.VideosActivity;
import com.talsarel.school.modules.mine.PlayBackDownVideoActivity;

import java.io.File;
import java.nio.file.Files;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import server.SchoolServer;

/** F10: where the school allows downloads, a lesson's stream is chosen and downloaded; 我的下载 then plays it offline. */
@RunWith(RobolectricTestRunner.class)
public class LessonCourseAdapterTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// The same start that CourseTests.student performs, written out in full.
		main = (MainActivity) AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsTheTeacherStreamAndPlaysItFromMyDownloads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
				.putExtra("course_id", "c1").putExtra("istag", "kejian");
		// The lessons screen is built straight from this intent and not through the course grid.
		VideosActivity activity = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
		ListView lessons = ((PullToRefreshListView) activity.findViewById(R.id.attendances_lv)).getRefreshableView();
		// Waits only for an adapter to be set, then reads row 0 from it.
		CourseTests.waitUntil(() -> lessons.getAdapter() != null);
		View row = lessons.getAdapter().getView(0, null, lessons);
		// A visible download control is the case where the school allows downloads.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_download).getVisibility());

		row.findViewById(R.id.ll_download).performClick();
		// Polls until a popup window has been shown, then takes the latest one.
		CourseTests.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView streams = (ListView) popup.getContentView().findViewById(R.id.listView);
		View teacher = streams.getAdapter().getView(0, null, streams);
		// The row's name is the saved file's name without .mp4, as the path checked below shows.
		assertEquals("王老师_高等数学_2024-03-04 08-00_老师画面", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());
		// 下载 marks a stream that is not yet downloaded.
		assertEquals("下载", ((TextView) teacher.findViewById(R.id.tv_download_done)).getText().toString());

		teacher.performClick();
		assertEquals("缓存开始，请到我的下载列表查看", ShadowToast.getTextOfLatestToast());
		// The record is keyed pv1_1. A downloading value of 1 means in progress, and 0, which is
		// waited for below, means done.
		assertEquals("1", DownVideoDbHelper.getInstance(activity).SelectAllVideoInfo("pv1_1").getDownloading());

		// The download ends while 我的下载 is closed; opened afterwards, it lists the video as downloaded and plays it.
		CourseTests.waitUntil(() -> "0".equals(DownVideoDbHelper.getInstance(activity).SelectAllVideoInfo("pv1_1").getDownloading()));
		main.findViewById(R.id.layout_rb_e).performClick();
		// Runs the main looper's queued work from the tab switch before the mine tab's views are
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.mineTab1Layout).performClick();
		ListView downloads = (ListView) main.findViewById(R.id.listview);
		View video = downloads.getAdapter().getView(0, null, downloads);
		assertEquals("已下载", ((TextView) video.findViewById(R.id.tv_down_speed)).getText().toString());
		video.performClick();
		// Read from the main activity's shadow, because the downloads list lives in MainActivity.
		Intent play = shadowOf(main).getNextStartedActivity();
		File saved = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download/王老师_高等数学_2024-03-04 08-00_老师画面.mp4");
		// The saved file must match the server's teacher.mp4 byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/video/pv1/teacher.mp4").toPath()), Files.readAllBytes(saved.toPath()));
		// The controller is kept because FullScreen.turn needs it to turn the screen.
		ActivityController<PlayBackDownVideoActivity> controller = Robolectric.buildActivity(PlayBackDownVideoActivity.class, play).setup();
		PlayBackDownVideoActivity player = controller.get();
		ShadowVideoView shown = shadowOf((VideoView) player.findViewById(R.id.video1));
		// The player reads the local file, so playback does not go through the server.
		assertEquals(saved.getPath(), shown.getVideoPath());
		// START means the video was told to play, not only loaded.
		assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());

		// 全屏 turns the screen; the video fills it, under its exit icon, which brings the portrait screen back
		FullScreen.turn(controller, R.id.qpflag);
		FullScreen.assertFillsScreen(player.findViewById(R.id.video1));
		FullScreen.touch(player.findViewById(R.id.qpflag));
		// Leaving fullscreen requests portrait again and brings back the title bar.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(View.VISIBLE, player.findViewById(R.id.titleNavBarView).getVisibility());
	}
}
