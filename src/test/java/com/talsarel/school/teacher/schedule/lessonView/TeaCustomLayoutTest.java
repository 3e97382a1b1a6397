/*
 * One Robolectric test builds a TeaCustomLayout for a lesson that has only a begin time and checks
 * that the row's content is visible and shows the course name.
 */
package com.talsarel.school.teacher.schedule.lessonView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A row of the teacher's schedule. */
@RunWith(RobolectricTestRunner.class)
public class TeaCustomLayoutTest {

	/** A lesson whose end time is missing still gets its row, without a time. */
	@Test
	public void aLessonWithoutAnEndTimeStillShowsItsRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Lesson lesson = new Lesson();
		lesson.setId("ls1");
		lesson.setCourseName("高等数学");
		lesson.setClassBeginTime("2026-12-18 08:00:00");

		TeaCustomLayout row = new TeaCustomLayout(activity, lesson, 45);

		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_content).getVisibility());
		assertEquals("高等数学", ((TextView) row.findViewById(R.id.lesson_name)).getText().toString());
	}
}
