package com.talsarel.school.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.course.smallclass.TeaSmallClassActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** N7: micro lessons deleted one after the other. */
@RunWith(RobolectricTestRunner.class)
public class MicroLessonDeletesTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** Two lessons deleted, the second confirmed before the platform has answered the first: both leave the list. */
	@Test
	public void twoLessonsDeletedInARowBothLeave() throws Exception {
		Path data = Files.createTempDirectory("microlessons");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		String lesson = "{\"id\":\"%s\",\"rpId\":\"rp9\",\"name\":\"%s\",\"playNum\":\"5\",\"authType\":\"1\",\"durationFormat\":\"05:20\","
				+ "\"inputTime\":\"2026-03-01\",\"status\":\"1\",\"courseId\":\"c8\",\"startTime\":\"100\",\"endTime\":\"420\"}";
		Files.writeString(data.resolve("app/minicourse/mini_course_video.action/courseId=c8.json"), "{\"STATUS\":\"0\",\"result\":["
				+ String.format(lesson, "m1", "导数微课") + "," + String.format(lesson, "m2", "积分微课") + "]}");
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			Intent intent = new Intent(SchoolApplication.getInstance(), TeaSmallClassActivity.class).putExtra("courseId", "c8");
			Activity screen = Robolectric.buildActivity(TeaSmallClassActivity.class, intent).setup().get();
			View content = screen.findViewById(android.R.id.content);
			View first = deleteOf(TeacherPlatform.waitFor(() -> TeacherPlatform.text(content, "导数微课")));
			View second = deleteOf(TeacherPlatform.waitFor(() -> TeacherPlatform.text(content, "积分微课")));
			first.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
			second.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
			TeacherPlatform.waitFor(() -> TeacherPlatform.text(content, "导数微课") == null && TeacherPlatform.text(content, "积分微课") == null);
		} finally {
			server.stop();
		}
	}

	/** The 删除 of the row showing the view. */
	private static View deleteOf(View view) {
		View row = view;
		while (row.findViewById(R.id.tv_small_class_delete) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.tv_small_class_delete);
	}
}
