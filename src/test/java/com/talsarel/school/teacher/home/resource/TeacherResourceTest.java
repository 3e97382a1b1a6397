package com.talsarel.school.teacher.home.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.modules.playback.CustomVideoPlayerActivity;
import com.talsarel.school.teacher.entitys.CourseInfo;
import com.talsarel.school.teacher.home.TeacherPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K8: the class tab lists the class resources by course; a video plays and is shown to the class. */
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
	}
}
