/*
 * Checks that the courseware screen for a section lists its files and labels each row's action by
 * kind: the first row offers 打开 (open) and the second offers 播放 (play). Before the activity is
 * built, a DownloadHandoutsService is created and its binder is registered with the application
 * shadow. A bind to that component made while the screen is set up is then handed this service's
 * binder. The list loads after setup, so its count of two is polled before any row is read.
 */
package com.talsarel.school.modules.course.chapter.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.questiontest.StandInPlatform;
import com.talsarel.school.service.DownloadHandoutsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F7: the courseware of a chapter, each file with what it offers (open a document, play a recording). */
@RunWith(RobolectricTestRunner.class)
public class ChapterCourseWareActivityTest {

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
	public void coursewareOfTheSectionIsListed() throws Exception {
		SchoolApplication app = SchoolApplication.getInstance();
		DownloadHandoutsService service = Robolectric.setupService(DownloadHandoutsService.class);
		// The component name must match the one the activity binds to, or the registered binder is
		// not the one it receives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadHandoutsService.class),
				service.onBind(null));
		Intent intent = new Intent(app, ChapterCourseWareActivity.class).putExtra("sectionId", "sec1").putExtra("teacher_id", "t1");
		ChapterCourseWareActivity activity = Robolectric.buildActivity(ChapterCourseWareActivity.class, intent).setup().get();

		ListView list = activity.findViewById(R.id.courseware_lv);
		// Waiting for exactly two rows makes sure both files are present before row 0 and row 1
		// are read.
		assertTrue(StandInPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		View lecture = list.getAdapter().getView(0, null, list);
		assertEquals("第一章讲义", ((TextView) lecture.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("打开", ((TextView) lecture.findViewById(R.id.preview_tv)).getText().toString());
		View recording = list.getAdapter().getView(1, null, list);
		assertEquals("播放", ((TextView) recording.findViewById(R.id.preview_tv)).getText().toString());
	}
}
