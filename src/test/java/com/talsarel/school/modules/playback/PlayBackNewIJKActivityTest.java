package com.talsarel.school.modules.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.database.VideoInfoDbHelper;
import com.talsarel.school.entitys.VideoInfo;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** F9: a lesson's playback with both streams shows the teacher in the main view, the courseware beside it and the key points below. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayBackNewIJKActivityTest {

	@Test
	public void teacherAndCoursewareStreamsPlayTogether() throws Exception {
		SchoolServer server = CourseTests.startServer();
		CourseTests.student(server);
		// as the lesson list opens a recorded lesson that shows all its streams: lesson L1's video pv1 (get_playback_urls)
		String teacher = "http://127.0.0.1:" + server.port() + "/video/L1/teacher.m3u8";
		String courseware = "http://127.0.0.1:" + server.port() + "/video/L1/courseware.m3u8";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackNewIJKActivity.class)
				.putExtra("type", "4").putExtra("videoid", "pv1").putExtra("Teacher_url", teacher).putExtra("Courseware_url", courseware);
		ActivityController<PlayBackNewIJKActivity> controller = Robolectric.buildActivity(PlayBackNewIJKActivity.class, intent).setup();
		PlayBackNewIJKActivity activity = controller.get();
		assertEquals(teacher, ((IjkVideoView) activity.findViewById(R.id.video1)).getVideoPath());
		assertEquals(courseware, ((IjkVideoView) activity.findViewById(R.id.video2)).getVideoPath());
		View dots = activity.findViewById(R.id.customHorizontalScrollView);
		CourseTests.waitUntil(() -> dots.findViewById(R.id.info_tv) != null);
		TextView rows = activity.findViewById(R.id.tv_course_black);
		CourseTests.waitUntil(() -> rows.isShown()); // the blackboard rows have loaded
		server.stop();
		assertEquals("极限的定义", ((TextView) dots.findViewById(R.id.info_tv)).getText().toString());
		// Both streams share the room the controls leave on the 320 x 470 dp screen; play/pause and the seek bar stay on it.
		for (int id : new int[] {R.id.video1, R.id.video2}) {
			assertTrue(activity.findViewById(id).getHeight() > activity.getWindow().getDecorView().getHeight() / 4);
		}
		for (int id : new int[] {R.id.iv_play_start_pause, R.id.bf_seekBar, R.id.cb_tea_full_screen}) {
			assertTrue(activity.findViewById(id).getGlobalVisibleRect(new Rect()));
		}
		// a finger on 课件 opens the blackboard rows and 课件
		FullScreen.touch(rows);
		PopupWindow black = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(black.isShowing());
		assertEquals(2, ((ListView) black.getContentView().findViewById(R.id.listview)).getCount());
		black.dismiss();
		// 倍速 shows the speed choices
		activity.findViewById(R.id.speed).performClick();
		PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(speeds.isShowing());
		assertEquals("1.5X", ((TextView) speeds.getContentView().findViewById(R.id.tv_15X)).getText().toString());
		speeds.getContentView().findViewById(R.id.tv_15X).performClick();

		// 教师全屏 turns the screen; the teacher fills it, under 教师全屏, which brings the portrait screen back
		FullScreen.turn(controller, R.id.cb_tea_full_screen);
		FullScreen.assertFillsScreen(activity.findViewById(R.id.video1));
		// a finger's drag up the video shows the volume it sets in the hint's bar
		FullScreen.drag(activity.findViewById(R.id.ly_VG), 150);
		assertTrue(((ProgressBar) activity.findViewById(R.id.scl).findViewById(R.id.pb)).getProgress() > 0);
		FullScreen.touch(activity.findViewById(R.id.cb_tea_full_screen));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titleNavBarView).getVisibility());
	}

	/** A lesson with teacher, student and courseware streams (mode 5) plays the teacher and the courseware. */
	@Test
	public void lessonWithAllThreeStreamsPlaysTeacherAndCourseware() throws Exception {
		SchoolServer server = CourseTests.startServer();
		CourseTests.student(server);
		String base = "http://127.0.0.1:" + server.port() + "/video/L1/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackNewIJKActivity.class).putExtra("type", "5")
				.putExtra("videoid", "pv1").putExtra("Teacher_url", base + "teacher.m3u8")
				.putExtra("Student_url", base + "student.m3u8").putExtra("Courseware_url", base + "courseware.m3u8");
		PlayBackNewIJKActivity activity = Robolectric.buildActivity(PlayBackNewIJKActivity.class, intent).setup().get();
		server.stop();
		assertEquals(base + "teacher.m3u8", ((IjkVideoView) activity.findViewById(R.id.video1)).getVideoPath());
		assertEquals(base + "courseware.m3u8", ((IjkVideoView) activity.findViewById(R.id.video2)).getVideoPath());
	}

	/** Leaving a lesson's video saves where this student stopped; another student's place in it on the same phone stays. */
	@Test
	@Config(application = Application.class)
	public void leavingSavesOnlyThisStudentsPlace() {
		VideoInfoDbHelper db = VideoInfoDbHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String student : new String[] {"s1", "s2"}) {
			VideoInfo place = new VideoInfo();
			place.setUserId(student);
			place.setVideoId("pv1");
			place.setVideoTime("5000");
			db.insertBuilding(place);
		}
		db.updateVideoInfo("s1", "pv1", "7000");
		assertEquals("7000", db.SelectAllVideoInfo("s1", "pv1").get(0).getVideoTime());
		assertEquals("5000", db.SelectAllVideoInfo("s2", "pv1").get(0).getVideoTime());
	}

	/** A key point tapped while a two-stream playback is paused is where play goes on from. */
	@Test
	public void playGoesOnFromTheKeyPointTappedWhilePaused() throws Exception {
		for (Class<? extends Activity> screen : List.of(PlayBackActivity.class, PlayBackNewActivity.class)) {
			List<MediaPlayer> players = new CopyOnWriteArrayList<>();
			Activity activity = playing(screen, players);
			activity.findViewById(R.id.tv_pause).performClick();
			activity.findViewById(R.id.customHorizontalScrollView).findViewWithTag(0).performClick(); // 极限的定义, at 600 s
			assertTrue(StandInPlatform.waitFor(() -> players.get(0).getCurrentPosition() == 600000));
			activity.findViewById(R.id.tv_play).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the players' seeks land
			assertEquals(screen.getSimpleName(), 600, players.get(0).getCurrentPosition() / 1000);
			assertEquals(screen.getSimpleName(), 600, players.get(1).getCurrentPosition() / 1000);
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Back in a two-stream playback after its loading closed, as when the user left the app and returns, the courseware plays again. */
	@Test
	public void coursewarePlaysAgainWhenTheSurfacesComeBack() throws Exception {
		for (Class<? extends Activity> screen : List.of(PlayBackActivity.class, PlayBackNewActivity.class)) {
			List<MediaPlayer> players = new CopyOnWriteArrayList<>();
			Activity activity = playing(screen, players);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the loading has closed
			surfaces(activity, false);
			assertFalse(players.get(1).isPlaying());
			surfaces(activity, true);
			assertTrue(screen.getSimpleName(), StandInPlatform.waitFor(() -> players.get(0).isPlaying() && players.get(1).isPlaying()));
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The screen opened on a lesson whose teacher and courseware streams (players 0 and 1) play, with one key point at 600 s. */
	private static Activity playing(Class<? extends Activity> screen, List<MediaPlayer> players) throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Path data = Files.createTempDirectory("playback");
		Files.createDirectories(data.resolve("app/playback"));
		Files.writeString(data.resolve("app/playback/get_playback_urls.action.json"), "{\"STATUS\":\"0\",\"result\":{\"id\":\"pv1\","
				+ "\"teacher_url\":\"{{server}}/video/L1/teacher.m3u8\",\"courseware_url\":\"{{server}}/video/L1/courseware.m3u8\"}}");
		Files.createDirectories(data.resolve("ve/webservices"));
		Files.writeString(data.resolve("ve/webservices/qxkt.shtml.json"), "{\"total\":1,\"result\":[{\"name\":\"极限的定义\",\"pic\":\"\",\"time\":600}]}");
		SchoolServer server = CourseTests.startServer(data.toFile());
		String base = "http://127.0.0.1:" + server.port();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("palybackurl", base + "/").putExtra("courseID", "L1").putExtra("doturl", base + "/ve");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		View dots = activity.findViewById(R.id.customHorizontalScrollView);
		assertTrue(StandInPlatform.waitFor(() -> dots.findViewWithTag(0) != null));
		server.stop();
		surfaces(activity, true);
		assertTrue(StandInPlatform.waitFor(() -> players.size() == 2 && players.get(0).isPlaying() && players.get(1).isPlaying()));
		return activity;
	}

	/** Creates (or destroys) the teacher's and the courseware's surfaces, as the system does when the screen shows (or leaves). */
	private static void surfaces(Activity activity, boolean created) {
		for (int id : new int[] {R.id.surfaceview, R.id.surfaceview1}) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				if (created) {
					callback.surfaceCreated(holder);
				} else {
					callback.surfaceDestroyed(holder);
				}
			}
		}
	}
}
