package com.talsarel.school.modules.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.course.CoursePingJiaActivity;
import com.talsarel.school.net.ApiConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** D2: the live lesson plays the teacher's stream in SD and the courseware stream once the audio setting comes; a lesson open for rating is rated from it. */
@RunWith(RobolectricTestRunner.class)
public class PlayZBIJKActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		User user = new User();
		user.id = "s1";
		user.setUserUUID("uuid-s1");
		SchoolApplication.getInstance().sUser = user;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void teacherAndCoursewareStreamsPlay() throws Exception {
		LiveUrl live = new LiveUrl();
		live.setTeacher_url("rtmp://127.0.0.1/live/teacher.stream");
		live.setCourseware_url("rtmp://127.0.0.1/live/course.stream");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play_ZB_IJK_Activity.class)
				.putExtra("liveUrl", live).putExtra("classEndTime", "2099-01-01 00:00:00")
				.putExtra("timeTable_Id", "tt1").putExtra("courseSched_id", "cs1").putExtra("courseId", "c1");
		ActivityController<Play_ZB_IJK_Activity> controller = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, intent).setup();
		IjkVideoView teacher = controller.get().findViewById(R.id.surfaceview_1);
		IjkVideoView course = controller.get().findViewById(R.id.surfaceview1_2);
		TextView blackboards = controller.get().findViewById(R.id.course_black_tv);
		TextView signed = controller.get().findViewById(R.id.tv_sign_status);
		for (int i = 0; i < 250 && (course.getVideoPath() == null || blackboards.getVisibility() != View.VISIBLE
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
		User user = new User();
		user.id = "s7";
		user.setUserUUID("uuid-s7");
		SchoolApplication.getInstance().sUser = user;
		LiveUrl live = new LiveUrl();
		live.setTeacher_url("rtmp://127.0.0.1/live/teacher.stream");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play_ZB_IJK_Activity.class)
				.putExtra("liveUrl", live).putExtra("classEndTime", "2099-01-01 00:00:00").putExtra("courseSched_id", "cs1");
		Play_ZB_IJK_Activity player = Robolectric.buildActivity(Play_ZB_IJK_Activity.class, intent).setup().get();
		TextView rate = player.findViewById(R.id.tv_pingjia);
		for (int i = 0; i < 250 && !"评价".contentEquals(rate.getText()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("评价 is on screen", rate.getGlobalVisibleRect(new Rect()));
		rate.performClick();
		Intent rating = shadowOf(player).getNextStartedActivity();
		assertEquals(CoursePingJiaActivity.class.getName(), rating.getComponent().getClassName());
		assertEquals("room1", rating.getStringExtra("dorm_id"));
		assertEquals("tt1", rating.getStringExtra("timeTable_Id"));
	}
}
