package com.talsarel.school.modules.live;

import static com.talsarel.school.teacher.home.TeacherPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CoursePingJiaActivity;
import com.talsarel.school.modules.im.ChatActivityTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** D2: the live lesson plays the teacher's stream in SD and the courseware stream once the audio setting comes; a lesson open for rating is rated from it; its chat overlay shows the lines the classroom relays. */
@RunWith(RobolectricTestRunner.class)
public class PlayZBIJKActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	/**
	 * The player as the shipped student's lesson cell opens it: today's lesson ls1 of c1 (stu_course_sched:
	 * timetable tt1, 王老师 2001, not yet signed) with room r1's streams (get_live_urls).
	 */
	private static Intent lessonLs1() {
		LiveUrl live = new LiveUrl();
		live.setTeacher_url("rtmp://127.0.0.1/live/teacher.stream");
		live.setCourseware_url("rtmp://127.0.0.1/live/course.stream");
		return new Intent(RuntimeEnvironment.getApplication(), Play_ZB_IJK_Activity.class)
				.putExtra("classBeginTime", "2026-12-16 08:00:00").putExtra("courseId", "c1").putExtra("classEndTime", "2026-12-16 09:40:00")
				.putExtra("signStatus", "0").putExtra("id", "ls1").putExtra("courseSched_id", "ls1").putExtra("timeTable_Id", "tt1")
				.putExtra("liveUrl", live).putExtra("uuid", "tt1").putExtra("teacherid", "2001").putExtra("teachername", "王老师");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void teacherAndCoursewareStreamsPlay() throws Exception {
		ActivityController<Play_ZB_IJK_Activity> controller = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, lessonLs1()).setup();
		IjkVideoView teacher = controller.get().findViewById(R.id.surfaceview_1);
		IjkVideoView course = controller.get().findViewById(R.id.surfaceview1_2);
		TextView blackboards = controller.get().findViewById(R.id.course_black_tv);
		TextView signed = controller.get().findViewById(R.id.tv_sign_status);
		for (int i = 0; i < 1000 && (course.getVideoPath() == null || blackboards.getVisibility() != View.VISIBLE
				|| !"(已签到)".contentEquals(signed.getText())); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("rtmp://127.0.0.1/live/teacher_sub.stream", teacher.getVideoPath());
		assertEquals("rtmp://127.0.0.1/live/course.stream", course.getVideoPath());
		assertTrue("both players are on screen", teacher.getGlobalVisibleRect(new Rect()) && course.getGlobalVisibleRect(new Rect()));
		assertEquals(View.VISIBLE, blackboards.getVisibility());
		assertEquals("(已签到)", signed.getText().toString());
	}

	@Test
	public void lessonOpenForRatingIsRatedFromThePlayer() throws Exception {
		// ls1 is open for rating (getEvalStatusByInfo); the rating names 1001's lesson room and timetable (socket_info)
		Play_ZB_IJK_Activity player = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, lessonLs1()).setup().get();
		TextView rate = player.findViewById(R.id.tv_pingjia);
		for (int i = 0; i < 1000 && !"评价".contentEquals(rate.getText()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("评价 is on screen", rate.getGlobalVisibleRect(new Rect()));
		rate.performClick();
		Intent rating = shadowOf(player).getNextStartedActivity();
		assertEquals(CoursePingJiaActivity.class.getName(), rating.getComponent().getClassName());
		assertEquals("r1", rating.getStringExtra("dorm_id"));
		assertEquals("tt1", rating.getStringExtra("timeTable_Id"));
	}

	@Test
	public void chatOverlaysAreBuiltFromThePlayerAlone() {
		Play_ZB_IJK_Activity player = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, lessonLs1()).setup().get();
		assertNotNull(new com.talsarel.school.modules.im.chat.ChatDialog(player).adapter);
		assertNotNull(new com.talsarel.school.modules.im.dialog.ChatDialog(player, true, null).adapter);
	}

	@Test
	@Config(shadows = ChatActivityTest.ActiveInputMethodManager.class)
	public void lineSentInTheChatOverlayComesBackThroughTheRelayAndShows() throws Exception {
		// the student allowed the app's floating window; a finger has been on the screen (touch mode)
		ShadowSettings.setCanDrawOverlays(true);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Play_ZB_IJK_Activity player = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, lessonLs1()).setup().get();
		// no red dot before any line comes
		assertEquals(View.GONE, player.flotview.findViewById(R.id.iv_red).getVisibility());
		FullScreen.touch(player.flotview);
		ListView lines = player.customLiveChatDialog.listView.getRefreshableView();
		assertNotNull("the lesson's page of lines is shown", waitFor(() -> player.customLiveChatDialog.adapter.getCount() == 2));
		assertEquals(View.GONE, player.flotview.findViewById(R.id.iv_red).getVisibility());
		// closed by back with no new line, the overlay opens again by the floating chat button
		player.customLiveChatDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.customLiveChatDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.customLiveChatDialog.isShowing());
		FullScreen.touch(player.flotview);
		assertTrue("the chat shows again", player.customLiveChatDialog.isShowing() && lines.isShown());

		assertNotNull("the app is in the classroom", waitFor(() -> !SchoolApplication.getInstance().socketUser.isNeedConn()));
		EditText input = player.customLiveChatDialog.findViewById(R.id.et_sendmessage);
		input.setText("第三题怎么做");
		input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		// the list goes to its end as the line comes: it is the last row, on the sender's side
		View row = waitFor(() -> lines.getLastVisiblePosition() == 2 ? lines.getChildAt(lines.getChildCount() - 1) : null);
		assertNotNull("the relayed line comes into the overlay", row);
		TextView line = row.findViewById(R.id.sendLayout).findViewById(R.id.message_content);
		assertEquals("第三题怎么做", line.getText().toString());
		assertTrue(line.isShown() && line.getGlobalVisibleRect(new Rect()));
		// the red dot on the floating chat button tells of the new line
		assertEquals(View.VISIBLE, player.flotview.findViewById(R.id.iv_red).getVisibility());
	}
}
