package com.talsarel.school.modules.course.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F19: my learning data in a course, beside the class's. */
@RunWith(RobolectricTestRunner.class)
public class StudyDataActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	private static String text(StudyDataActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myRatesAreShownBesideTheClassAverages() throws Exception {
		// the stored student logs in at start; the login names the big-data service
		AppStart.startAt(platform.domain, "student", MainActivity.class);
		Intent intent = new Intent(SchoolApplication.getInstance(), StudyDataActivity.class).putExtra("courseId", "c1");
		StudyDataActivity activity = Robolectric.buildActivity(StudyDataActivity.class, intent).setup().get();

		assertTrue(StandInPlatform.waitFor(() -> "高等数学".equals(text(activity, R.id.tv_coursename))));
		assertEquals("授课老师: 王老师", text(activity, R.id.tv_teacher));
		assertEquals("95%", text(activity, R.id.tv_attendance_rate));
		assertEquals("12小时", text(activity, R.id.tv_learn_time));
		assertEquals("2次/天", text(activity, R.id.tv_learn_frequency));
		assertEquals("90%", text(activity, R.id.tv_attendance_class));
		// No correct rate of my own yet: only the class's is shown.
		assertEquals("", text(activity, R.id.tv_correct_me));
		assertEquals("60%", text(activity, R.id.tv_correct_class));
		// The class's learning time is drawn 200dp wide, mine in proportion.
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(200 * density), activity.findViewById(R.id.view_learn_time_class).getLayoutParams().width);
		assertEquals(Math.round(240 * density), activity.findViewById(R.id.view_learn_time_me).getLayoutParams().width);
		// the lower chart is dragged up into view, under the back button that stays
		FullScreen.dragIntoSight(activity.findViewById(R.id.use_frequency_linechart));
		assertTrue(activity.findViewById(R.id.cancelTextView).getGlobalVisibleRect(new Rect()));
		// further down, the circle of my counts is drawn from the answer's fifteen entries
		View circle = FullScreen.dragIntoSight(activity.findViewById(R.id.circleView));
		circle.draw(new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
