package com.talsarel.school.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SchoolServer;

/**
 * Q2: the keep-alive the start sets goes on the classroom socket tick after tick; the classroom link is joined
 * again when Wi-Fi comes back; the message poll notifies of a new chat message or notice (title and text) and
 * re-arms the sign-in alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final SchoolApplication app = SchoolApplication.getInstance();
	private final PrintStream out = System.out;
	private TeacherPlatform platform;
	private SchoolServer stop;

	@After
	public void tearDown() throws Exception {
		System.setOut(out);
		if (platform != null) platform.close();
		if (stop != null) stop.stop();
	}

	@Test
	public void fromTheStartTheKeepAliveGoesOnTheClassroomSocketTickAfterTick() throws Exception {
		List<String> socket = TeacherPlatform.socketLog();
		SchoolServer server = SchoolServer.start(0, new File("stubs/server/data"));
		try {
			AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
			assertNotNull("the start joins lesson ls1 on the classroom socket",
					TeacherPlatform.waitFor(() -> socket.stream().anyMatch(l -> l.contains("\"FLAG\":\"0\",\"GID\":\"ls1\""))));
			// the alarm InitActivity sets ticks every 30 s; each tick's receiver sends the keep-alive line
			// (a throw on the main looper, as a receiver scheduling its task twice, ends the test)
			for (int ticks = 1; ticks <= 2; ticks++) {
				int count = ticks;
				assertTrue("keep-alive line " + count + " of " + socket, within(45_000,
						() -> socket.stream().filter(l -> l.contains("keep socket alive")).count() >= count));
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper until met holds, for at most the given time. */
	private static boolean within(long millis, BooleanSupplier met) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (TeacherPlatform.waitFor(met::getAsBoolean) != null) return true;
		}
		return false;
	}

	@Test
	public void wifiComingBackJoinsTheClassroomAgain() throws Exception {
		List<String> socket = TeacherPlatform.socketLog();
		// the shipped teacher (2001) starts the app, which joins its lesson in class (ls1) on the stand-in's classroom socket
		platform = TeacherPlatform.shipped();
		String join = "{\"FLAG\":\"0\",\"GID\":\"ls1\",\"SUBJECT\":\"2001\",\"CMD\":\"1\"}";
		assertNotNull(TeacherPlatform.waitFor(() -> socket.stream().anyMatch(l -> l.contains(join))));
		socket.clear();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertNotNull(TeacherPlatform.waitFor(() -> socket.stream().anyMatch(l -> l.contains(join))));
	}

	@Test
	public void theMessagePollNotifiesOfANewChatMessageAndArmsTheDaysSignIns() throws Exception {
		// the app arms only the sign-ins still ahead of the phone's clock: the day's sign-in of the shipped
		// student's lesson ls1 (course c1) an hour from now, in a copy of the shipped data
		Path data = tmp.newFolder().toPath();
		TeacherPlatform.copyShippedData(data);
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		Files.write(data.resolve("app/sign/stu_sign_time.action/id=1001.json"), ("{\"STATUS\":\"0\",\"result\":[{\"id\":\"ls1\",\"courseId\":\"c1\","
				+ "\"signBeginTime\":\"" + at.format(new Date(now + 3600_000)) + "\",\"signEndTime\":\"" + at.format(new Date(now + 4800_000)) + "\"}]}")
				.getBytes(StandardCharsets.UTF_8));
		stop = SchoolServer.start(0, data.toFile());
		// the shipped student starts the app, which starts the message poll; 王老师 (2001) wrote to 1001
		AppStart.startAt("http://127.0.0.1:" + stop.port(), "student", MainActivity.class);

		Notification shown = notification();
		assertEquals("轻新课堂", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有1条新的聊天消息", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNotNull(TeacherPlatform.waitFor(() -> alarms.getScheduledAlarms().size() == 3));
		List<String> signIns = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent fires = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AutoSignBroadcastReceiver.class.getName(), fires.getComponent().getClassName());
			signIns.add(fires.getStringExtra("stuSignId"));
		}
		assertEquals(List.of("ls1", "ls1", "ls1"), signIns);
	}

	@Test
	public void aSignInAlarmIsCancelledByTheCodeItWasSetWith() {
		String inAnHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000));
		app.autoSign.setAlarm(app, inAnHour, "ls1", 11);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());

		app.autoSign.cancelAlarm(app, 11);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	/** The new-message notification the app's message poll shows. */
	private Notification notification() throws InterruptedException {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return TeacherPlatform.waitFor(() -> shadowOf(notifications).getNotification(R.string.notify_id));
	}

	@Test
	public void theMessagePollNotifiesOfANewNotice() throws Exception {
		// the shipped student 李同学 (13900000001, 1002) starts the app; the platform has one new notice for 1002
		stop = SchoolServer.start(0, new File("stubs/server/data"));
		AppStart.startAt("http://127.0.0.1:" + stop.port(), "13900000001", MainActivity.class);

		Notification shown = notification();
		assertEquals("轻新课堂", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("新的通知：1", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
