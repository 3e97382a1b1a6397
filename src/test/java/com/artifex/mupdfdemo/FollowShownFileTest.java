package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.drawingboard.drawing.DrawView;
import com.talsarel.school.modules.settings.SettingsActivity;
import com.talsarel.school.modules.settings.ShowVideoTipActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.SchoolServer;

/**
 * E5: in class, the student's app follows what the teacher shows. The teacher's lines come in on
 * the classroom socket the app opens (its address from socket_info); a file is downloaded from the
 * platform and opened in MuPDFActivity2, whose page (and drawing) later lines move; a video raises
 * the video tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowShownFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SchoolServer server;
	private ServerSocket classroom;
	private Socket teacher;
	private String pdf;

	@Before
	public void setUp() throws Exception {
		File data = tmp.newFolder();
		server = SchoolServer.start(0, data);
		String domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		classroom = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		classroom.setSoTimeout(5000);
		write(data, "app/classroom/socket_info.action/id=5105.json", "{\"STATUS\":\"0\",\"result\":{\"host\":\"127.0.0.1\",\"port\":"
				+ classroom.getLocalPort() + ",\"courseId\":\"kc1\",\"courseSchedId\":\"ks1\",\"teacherId\":\"tk1\"}}");
		write(data, "res/lesson.pdf.json", "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
				+ "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3>>endobj\n"
				+ "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type/Page/Parent 2 0 R>>endobj\n"
				+ "5 0 obj<</Type/Page/Parent 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n");
		pdf = domain + "/res/lesson.pdf";
		User student = new User();
		student.id = "5105";
		SchoolApplication.getInstance().sUser = student;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	private static void write(File data, String path, String text) throws Exception {
		File file = new File(data, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		if (teacher != null) {
			teacher.close();
		}
		classroom.close();
	}

	/** The student is on a screen of the app; the app joins the classroom on the socket. */
	private Activity inClass() throws Exception {
		Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TeacherPlatform.waitFor(() -> !SchoolApplication.getInstance().socketUser.isNeedConn());
		teacher = classroom.accept();
		String join = new BufferedReader(new InputStreamReader(teacher.getInputStream(), StandardCharsets.UTF_8)).readLine();
		assertEquals("{\"FLAG\":\"0\",\"GID\":\"ks1\",\"SUBJECT\":\"5105\",\"CMD\":\"1\"}abcdefghijklmnopqrstuvwxyz", join);
		return screen;
	}

	private void teacherSends(String line) throws Exception {
		teacher.getOutputStream().write((line + "abcdefghijklmnopqrstuvwxyz\n").getBytes(StandardCharsets.UTF_8));
	}

	private String shows(String url, String ext, int page, String info) {
		return "{\"STATUS\":\"0\",\"FLAG\":\"2\",\"GID\":\"ks1\",\"SUBJECT\":{\"label\":\"1\",\"pageNo\":\"" + page
				+ "\",\"id\":\"r1\",\"name\":\"第一讲\",\"resExtName\":\"" + ext + "\",\"playUrl\":\"" + url + "\"},\"INFO\":" + info + "}";
	}

	/** The file pushed at page 2 is downloaded and opened there. */
	private MuPDFActivity2 readerOpens(Activity screen) throws Exception {
		teacherSends(shows(pdf, "pdf", 2, "\"fafd\""));
		Intent shown = TeacherPlatform.waitFor(() -> shadowOf(screen).getNextStartedActivity());
		assertEquals(MuPDFActivity2.class.getName(), shown.getComponent().getClassName());
		assertEquals("lesson.pdf", new File(shown.getData().getPath()).getName());
		assertEquals(2, shown.getIntExtra("pageNo", 0));
		MuPDFActivity2 reader = Robolectric.buildActivity(MuPDFActivity2.class, shown).setup().get();
		assertEquals("2 / 3", page(reader));
		return reader;
	}

	private static String page(Activity reader) {
		ReaderView pages = TeacherPlatform.find(reader.getWindow().getDecorView(), ReaderView.class);
		return ((TextView) pages.getDisplayedView()).getText().toString();
	}

	@Test
	public void shownFileOpensAndFollowsTheTeachersPageAndDrawing() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());

		teacherSends(shows(pdf, "pdf", 3, "{\"viewWidth\":1024,\"viewHeight\":700,\"trajectory\":{\"serPointFs\":"
				+ "[{\"floatX\":10,\"floatY\":10},{\"floatX\":200,\"floatY\":90}],\"trajectoryWidth\":4,\"colorHex\":-65536}}"));
		assertNotNull(TeacherPlatform.waitFor(() -> "3 / 3".equals(page(reader))));
		DrawView drawing = TeacherPlatform.find(reader.getWindow().getDecorView(), DrawView.class);
		assertEquals(1, drawing.getGraffitiDraws().size());
		assertEquals(2, drawing.getGraffitiDraws().get(0).trajectory.serPointFs.size());

		// The classroom's state report (FLAG 100) names the shown file's page as a string.
		teacherSends("{\"STATUS\":\"0\",\"FLAG\":\"100\",\"FLAG_NOW\":\"2\",\"GID\":\"ks1\",\"SUBJECT_NOW\":\"{\\\"id\\\":\\\"r1\\\","
				+ "\\\"resExtName\\\":\\\"pdf\\\",\\\"playUrl\\\":\\\"" + pdf + "\\\",\\\"pageNo\\\":1}\"}");
		assertNotNull(TeacherPlatform.waitFor(() -> "1 / 3".equals(page(reader))));
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void videoRaisesTheTipAndTheFileShownAfterItTurnsTheOpenReader() throws Exception {
		MuPDFActivity2 reader = readerOpens(inClass());

		teacherSends(shows(pdf.replace("lesson.pdf", "clip.mp4"), "mp4", 1, "\"fafd\""));
		Intent tipIntent = TeacherPlatform.waitFor(() -> shadowOf(reader).getNextStartedActivity());
		assertEquals(ShowVideoTipActivity.class.getName(), tipIntent.getComponent().getClassName());
		ShowVideoTipActivity tip = Robolectric.buildActivity(ShowVideoTipActivity.class, tipIntent).setup().get();
		ViewGroup tipLayout = (ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("老师正在播放视频，请观看大屏幕", ((TextView) tipLayout.getChildAt(0)).getText().toString());

		teacherSends(shows(pdf, "pdf", 3, "\"fafd\""));
		assertNotNull(TeacherPlatform.waitFor(tip::isFinishing));
		assertEquals("3 / 3", page(reader));
		assertNull(shadowOf(tip).getNextStartedActivity());
	}
}
