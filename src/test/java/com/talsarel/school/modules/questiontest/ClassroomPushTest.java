/*
 * Tests that pushes on the classroom socket open the student's matching screen. setUp starts the
 * socket log before the server, logs the student in, and waits until the app has a lesson group
 * (curGID) and the server has logged its FLAG 0 join. It then opens a second socket as the teacher
 * and joins that group. pushed writes one line with a FLAG and SUBJECT, waits for the application
 * to start a screen, and checks the screen's class. The tests cover flags 4, 3, 8, 10 and 9, and
 * they check the extras copied from each subject; the sign-in test also signs in with a simulated
 * GPS fix.
 */
package com.talsarel.school.modules.questiontest;

import static com.talsarel.school.teacher.home.TeacherPlatform.socketLog;
import static com.talsarel.school.teacher.home.TeacherPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.modules.classroom.SignActivity;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.item.AnswerFirstActivity;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** C2, E1-E4: what the teacher pushes on the classroom socket opens the student's screen for it. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomPushTest {

	private SchoolServer server;
	private Socket teacher;
	private SchoolApplication app;
	/**
	 * System.out as it stood before setUp, taken when the test object is created; tearDown puts it
	 * back.
	 */
	private final PrintStream out = System.out;

	@Before
	public void setUp() throws Exception {
		// The log is started before the server so the app's join line is caught from the first
		// message.
		List<String> fromApp = socketLog();
		server = SchoolServer.start(0, new File("stubs/server/data"));
		// The shipped student starts the app, which joins the lesson in class on the stand-in's classroom socket.
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		app = SchoolApplication.getInstance();
		// the stand-in has read the student's join, so the teacher's pushes reach the student
		assertNotNull(waitFor(() -> app.curGID != null && fromApp.stream().anyMatch(l -> l.contains("\"FLAG\":\"0\""))));
		// The teacher's app joins the same lesson's group.
		teacher = new Socket(InetAddress.getLoopbackAddress(), server.classroomPort());
		// The teacher joins with the same newline-ended FLAG 0 line, using the group id the app
		// got. Without this join the pushes below would not reach the student.
		teacher.getOutputStream().write(("{\"FLAG\":\"0\",\"GID\":\"" + app.curGID + "\"}\n").getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(out);
		teacher.close();
		server.stop();
	}

	/** The screen the push of the flag with the subject opens. */
	private Intent pushed(int flag, String subject, Class<?> screen) throws Exception {
		// SUBJECT is inserted as raw JSON, not quoted, so every subject passed in must be a JSON
		// object text. Each push is one newline-ended line.
		teacher.getOutputStream().write(("{\"STATUS\":\"0\",\"FLAG\":\"" + flag + "\",\"GID\":\"" + app.curGID + "\",\"SUBJECT\":" + subject
				+ "}abcdefghijklmnopqrstuvwxyz\n").getBytes(StandardCharsets.UTF_8));
		// The app starts these screens from the application context, so the start is recorded on
		// the application's shadow rather than on an activity.
		Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertNotNull(screen.getSimpleName() + " opens", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void questionOpensTheAnswerScreen() throws Exception {
		Intent question = pushed(4, "{\"cmd\":1,\"questionRecordId\":\"qr9\",\"questionType\":3,\"questionName\":\"极限\"}", QuestionActivity.class);
		// The subject's questionRecordId is carried into the QuestionInfo extra unchanged.
		assertEquals("qr9", ((QuestionInfo) question.getSerializableExtra("questionInfo")).getQuestionRecordId());
	}

	@Test
	public void testOpensTheTestScreen() throws Exception {
		Intent test = pushed(3, "{\"cmd\":1,\"examId\":\"e1\",\"examRecordId\":\"er9\",\"examTime\":\"30\",\"startTime\":\"1700000000000\"}", TestActivity.class);
		// The start time is sent as a string of milliseconds; the test only checks that the record
		// id reaches the extra.
		assertEquals("er9", ((TestInfo) test.getSerializableExtra("testInfo")).getExamRecordId());
	}

	@Test
	public void pollOpensItsOptions() throws Exception {
		Intent poll = pushed(8, "{\"cmd\":\"1\",\"questionCode\":\"poll9\",\"questionNum\":4,\"questionType\":\"2\"}", AskResultActivity.class);
		// Poll fields are sent as strings apart from questionNum, which must reach the extra as
		// the number 4.
		assertEquals(4, ((AskResultInfo) poll.getSerializableExtra("askresultInfo")).getQuestionNum());
	}

	@Test
	public void quickResponseOpensTheBuzzer() throws Exception {
		Intent buzzer = pushed(10, "{\"cmd\":1,\"quickResponseId\":\"q9\"}", AnswerFirstActivity.class);
		assertEquals("q9", buzzer.getStringExtra("quickResponseId"));
	}

	@Test
	public void signInCallOpensTheSignScreenOfTheLessonInClass() throws Exception {
		// The subject is empty, so the lesson id and class time can only come from the app's own
		// lesson data, ls1 at 08:00-09:40.
		Intent sign = pushed(9, "{}", SignActivity.class);
		assertEquals("ls1", sign.getStringExtra("courSched_id"));
		assertEquals("08:00-09:40", sign.getStringExtra("class_time"));

		// Signing in needs location, so the permission is granted, GPS is switched on and a fix
		// stamped with the current time is fed in before the screen is built.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
		SignActivity screen = Robolectric.buildActivity(SignActivity.class, sign).setup().get();
		screen.findViewById(R.id.b_sign).performClick();
		TextView state = screen.findViewById(R.id.tv_sign_state);
		// contentEquals compares against the CharSequence the TextView returns, without converting
		// it to a String.
		assertNotNull(waitFor(() -> "签到成功".contentEquals(state.getText())));
	}
}
