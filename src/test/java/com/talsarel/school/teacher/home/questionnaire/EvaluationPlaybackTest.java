package com.talsarel.school.teacher.home.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.evaluation.TeaEvaluationOfTeachingActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.PingJiaResultActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.PlayVideoActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_HF_Activity;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_ZF_Activity;
import com.drasalin.sdk.net.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** O2: from a teaching evaluation, the evaluated lesson's recording, or its room's live cameras, is chosen and played, full screen too. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationPlaybackTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Opens the evaluated lesson's list (观看), taps 播放 on the lesson at {@code row} and the first video offered; the player it opens. */
	private static ShadowActivity.IntentForResult play(int row, Class<? extends Activity> player) throws Exception {
		TeaEvaluationOfTeachingActivity evaluations = Robolectric.buildActivity(TeaEvaluationOfTeachingActivity.class).setup().get();
		ListView open = list(evaluations, R.id.listview);
		assertNotNull(TeacherPlatform.waitFor(() -> open.getAdapter().getCount() > open.getHeaderViewsCount() ? true : null));
		for (int i = open.getHeaderViewsCount(); i < open.getAdapter().getCount() - open.getFooterViewsCount(); i++) {
			assertEquals("高等数学-王老师", ((TextView) open.getAdapter().getView(i, null, open).findViewById(R.id.content)).getText().toString());
		}
		open.getAdapter().getView(open.getHeaderViewsCount(), null, open).findViewById(R.id.play_video).performClick();
		ShadowActivity.IntentForResult watch = shadowOf(evaluations).getNextStartedActivityForResult();
		assertEquals(PlayVideoActivity.class.getName(), watch.intent.getComponent().getClassName());

		PlayVideoActivity lessons = Robolectric.buildActivity(PlayVideoActivity.class, TeacherPlatform.parcelled(watch.intent)).setup().get();
		ListView schedule = list(lessons, R.id.attendances_lv);
		assertNotNull(TeacherPlatform.waitFor(() -> schedule.getAdapter() != null
				&& schedule.getAdapter().getCount() > schedule.getHeaderViewsCount() + 1 ? true : null));
		schedule.getAdapter().getView(schedule.getHeaderViewsCount() + row, null, schedule).findViewById(R.id.ll_play).performClick();
		PopupWindow videos = TeacherPlatform.waitFor(() -> shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow());
		ListView choices = videos.getContentView().findViewById(R.id.listView);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		// the player, past what the start of the app opened (the main screen, its calendar permission request)
		ShadowActivity.IntentForResult play = TeacherPlatform.waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(lessons).getNextStartedActivityForResult();
			return next != null && player.getName().equals(next.intent.getComponent() == null ? null : next.intent.getComponent().getClassName()) ? next : null;
		});
		assertNotNull(play);
		return play;
	}

	/** Full screen: after the tap and the turn the video fills the screen under its exit icon, whose tap asks for portrait again. */
	private static void fullScreenAndBack(ActivityController<? extends Activity> controller, int video) {
		Activity player = controller.get();
		FullScreen.turn(controller, R.id.qpflag);
		Rect screen = new Rect(), shown = new Rect();
		player.getWindow().getDecorView().getGlobalVisibleRect(screen);
		player.findViewById(video).getGlobalVisibleRect(shown);
		assertEquals(screen, shown);
		FullScreen.touch(player.findViewById(R.id.qpflag));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertTrue(player.findViewById(R.id.titleNavBarView).isShown() && player.findViewById(R.id.b_pingjia).isShown());
	}

	@Test
	public void evaluatedLessonRecordingPlays() throws Exception {
		// the lesson of 03.04, below the two newer ones
		ShadowActivity.IntentForResult play = play(2, TeaPlay_HF_Activity.class);
		assertEquals(platform.domain + "/video/L1/teacher.m3u8", play.intent.getStringExtra("Teacher_url"));
		ActivityController<TeaPlay_HF_Activity> controller = Robolectric.buildActivity(TeaPlay_HF_Activity.class, TeacherPlatform.parcelled(play.intent)).setup();
		TeaPlay_HF_Activity player = controller.get();
		// the tabs of the sources, the teacher's video among them
		assertEquals("课件 学生 老师", TeacherPlatform.strip(player.findViewById(R.id.tv_courseware), player.findViewById(R.id.tv_student),
				player.findViewById(R.id.tv_teacher)));
		fullScreenAndBack(controller, R.id.video1);
	}

	/** Back in full screen only turns the recording upright; the bottom 评价/详情 button then opens the evaluation. */
	@Test
	public void recordingBackLeavesFullScreenAndTheBottomButtonOpensTheEvaluation() throws Exception {
		ShadowActivity.IntentForResult play = play(2, TeaPlay_HF_Activity.class);
		ActivityController<TeaPlay_HF_Activity> controller = Robolectric.buildActivity(TeaPlay_HF_Activity.class, TeacherPlatform.parcelled(play.intent)).setup();
		TeaPlay_HF_Activity player = controller.get();
		FullScreen.turn(controller, R.id.qpflag);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(player.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertTrue(player.findViewById(R.id.b_pingjia).isShown());
		player.findViewById(R.id.b_pingjia).performClick();
		assertEquals(PingJiaResultActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void evaluatedLessonLiveStreamOfTheRoomsCamerasPlays() throws Exception {
		// the lesson of 03.11 in C301 (room r3), below the newer one in A101 (room r1), whose one video is the room's live
		// cameras (videoType 1); the popup (CourseVideoSimpleAdapter, mode 1) draws that row INVISIBLE, so only the item
		// click, not a touch, reaches it
		ByteArrayOutputStream requests = new ByteArrayOutputStream(); // the stand-in logs each request it answers
		PrintStream out = System.out;
		System.setOut(new PrintStream(requests, true, "UTF-8"));
		ShadowActivity.IntentForResult play;
		try {
			play = play(1, TeaPlay_ZF_Activity.class);
		} finally {
			System.setOut(out);
		}
		// the cameras asked for are those of the tapped lesson's room
		assertTrue(requests.toString("UTF-8").contains("method=getVideo device_type=2 room_id=r3 "));
		ActivityController<TeaPlay_ZF_Activity> controller = Robolectric.buildActivity(TeaPlay_ZF_Activity.class, TeacherPlatform.parcelled(play.intent)).setup();
		try {
			// of the three stream views the teacher's shows, over the whole video area
			View teacher = controller.get().findViewById(R.id.video1);
			Rect area = new Rect(), shown = new Rect();
			((View) teacher.getParent()).getGlobalVisibleRect(area);
			teacher.getGlobalVisibleRect(shown);
			assertEquals(area, shown);
			assertFalse(controller.get().findViewById(R.id.video2).isShown() || controller.get().findViewById(R.id.video3).isShown());
			fullScreenAndBack(controller, R.id.video1);
		} finally {
			// the player asks the room's transmit server for the stream half a second in; it stops on leaving once connected
			TeacherPlatform.waitFor(() -> NetWork.mClient != null && NetWork.mClient.isConnected() ? true : null);
			controller.pause();
		}
	}
}
