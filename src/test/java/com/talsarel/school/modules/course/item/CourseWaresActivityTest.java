/*
 * Tests the courseware list for course c1, with external storage reported as mounted and the app
 * started on the stored student account against the local server. The test waits for the list and
 * checks that the first row's title and action read 打开. It then taps 打开 and waits until the reader
 * activity is started. Finally it checks that the file handed to the reader is named lecture1.pdf
 * and matches, byte for byte, the file the server serves.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity3;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.SchoolServer;

/** F7: 课件 lists the course's courseware; 打开 downloads a document and opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class CourseWaresActivityTest {

	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// The download writes to external storage, so the storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the storage 100000 blocks with 50000 free and 50000 available, so any free-space
		// check before the download finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the app starts with the stored student account; the start binds the screens' services
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensADocument() throws Exception {
		// course_id and teacher_id are the same extras the course detail grid sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWaresActivity.class)
				.putExtra("course_id", "c1").putExtra("teacher_id", "t1");
		CourseWaresActivity activity = Robolectric.buildActivity(CourseWaresActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.courseware_lv);
		// The adapter is only set once the server reply arrives.
		CourseTests.waitUntil(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第一章 函数与极限讲义", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		TextView open = (TextView) row.findViewById(R.id.preview_tv);
		assertEquals("打开", open.getText().toString());

		open.performClick();
		// peek leaves the started intent in place, so the following getNextStartedActivity can
		// still take it.
		CourseTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity3.class.getName(), reader.getComponent().getClassName());
		// The reader gets the downloaded file as the intent's data URI, and its path names the
		// local copy.
		File file = new File(reader.getData().getPath());
		assertEquals("lecture1.pdf", file.getName());
		// Comparing every byte with the file under stubs/server/data/res/c1 proves that the whole
		// download arrived.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/res/c1/lecture1.pdf").toPath()), Files.readAllBytes(file.toPath()));
	}
}
