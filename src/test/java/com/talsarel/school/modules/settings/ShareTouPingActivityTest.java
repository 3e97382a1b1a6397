/*
 * Starts the local server plus a TCP listener on port 8001 that plays the classroom relay. The
 * listener appends every byte any connection sends to relayed. The student's main screen opens the
 * share screen from the timetable menu, picks all groups and taps share until the relay has
 * received the expected lines. A second test closes the listener before the screen opens and
 * reopens it later, so the screen's retry has to bring the link up. A third test round-trips a
 * DeviceInfo through a Parcel.
 */
package com.talsarel.school.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.AppStart;
import com.alibaba.fastjson.JSON;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * B6: sharing my screen to the room's group displays through the classroom relay (TCP :8001), the
 * path taken when the teacher's machine doesn't answer a ping.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTouPingActivityTest {

	private SchoolServer server;
	/**
	 * Closed in tearDown; closing it also ends the accept loop in openRelay.
	 */
	private ServerSocket relay;
	/**
	 * A StringBuffer is used because reader threads append to it while the test thread reads it.
	 */
	private final StringBuffer relayed = new StringBuffer();

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		openRelay();
	}

	/**
	 * The accept loop runs on its own thread, and every accepted link gets its own reader thread.
	 * When the socket is closed, accept throws and the loop ends.
	 */
	private void openRelay() throws Exception {
		relay = TeacherPlatform.listenAt(8001);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket peer = relay.accept();
					new Thread(() -> {
						try (InputStream in = peer.getInputStream()) {
							byte[] buffer = new byte[1024];
							// read returns -1 at end of stream, which ends the loop for that link.
							for (int n; (n = in.read(buffer)) > 0;) {
								relayed.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
							}
						} catch (Exception e) {
							// the screen closed the link
						}
					}).start();
				}
			} catch (Exception e) {
				// relay closed
			}
		});
		// A daemon thread so the accept that stays blocked never keeps the JVM alive.
		accept.setDaemon(true);
		accept.start();
	}

	@After
	public void tearDown() throws Exception {
		// The relay is closed before the server stops.
		relay.close();
		server.stop();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 1000 times with 20 ms sleeps, about twenty seconds, to leave room for the
		// ping timeout and the relay reconnect.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private ShareTouPingActivity openShareScreen() throws Exception {
		// the shipped student, in class in room r1 (socket_info), taps 分享屏幕 in the timetable's menu
		Activity main = AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// This button opens a popup menu; the share entry is found inside the popup's content
		// view.
		main.findViewById(R.id.okRelativeLayout).performClick();
		shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.share_touping_rl).performClick();
		// The screen starts only after an asynchronous step, so the test waits until a started
		// intent is queued.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareTouPingActivity.class.getName(), intent.getComponent().getClassName());
		// The activity is built from the captured intent so it receives the same extras.
		ShareTouPingActivity activity = Robolectric.buildActivity(ShareTouPingActivity.class, intent).setup().get();
		final TextView source = (TextView) activity.findViewById(R.id.from_tv);
		// The source label is filled in later from the server's reply, so the test waits for the
		// group name.
		waitFor(() -> "第一组".equals(source.getText().toString()));
		assertEquals("第一组", source.getText().toString());
		return activity;
	}

	private void shareToAllGroups(ShareTouPingActivity activity) throws Exception {
		activity.findViewById(R.id.sure_share_btn).performClick();
		// Tapping share with no group selected only shows a toast and sends nothing.
		assertEquals("请选择要分享的屏幕", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.all_select_btn).performClick();
		// the relay link comes up on its own thread once the ping to the teacher's machine fails; till then nothing goes out
		waitFor(() -> {
			// The tap is repeated inside the condition because taps made before the link is up
			// send nothing.
			activity.findViewById(R.id.sure_share_btn).performClick();
			return relayed.indexOf("uuid-1001_AA:BB:CC:00:01:03_2_") >= 0;
		});
		assertTrue(relayed.toString(), relayed.indexOf("uuid-1001_AA:BB:CC:00:01:01_4_127.0.0.1abcdefghijklmnopqrstuvwxyz") >= 0);
		assertTrue(relayed.toString(), relayed.indexOf("uuid-1001_AA:BB:CC:00:01:03_2_teacher-pc.invalidabcdefghijklmnopqrstuvwxyz") >= 0);
	}

	@Test
	public void allGroupsAreAskedToShowMyScreen() throws Exception {
		shareToAllGroups(openShareScreen());
	}

	@Test
	public void theRelayLinkComesUpWhenTheRelayStartsAfterTheScreenOpened() throws Exception {
		// The relay is closed first, so the screen's first link attempt is refused.
		relay.close();
		ShareTouPingActivity activity = openShareScreen();
		// the ping has failed and the relay refused the link; it starts listening afterwards
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// One real second passes so the refusal has already happened before the relay starts
		// listening again.
		Thread.sleep(1000);
		openRelay();
		// the retry 3 s after the refusal brings the link up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shareToAllGroups(activity);
	}

	@Test
	public void aDeviceKeepsItsRoomAndPortMapsThroughAParcel() {
		// The JSON carries a UDP port map and no TCP one.
		DeviceInfo device = JSON.parseObject("{\"device_ip\":\"192.168.1.30\",\"classRoom_id\":\"r1\",\"device_map_port_rtmp\":\"800\","
				+ "\"device_map_ports_udp\":[{\"udp_map_use\":\"ZK-2\",\"udp_map_port\":\"9000\"}]}", DeviceInfo.class);
		Parcel parcel = Parcel.obtain();
		device.writeToParcel(parcel, 0);
		// The parcel is rewound so that reading starts at the first value written.
		parcel.setDataPosition(0);
		DeviceInfo copy = DeviceInfo.CREATOR.createFromParcel(parcel);
		assertEquals("192.168.1.30", copy.getDevice_ip());
		assertEquals("r1", copy.getClassRoom_id());
		assertEquals("800", copy.getDevice_map_port_rtmp());
		assertEquals("9000", copy.getDevice_map_ports_udp().get(0).getUdp_map_port());
		// The TCP map that was absent stays null after the round trip.
		assertEquals(null, copy.getDevice_map_ports_tcp());
	}
}
