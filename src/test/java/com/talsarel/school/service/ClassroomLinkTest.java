package com.talsarel.school.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SchoolServer;

/**
 * Q2: the keep-alive the start sets goes on the classroom socket tick after tick; the classroom link is joined
 * again when Wi-Fi comes back; the message poll notifies and re-arms the sign-in alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomLinkTest {

	private final SchoolApplication app = SchoolApplication.getInstance();
	private TeacherPlatform platform;

	@After
	public void tearDown() throws Exception {
		if (platform != null) platform.close();
	}

	@Test
	public void fromTheStartTheKeepAliveGoesOnTheClassroomSocketTickAfterTick() throws Exception {
		// the stand-in logs each line its classroom socket reads as "socket " and the line
		List<String> socket = new CopyOnWriteArrayList<>();
		PrintStream out = System.out;
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				if (line != null && line.startsWith("socket ")) socket.add(line);
				super.println(line);
			}
		});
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
			System.setOut(out);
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
		platform = new TeacherPlatform();
		Robolectric.buildActivity(MainTeacherActivity.class).setup();
		String join = "{'FLAG':'0','GID':'ks1','SUBJECT':'tk1','CMD':'1'}";
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent(join)));
		platform.classroom.clear();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent(join)));
	}

	@Test
	public void theMessagePollNotifiesOfANewChatMessageAndArmsTheDaysSignIns() throws Exception {
		platform = new TeacherPlatform();
		User student = new User();
		student.id = "5005";
		student.setUserLevel(1);
		app.sUser = student;
		app.isUserType = 1;
		platform.put("app/message/all_msg.action/id=5005", "{\"STATUS\":\"0\",\"result\":[{\"msgType\":1,\"contentType\":1,"
				+ "\"content\":\"下课后来办公室\",\"sendUserId\":\"tk1\",\"sendUserName\":\"王老师\",\"sendDate\":\"2024-03-04 09:50:00\"}]}");
		platform.put("app/sign/stu_sign_time.action/id=5005", "{\"STATUS\":\"0\",\"result\":[{\"id\":\"ls9\",\"courseId\":\"kc1\","
				+ "\"signBeginTime\":\"2099-03-04 07:50:00\",\"signEndTime\":\"2099-03-04 08:10:00\"}]}");

		// as InitActivity does at the start
		app.startMessageService(30 * 1000L);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(TeacherPlatform.waitFor(() -> shadowOf(notifications).getNotification(R.string.notify_id)));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNotNull(TeacherPlatform.waitFor(() -> alarms.getScheduledAlarms().size() == 3));
		List<String> signIns = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent fires = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AutoSignBroadcastReceiver.class.getName(), fires.getComponent().getClassName());
			signIns.add(fires.getStringExtra("stuSignId"));
		}
		assertEquals(List.of("ls9", "ls9", "ls9"), signIns);
	}
}
