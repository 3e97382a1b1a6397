/*
 * Checks that LessonDetailActivity fills every course page from that page's own notes reply, even
 * when pages are selected faster than the replies arrive. The three lessons are placed in the
 * HolderData singleton before the activity is built, and a StandInPlatform answers the requests
 * until tearDown closes it.
 */
package com.talsarel.school.modules.classroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.talsarel.school.R;
import com.talsarel.school.entitys.HolderData;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** R1: the lesson detail page fills each course page from the notes reply of that page. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

	private StandInPlatform platform;

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void aPageSwipedPastBeforeItsNotesReplyStillGetsFilled() throws Exception {
		platform = new StandInPlatform();
		ArrayList<LessonCourse> courses = new ArrayList<LessonCourse>();
		// The three lessons share one course and differ only in id, ls1 to ls3, and in the day
		// digit of their begin and end times.
		for (int i = 1; i <= 3; i++) {
			LessonCourse lesson = new LessonCourse();
			lesson.setCourseId("c1");
			lesson.setId("ls" + i);
			lesson.setCourseName("高等数学");
			lesson.setClassBeginTime("2026-12-1" + i + " 08:00:00");
			lesson.setClassEndTime("2026-12-1" + i + " 09:40:00");
			courses.add(lesson);
		}
		HolderData.getInstance().setLesson_data(courses);
		Activity screen = Robolectric.buildActivity(LessonDetailActivity.class).setup().get();
		ViewFlow pages = screen.findViewById(R.id.viewflow);
		// the second page, then the third, before the second's notes are handled
		pages.setSelection(1);
		pages.setSelection(2);
		ViewGroup second = (ViewGroup) pages.getAdapter().getItem(1);
		ViewGroup third = (ViewGroup) pages.getAdapter().getItem(2);
		// The result of this wait is not asserted; the two asserts below report which page stayed
		// empty.
		StandInPlatform.waitFor(() -> second.getChildCount() > 0 && third.getChildCount() > 0);
		assertTrue("the second page is filled from its own reply", second.getChildCount() > 0);
		assertTrue("the third page is filled from its own reply", third.getChildCount() > 0);
	}
}
