package com.talsarel.school.modules.course.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.smallclass.activity.PlayBackVideoClipActivity;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.ijk.media.IjkVideoView;

/** F17: the micro-lessons of a chapter and opening one in the clip player. */
@RunWith(RobolectricTestRunner.class)
public class SmallClassActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void microLessonOpensInTheClipPlayer() throws Exception {
		Intent intent = new Intent(SchoolApplication.getInstance(), SmallClassActivity.class)
				.putExtra("courseId", "wk1").putExtra("sectionId", "sec1");
		SmallClassActivity activity = Robolectric.buildActivity(SmallClassActivity.class, intent).setup().get();

		ListView list = activity.findViewById(R.id.listview_small_class);
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("牛顿定律微课", ((TextView) row.findViewById(R.id.tv_samll_class_name)).getText().toString());
		assertEquals("时长05:12", ((TextView) row.findViewById(R.id.tv_small_class_video_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent[] player = new Intent[1];
		assertTrue(StandInPlatform.waitFor(() -> (player[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(PlayBackVideoClipActivity.class.getName(), player[0].getComponent().getClassName());
		assertEquals("/rp/rp1/teacher.m3u8", player[0].getStringExtra("Teacher_url"));
		assertEquals("/rp/rp1/vga.m3u8", player[0].getStringExtra("Courseware_url"));
		assertEquals("100", player[0].getStringExtra("startTime"));
		// Type 4: the teacher and the courseware play side by side.
		PlayBackVideoClipActivity clip = Robolectric.buildActivity(PlayBackVideoClipActivity.class, player[0]).setup().get();
		assertEquals("/rp/rp1/teacher.m3u8", ((IjkVideoView) clip.findViewById(R.id.video1)).getVideoPath());
		assertEquals("/rp/rp1/vga.m3u8", ((IjkVideoView) clip.findViewById(R.id.video2)).getVideoPath());
	}
}
