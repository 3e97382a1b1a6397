package com.talsarel.school.modules.course.item;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SchoolServer server;
	private File data;

	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder();
		server = CourseTests.startServer(data);
		String pdf = "http://127.0.0.1:" + server.port() + "/res/lesson1.pdf";
		write("app/resource/course_res_list.action.json", "{\"result\":[{\"id\":\"v1\",\"resId\":\"r1\",\"name\":\"第一讲讲义\","
				+ "\"resExtName\":\"pdf\",\"resUrl\":\"/res/lesson1.pdf\",\"playUrl\":\"" + pdf + "\"}]}");
		write("res/lesson1.pdf.json", "%PDF-1.4 lesson one");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the app starts with the stored student account; the start binds the screens' services
		write("app/account/login.action.json", "{\"STATUS\":\"0\",\"result\":{\"id\":\"1001\",\"userLevel\":1}}");
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		CourseTests.signIn();
	}

	private void write(String path, String text) throws Exception {
		File file = new File(data, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensADocument() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWaresActivity.class)
				.putExtra("course_id", "c1").putExtra("teacher_id", "t1");
		CourseWaresActivity activity = Robolectric.buildActivity(CourseWaresActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.courseware_lv);
		CourseTests.waitUntil(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第一讲讲义", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		TextView open = (TextView) row.findViewById(R.id.preview_tv);
		assertEquals("打开", open.getText().toString());

		open.performClick();
		CourseTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity3.class.getName(), reader.getComponent().getClassName());
		File file = new File(reader.getData().getPath());
		assertEquals("lesson1.pdf", file.getName());
		assertEquals("%PDF-1.4 lesson one", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
