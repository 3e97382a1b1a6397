package com.talsarel.school.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.course.CalendarTableActivity;
import com.talsarel.school.teacher.course.SchoolCourseActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M6: the attendance statistics' term and a course's teaching calendar, on answers the platform may give. */
@RunWith(RobolectricTestRunner.class)
public class CourseTermsAndCalendarTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** With no term marked current, the first term is shown and its courses are the ones asked for. */
	@Test
	public void noCurrentTermShowsAndLoadsTheFirstTerm() throws Exception {
		platform.put("app/school/base_school_year.action/id=2001", "{\"result\":[{\"code\":\"2023-2024-1\",\"name\":\"2023-2024学年第一学期\",\"yearStatus\":\"0\"},"
				+ "{\"code\":\"2023-2024-2\",\"name\":\"2023-2024学年第二学期\",\"yearStatus\":\"0\"}]}");
		PrintStream out = System.out;
		List<String> posted = TeacherPlatform.printed("");
		try {
			SchoolCourseActivity courses = Robolectric.buildActivity(SchoolCourseActivity.class).setup().get();
			assertNotNull(TeacherPlatform.waitFor(() -> posted.stream().anyMatch(line -> line.contains(" /app/course/my_all_course.action ")) ? true : null));
			assertEquals("2023-2024学年第一学期", ((TextView) courses.findViewById(R.id.tv_schoolyear)).getText().toString());
			assertTrue(posted.stream().filter(line -> line.contains(" /app/course/my_all_course.action ")).allMatch(line -> line.contains(" xq_code=2023-2024-1 ")));
		} finally {
			System.setOut(out);
		}
	}

	/** A course with no calendar yet: the screen stays open, with no weeks. */
	@Test
	public void calendarWithNoWeeksStaysOpen() throws Exception {
		platform.put("ve/qxktservices/app_timeTable.shtml/method=getJxrlaction", "{\"STATUS\":\"0\",\"result\":[]}");
		PrintStream out = System.out;
		List<String> posted = TeacherPlatform.printed("");
		try {
			CalendarTableActivity calendar = Robolectric.buildActivity(CalendarTableActivity.class, new Intent()
					.putExtra("course_id", "c1").putExtra("fz_id", "f1").putExtra("course_name", "高等数学")).setup().get();
			assertNotNull(TeacherPlatform.waitFor(() -> posted.stream().anyMatch(line -> line.contains(" /ve/qxktservices/app_timeTable.shtml ")) ? true : null));
			int[] turns = {0};
			TeacherPlatform.waitFor(() -> ++turns[0] == 25 ? true : null); // the answer is handled
			assertTrue(!calendar.isFinishing());
		} finally {
			System.setOut(out);
		}
	}
}
