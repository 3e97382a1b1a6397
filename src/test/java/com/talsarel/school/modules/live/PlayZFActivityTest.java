/*
 * Checks that the two-pane live screen opens a socket to the room's transmit server for each
 * camera and sends a colon-separated text request naming that camera. It also checks that a pane's
 * receive thread ends when the server hangs up, and that both panes request again after the screen
 * is paused and resumed. Each test opens a loopback ServerSocket and a thread that accepts a fixed
 * number of connections and queues what it reads. The platform data is copied into a temporary
 * folder with that port written into room r3's video entry. The student then logs in, and the
 * lesson cell's live intent starts the screen.
 */
package com.talsarel.school.modules.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.drasalin.sdk.net.NetWork;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.lessonView.LessonCellTest;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/**
 * D1: the shipped student 钱同学 (phone 13900000004, 1004) taps 直播 on today's lesson 大学物理 (ls3), whose room r3
 * has the two-pane "ZF" cameras (getVideotype is_way 2); each pane of the live screen connects to the room's
 * transmit server and asks for its camera's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayZFActivityTest {

	/**
	 * Holds the copied server data; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SchoolServer server;
	/**
	 * Created by each test with its own backlog and closed in tearDown, which also ends a peer
	 * thread still blocked in accept.
	 */
	private ServerSocket trans;

	@After
	public void tearDown() throws Exception {
		server.stop();
		trans.close();
	}

	@Test
	public void teacherAndCoursePanesAskTheTransmitServerForTheirStreams() throws Exception {
		// Bound to loopback with port 0 for a free port and a backlog of 2; the chosen port is
		// written into the copied data below.
		trans = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			// Exactly two accepts, one for each pane. Each connection is read once, up to 1024
			// bytes, and its text is queued. A read of -1 becomes an empty string through
			// Math.max, and an exception is queued as text, so the assertions show it instead of
			// waiting out the poll.
			for (int i = 0; i < 2; i++) {
				try {
					Socket s = trans.accept();
					byte[] buf = new byte[1024];
					InputStream in = s.getInputStream();
					int n = in.read(buf);
					asked.add(new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8));
				} catch (Exception e) {
					asked.add("peer: " + e);
				}
			}
		});
		peer.start();
		// the shipped data, in a copy whose room r3 names this test's transmit server (a port known only now)
		server = TeacherPlatform.shippedWithPort(folder.getRoot().toPath(), "ve/webservices/app_tpk.shtml/method=getVideo/room_id=r3.json", trans.getLocalPort());
		// Logs the student in by phone against the copied server, ending on the main screen.
		Activity main = AppStart.startAt("http://127.0.0.1:" + server.port(), "13900000004", MainActivity.class);
		// The intent that the lesson cell's live action would start; its zfip extra carries the
		// transmit server's address.
		Intent live = LessonCellTest.liveOf(main, "大学物理");
		assertNotNull(live);
		assertEquals(PlayZFActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("127.0.0.1", live.getStringExtra("zfip"));

		ActivityController<PlayZFActivity> controller = Robolectric.buildActivity(PlayZFActivity.class, live).setup();
		try {
			// In the expected requests only the camera host differs between the two panes; the
			// transmit address and port lead, and the device fields follow.
			String prefix = "PxTransLiveProtocol:TransIP:127.0.0.1:TransPort:" + trans.getLocalPort() + ":DeviceIP:";
			String rest = ":DevicePort:8000:DeviceChannel:1:DeviceCompany:hik:DeviceType:1:User:admin:Psd:pw:EncryptionMode:0";
			// The teacher pane must ask first and the course pane second. Each poll waits at most
			// 20 seconds and gives null on timeout, which fails the comparison.
			assertEquals(prefix + "teacher-camera.invalid" + rest, asked.poll(20, TimeUnit.SECONDS));
			assertEquals(prefix + "vga-camera.invalid" + rest, asked.poll(20, TimeUnit.SECONDS));
			for (int pane : new int[] {R.id.teacher_sv, R.id.course_sv, R.id.cbx_tfull, R.id.cbx_cfull}) {
				assertTrue("both panes and their full-screen boxes are on screen", controller.get().findViewById(pane).getGlobalVisibleRect(new Rect()));
			}
		} finally {
			// Pausing in finally stops the activity's work whatever the assertions did.
			controller.pause();
		}
	}

	@Test
	public void teacherPaneStopsReadingWhenTheTransmitServerHangsUp() throws Exception {
		trans = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		// Only the teacher pane's socket is kept, so the test can close it itself; the other
		// connection is read and then left alone.
		final BlockingQueue<Socket> teacher = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try {
					Socket s = trans.accept();
					byte[] buf = new byte[1024];
					int n = s.getInputStream().read(buf);
					// The teacher pane is recognised by its camera host in the request.
					if (new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8).contains("teacher-camera.invalid")) {
						teacher.add(s);
					}
				} catch (Exception e) {
				}
			}
		});
		peer.start();
		server = TeacherPlatform.shippedWithPort(folder.getRoot().toPath(), "ve/webservices/app_tpk.shtml/method=getVideo/room_id=r3.json", trans.getLocalPort());
		Activity main = AppStart.startAt("http://127.0.0.1:" + server.port(), "13900000004", MainActivity.class);
		ActivityController<PlayZFActivity> controller = Robolectric.buildActivity(PlayZFActivity.class, LessonCellTest.liveOf(main, "大学物理")).setup();
		try {
			Socket asked = teacher.poll(20, TimeUnit.SECONDS);
			assertNotNull(asked);
			// Before the hang-up, some thread must be running code of a nested class of NetWork,
			// which the test takes as the receive loop.
			assertEquals(Boolean.TRUE, TeacherPlatform.waitFor(() -> receiving(NetWork.class)));
			// the stream ends: the teacher pane's receiver stops, instead of reading the end again and again
			asked.close();
			// Once the socket is closed, no thread may remain inside NetWork's nested classes; a
			// receiver that kept reading the closed stream would hold the flag true until the wait
			// gives up.
			assertEquals(Boolean.TRUE, TeacherPlatform.waitFor(() -> !receiving(NetWork.class)));
		} finally {
			controller.pause();
		}
	}

	/** D1: the student leaves the live screen for a moment and comes back: both panes ask for their streams again. */
	@Test
	public void panesAskForTheirStreamsAgainWhenTheScreenComesBack() throws Exception {
		// Backlog and accept count are 4: two requests when the screen first starts and two after
		// it comes back.
		trans = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
		final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			for (int i = 0; i < 4; i++) {
				try {
					Socket s = trans.accept();
					byte[] buf = new byte[1024];
					int n = s.getInputStream().read(buf);
					asked.add(new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8));
				} catch (Exception e) {
					asked.add("peer: " + e);
				}
			}
		});
		peer.start();
		server = TeacherPlatform.shippedWithPort(folder.getRoot().toPath(), "ve/webservices/app_tpk.shtml/method=getVideo/room_id=r3.json", trans.getLocalPort());
		Activity main = AppStart.startAt("http://127.0.0.1:" + server.port(), "13900000004", MainActivity.class);
		ActivityController<PlayZFActivity> controller = Robolectric.buildActivity(PlayZFActivity.class, LessonCellTest.liveOf(main, "大学物理")).setup();
		try {
			assertTrue(asked.poll(20, TimeUnit.SECONDS).contains("teacher-camera.invalid"));
			assertTrue(asked.poll(20, TimeUnit.SECONDS).contains("vga-camera.invalid"));
			// A full pause, stop, restart, start and resume cycle, as when the student switches
			// away and back; the two further polls need fresh connections from both panes.
			controller.pause().stop().restart().start().resume();
			assertTrue(asked.poll(20, TimeUnit.SECONDS).contains("teacher-camera.invalid"));
			assertTrue(asked.poll(20, TimeUnit.SECONDS).contains("vga-camera.invalid"));
		} finally {
			controller.pause();
		}
	}

	/** Whether the receive thread of that stream client runs. */
	private static boolean receiving(Class<?> network) {
		// Scans every live thread's stack for a frame whose class name starts with NetWork's name
		// followed by '$', that is, an inner or anonymous class of it; frames of NetWork itself do
		// not count.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith(network.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}
