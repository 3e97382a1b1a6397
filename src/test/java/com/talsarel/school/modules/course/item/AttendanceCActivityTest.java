/*
 * Follows the course tab to the 考勤 tile of 高等数学 as a signed-in student against a SchoolServer,
 * then checks the attendance screen. Two summary labels show the counts 2次 and 1次. The grid lists
 * one cell per lesson with its state, date and time slot, the first attended and the second
 * absent.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F12: 考勤 lists my sign-ins in the course, each lesson attended or absent, with the counts. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCActivityTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsEachLessonAndTheCounts() throws Exception {
		// the course tab, my course 高等数学 (c1), its 考勤 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "考勤");
		AttendanceCActivity activity = Robolectric.buildActivity(AttendanceCActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Only the adapter's arrival is awaited, and the summary labels are read right after it.
		// They must therefore be filled by the same load as the grid.
		CourseTests.waitUntil(() -> grid.getAdapter() != null);
		assertEquals("2次", ((TextView) activity.findViewById(R.id.tv_yd)).getText().toString());
		assertEquals("1次", ((TextView) activity.findViewById(R.id.tv_sd)).getText().toString());

		// Cells are built directly with the adapter's getView, so reading them needs no layout
		// pass.
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("出勤", ((TextView) first.findViewById(R.id.attend_state)).getText().toString());
		assertEquals("2024-03-04", ((TextView) first.findViewById(R.id.attend_date_tv)).getText().toString());
		// The time slot shows the start and end times joined by a hyphen.
		assertEquals("08:00-09:40", ((TextView) first.findViewById(R.id.attend_course_tv)).getText().toString());
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("缺勤", ((TextView) second.findViewById(R.id.attend_state)).getText().toString());
	}
}
