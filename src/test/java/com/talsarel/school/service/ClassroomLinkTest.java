package com.talsarel.school.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Q2: the classroom link is joined again when Wi-Fi comes back; the message poll notifies and re-arms the sign-in alarms. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomLinkTest {

	private final SchoolApplication app = SchoolApplication.getInstance();
	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void wifiComingBackJoinsTheClassroomAgain() throws Exception {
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
