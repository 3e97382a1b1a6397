/*
 * Robolectric test of a self-built course's detail screen, run against a local school server with
 * a student logged in before each test and the server stopped after it. The test passes a
 * BuildCourse with flag "1" in the launch intent. It then finds the 课件 tile in the screen's grid
 * and checks that the tile still shows a zero count. Finally it clicks the tile and checks that
 * CourseWaresActivity is started with this course's id and teacher id.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.entitys.BuildCourse;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/** F4, self-built course: the grid is built even when the counts can't be had, and 课件 opens for this course. */
@RunWith(RobolectricTestRunner.class)
public class BuildCourseDetailActivity1Test {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// Runs before every test, so each test starts from a fresh server and a student's
		// MainActivity.
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		// Stops the server that setUp started, so the next test's startServer gets its own.
		server.stop();
	}

	@Test
	public void gridWithoutCountsOpensCourseware() throws Exception {
		BuildCourse course = new BuildCourse();
		// These ids come back as the course_id and teacher_id extras on the courseware intent, and
		// the last two assertions check them.
		course.setcId("b1");
		course.setCourseName("摄影入门");
		course.setTeacherId("t9");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildCourseDetailActivity1.class)
				.putExtra("course", course).putExtra("flag", "1");
		// setup() takes the activity through create, start and resume, so the grid already has its
		// adapter when it is looked up.
		BuildCourseDetailActivity1 activity = Robolectric.buildActivity(BuildCourseDetailActivity1.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// A negative index means no tile carries that label, and the next assertion reports it.
		int at = CourseTests.tileAt(grid, "课件");
		assertTrue("the 课件 tile is shown", at >= 0);
		View courseware = grid.getAdapter().getView(at, null, grid);
		// There are no counts to be had for b1, so the tile is still built and shows zero.
		assertEquals("0个", ((TextView) courseware.findViewById(R.id.tv_course_type_num)).getText().toString());

		// The tile's position is passed as both position and id, and the click goes through the
		// grid's item-click listener.
		grid.performItemClick(courseware, at, at);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseWaresActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b1", next.getStringExtra("course_id"));
		assertEquals("t9", next.getStringExtra("teacher_id"));
	}
}
