/*
 * Drives the chapter details screen in Robolectric and checks its progress label, its section grid
 * and what a tap on the homework cell starts. A Course with 8 lessons, 3 of them studied, goes in
 * through the intent together with the chapter name and the section id. The grid fills only after
 * setup, so the test polls with StandInPlatform.waitFor. A StandInPlatform is opened before each
 * test and closed after it.
 */
package com.talsarel.school.modules.course.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.course.chapter.homework.ChapterHomeWorkActivity;
import com.talsarel.school.modules.questiontest.StandInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F4: a chapter of a course: its progress, the sections the school offers and their counts. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDetailsActivityTest {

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
	public void sectionsShowTheirCountsAndOpenForTheChapter() throws Exception {
		Course course = new Course();
		course.setCourse_id("c1");
		// The progress label derives from these two counts: 3 of 8 is 37.5 percent, which the
		// screen must show as 38%.
		course.setJc_num("8");
		course.setJc_num_studyed("3");
		Intent intent = new Intent(SchoolApplication.getInstance(), ChapterDetailsActivity.class)
				.putExtra("course", course).putExtra("chapterName", "第一章").putExtra("sectionId", "sec1");
		ChapterDetailsActivity activity = Robolectric.buildActivity(ChapterDetailsActivity.class, intent).setup().get();
		assertEquals("已进行38%", ((TextView) activity.findViewById(R.id.curse_progress_tv)).getText().toString());

		GridView grid = activity.findViewById(R.id.gridView);
		// The adapter appears and reaches two cells only after loading, so reading the grid right
		// after setup could see no adapter at all; position 1 is the homework cell.
		assertTrue(StandInPlatform.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		View homework = grid.getAdapter().getView(1, null, grid);
		assertEquals("作业", ((TextView) homework.findViewById(R.id.tv_course_item_name)).getText().toString());
		assertEquals("5次", ((TextView) homework.findViewById(R.id.tv_course_type_num)).getText().toString());

		// The click passes position 1 and id 1. The started intent must carry the section id from
		// this screen's extras, and the course id taken from the Course object under the key
		// course_id.
		grid.performItemClick(homework, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChapterHomeWorkActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("sec1", opened.getStringExtra("sectionId"));
		assertEquals("c1", opened.getStringExtra("course_id"));
	}
}
