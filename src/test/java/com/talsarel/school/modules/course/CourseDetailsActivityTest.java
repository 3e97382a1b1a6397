/*
 * Drives the course details screen through Robolectric against a local server started per test. A
 * course is opened either through the main screen's course tab or straight from an intent. Each
 * test then checks the progress label, the function grid, the chapter list and the intents that
 * taps start. A tap is checked by popping the next started intent, so each check reads only the
 * intent from the tap just before it.
 */
package com.talsarel.school.modules.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.course.chapter.ChapterDetailsActivity;
import com.talsarel.school.modules.course.item.HomeWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/** F4: a course opens on its info and the function grid the school set, with my counts; a tile opens its screen; a school with chapters lists them. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {

	/**
	 * A fresh server for each test; once it starts, the app's API and VE addresses point at its
	 * port.
	 */
	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// This must run before the login on the next line, because startServer sets the addresses
		// the app calls.
		server = CourseTests.startServer();
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheGridAndOpensHomework() throws Exception {
		// the course tab, my course 高等数学 (c1)
		CourseDetailsActivity activity = CourseTests.openCourse(main, "高等数学");
		assertEquals("已进行25%", ((TextView) activity.findViewById(R.id.curse_progress_tv)).getText().toString());
		// the room opens on the map
		activity.findViewById(R.id.room_tv).performClick();
		// getNextStartedActivity takes the intent off the queue, so the homework check below sees
		// only the tile's intent and not this map intent.
		assertEquals(GaoDeMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		int at = CourseTests.tileAt(grid, "作业");
		// tileAt gives -1 when no tile carries that name, which includes a grid that is still
		// empty when the wait runs out.
		assertTrue("the 作业 tile is shown", at >= 0);
		assertEquals(17, grid.getAdapter().getCount()); // the modules the school set for the student
		// getView with no recycled view builds a fresh tile for that position. That tile is read
		// for its count and also passed as the clicked view.
		View homework = grid.getAdapter().getView(at, null, grid);
		assertEquals("3次", ((TextView) homework.findViewById(R.id.tv_course_type_num)).getText().toString());

		// Runs the grid's item click listener for position at, with 0 as the id.
		grid.performItemClick(homework, at, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeWorkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
		assertEquals("c1", next.getStringExtra("course_id"));
	}

	@Test
	public void chapterSchoolListsTheChaptersAndOpensOne() throws Exception {
		// Set before the activity is built, so that its creation already sees the chapter-school
		// setting.
		SchoolApplication.getInstance().calendarType = "1";
		// Only the id and name are filled, because the screen is opened from an intent and not
		// through the course tab.
		Course course = new Course();
		course.setCourse_id("c1");
		course.setCourse_name("高等数学");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class).putExtra("course", course);
		CourseDetailsActivity activity = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
		ListView chapters = (ListView) activity.findViewById(R.id.listview);
		// waitUntil gives up without failing after 1000 rounds of 20 ms. If the chapter never
		// arrives, the lines below report the failure.
		CourseTests.waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 1);
		View chapter = chapters.getAdapter().getView(0, null, chapters);
		assertEquals("第一章 极限(4节)", ((TextView) chapter.findViewById(R.id.tv_chapter)).getText().toString());

		chapter.findViewById(R.id.b_into_chapter).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChapterDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The chapter's section id is what the chapter screen receives.
		assertEquals("sec1", next.getStringExtra("sectionId"));
	}

	@Test
	public void theTitleButtonSwitchesACourseToItsChapters() throws Exception {
		// a school without chapter mode opens 高等数学 on its grid; the title button turns it to its chapters
		CourseDetailsActivity activity = CourseTests.openCourse(main, "高等数学");
		ListView chapters = (ListView) activity.findViewById(R.id.listview);
		// Without calendarType set, the screen opens on the grid, and this tap is what brings up
		// the chapter list.
		activity.findViewById(R.id.okRelativeLayout).performClick();
		CourseTests.waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 1);
		// isShown holds only if the list and all its ancestors are visible.
		assertTrue("the chapters show", chapters.isShown());
		assertEquals("第一章 极限(4节)", ((TextView) chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.tv_chapter)).getText().toString());
	}
}
