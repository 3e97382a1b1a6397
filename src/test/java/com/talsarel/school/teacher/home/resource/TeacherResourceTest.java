package com.talsarel.school.teacher.home.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.playback.CustomVideoPlayerActivity;
import com.talsarel.school.teacher.entitys.CourseInfo;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** K8: the class tab lists the class resources by course; a video plays and is shown to the class; 我的 lists the teacher's own, whose recording goes full screen and back. */
@RunWith(RobolectricTestRunner.class)
public class TeacherResourceTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void classVideoPlaysAndGoesToTheClassroom() throws Exception {
		SchoolApplication.getInstance().getSharedPreferences("openway", Context.MODE_PRIVATE).edit().putString("openway", "1").commit();
		TeacherResourceActivity screen = Robolectric.buildActivity(TeacherResourceActivity.class).setup().get();
		assertEquals("课堂 我的 学校", TeacherPlatform.strip(screen.findViewById(R.id.mineTab1Layout), screen.findViewById(R.id.mineTab2Layout),
				screen.findViewById(R.id.mineTab3Layout)));
		// The start opens the classroom socket once its socket_info answer lands.
		TeacherPlatform.waitFor(() -> !SchoolApplication.getInstance().socketUser.isNeedConn());

		ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.mExpandableListView)).getRefreshableView();
		assertNotNull(TeacherPlatform.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 ? true : null));
		assertEquals("高等数学", ((CourseInfo) list.getExpandableListAdapter().getGroup(0)).getName());
		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle(); // the row is bound, which marks it a video
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);

		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(platform.domain + "/v/sr1.mp4", play.getStringExtra("path"));
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'2'", "'GID':'ls1'", "sr1.mp4")));

		// 我的: the tab scrolls its page in (drawn frame by frame), then lists the teacher's own resources of the course
		screen.findViewById(R.id.mineTab2Layout).performClick();
		View window = screen.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		ListView mine = ((PullToRefreshListView) screen.findViewById(R.id.mlistview)).getRefreshableView();
		assertEquals("第一章 函数与极限讲义 / 函数与极限 课件录像", TeacherPlatform.waitFor(() -> {
			window.draw(frame);
			List<CharSequence> rows = new ArrayList<>();
			for (int i = 0; i < mine.getChildCount(); i++) {
				TextView title = mine.getChildAt(i).findViewById(R.id.tv_item);
				if (title != null && title.isShown()) rows.add(title.getText());
			}
			return rows.size() > 1 ? String.join(" / ", rows) : null;
		}));

		// the recording plays; full screen turns the same screen to landscape, the video over all of it and the exit
		// icon on screen over the video, where a tap on it asks for portrait and leaves full screen
		mine.performItemClick(mine.getChildAt(1), 1, 0);
		ActivityController<CustomVideoPlayerActivity> controller = Robolectric.buildActivity(CustomVideoPlayerActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		CustomVideoPlayerActivity player = controller.get();
		View exit = player.findViewById(R.id.qpflag);
		FullScreen.turn(controller, R.id.qpflag);
		View content = player.findViewById(android.R.id.content), video = player.findViewById(R.id.video1);
		assertTrue(controller.get() == player && content.getWidth() > content.getHeight());
		assertEquals(content.getWidth() + "x" + content.getHeight(), video.getWidth() + "x" + video.getHeight());
		Rect shown = new Rect();
		assertTrue(exit.getGlobalVisibleRect(shown) && shown.width() == exit.getWidth() && shown.height() == exit.getHeight());
		FullScreen.touch(exit);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
