package com.talsarel.school.teacher.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.teacher.RoomSelectDialog;
import com.talsarel.school.teacher.control.classroom.ClassroomControlFragment;
import com.talsarel.school.teacher.control.classroom.GroupDisplayFragment;
import com.talsarel.school.teacher.control.classroom.NewDiscussFragment;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * K11: the teacher picks the classroom, its group screens come from the platform, and "teacher to
 * all" goes to the classroom's control link (TCP, port 8001 of the platform host, here 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherControlTest {

	private TeacherPlatform platform;
	private ServerSocket controlLink;
	private final StringBuffer received = new StringBuffer();

	@Before
	public void setUp() throws Exception {
		// the room picker's spinners tell their listeners once, at layout, as on a device: each list is asked once
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		platform = TeacherPlatform.shipped();
		controlLink = TeacherPlatform.listenAt(8001);
		Thread t = new Thread(() -> {
			try (Socket s = controlLink.accept(); InputStream in = s.getInputStream()) {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0; ) {
					received.append(new String(buf, 0, n, StandardCharsets.UTF_8));
				}
			} catch (Exception closed) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		controlLink.close();
		platform.close();
	}

	@Test
	public void teacherScreenToAllGoesOverTheControlLink() throws Exception {
		// room r1's teacher machine (teacher-pc.invalid) answers no ping, so commands take the control link
		TeacherControlActivity control = Robolectric.buildActivity(TeacherControlActivity.class,
				new Intent().putExtra("message", "研讨")).setup().get();
		Dialog rooms = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RoomSelectDialog).findFirst().orElse(null));
		Spinner room = rooms.findViewById(R.id.room_sp);
		assertNotNull(TeacherPlatform.waitFor(() -> room.getCount() == 2 ? true : null)); // the one answer for the floor's rooms
		room.setSelection(1);
		TeacherPlatform.waitFor(() -> ((RoomSelectDialog) rooms).select_ip() ? true : null);
		rooms.findViewById(R.id.finish_tv).performClick();

		NewDiscussFragment groups = TeacherPlatform.waitFor(() -> (NewDiscussFragment) control.getSupportFragmentManager()
				.getFragments().stream().filter(f -> f instanceof NewDiscussFragment && f.getView() != null).findFirst().orElse(null));
		// the link writes once its writer thread has started (what is sent before is dropped); its keep-alive shows it has
		assertNotNull(TeacherPlatform.waitFor(() -> received.indexOf("PAD-xintiao") >= 0 ? true : null));
		assertTrue(groups.getView().findViewById(R.id.select_group_ll).getHeight() > 0);
		groups.getView().findViewById(R.id.b_teacher).performClick();
		assertTrue(TeacherPlatform.waitFor(() -> received.indexOf("uuid-2001_AA:BB:CC:00:01:01_1_JYDTea/1/host-pc.invalid/tea") >= 0 ? true : null) != null);
		// 全体学生, under the group screens, is brought up by a drag; sharing to it sends the group's screen to the students
		CompoundButton allStudents = scrollTo(groups.getView(), R.id.allstudent_box);
		FullScreen.touch(allStudents);
		assertTrue(allStudents.isChecked());
		FullScreen.touch(scrollTo(groups.getView(), R.id.share_btn)); // 分享, back at the top
		assertNotNull(TeacherPlatform.waitFor(() -> received.indexOf("uuid-2001_AA:BB:CC:00:01:01_2_JYDTea/2/127.0.0.1") >= 0 ? true : null));

		// The other tab, 中控, shows the classroom's central control.
		android.view.View central = control.findViewById(R.id.right_tv);
		assertEquals("研讨 中控", TeacherPlatform.strip(control.findViewById(R.id.left_tv), central));
		PrintStream out = System.out;
		List<String> posted = TeacherPlatform.printed("POST ");
		try {
			central.performClick();
			View controls = TeacherPlatform.waitFor(() -> control.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ClassroomControlFragment
					? control.getSupportFragmentManager().findFragmentById(R.id.fragment).getView() : null);
			assertNotNull(TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing())));
			// 下降, below the sources and 投影, is brought up by a drag and lowers the screen
			CompoundButton down = scrollTo(controls, R.id.down);
			FullScreen.touch(down);
			assertTrue(down.isChecked());
			assertNotNull(TeacherPlatform.waitFor(() -> posted.stream().anyMatch(line -> line.startsWith("/app/centerControlCommand param=APP type=3 status=7 ")) ? true : null));
			// 音量+ fills the volume bar by a tenth
			FullScreen.touch(scrollTo(controls, R.id.vol_up_btn2));
			assertEquals(10, ((ProgressBar) controls.findViewById(R.id.pb2)).getProgress());
		} finally {
			System.setOut(out);
		}
	}

	/** Opens the discussion mode with the group display stored as its way (2), in the second room. */
	private TeacherControlActivity openStoredGroupDisplay() throws Exception {
		platform.main.getSharedPreferences("yantao", Context.MODE_PRIVATE).edit().putInt("discussionway", 2).commit();
		TeacherControlActivity control = Robolectric.buildActivity(TeacherControlActivity.class,
				new Intent().putExtra("message", "研讨")).setup().get();
		Dialog rooms = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RoomSelectDialog).findFirst().orElse(null));
		Spinner room = rooms.findViewById(R.id.room_sp);
		assertNotNull(TeacherPlatform.waitFor(() -> room.getCount() == 2 ? true : null));
		room.setSelection(1);
		TeacherPlatform.waitFor(() -> ((RoomSelectDialog) rooms).select_ip() ? true : null);
		rooms.findViewById(R.id.finish_tv).performClick();
		return control;
	}

	/** With the group display chosen as the discussion way (2), the discussion mode opens on it. */
	@Test
	public void storedGroupDisplayWayOpensTheGroupDisplay() throws Exception {
		TeacherControlActivity control = openStoredGroupDisplay();

		assertNotNull(TeacherPlatform.waitFor(() -> control.getSupportFragmentManager().findFragmentById(R.id.fragment)));
		assertTrue(control.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof GroupDisplayFragment);
	}

	/** The group screens never answer 老师授课; the wait for their reply ends and frees its port, 9998, for the next command. */
	@Test
	public void unansweredCommandFreesTheReplyPort() throws Exception {
		TeacherControlActivity control = openStoredGroupDisplay();
		View display = TeacherPlatform.waitFor(() -> control.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof GroupDisplayFragment
				? control.getSupportFragmentManager().findFragmentById(R.id.fragment).getView() : null);

		display.findViewById(R.id.teacher_teach_rb).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the whole command chain
		Thread.sleep(1000); // its listeners have bound the reply port
		assertNotNull(TeacherPlatform.waitFor(() -> {
			try (DatagramSocket port = new DatagramSocket(9998)) {
				return true;
			} catch (SocketException held) {
				return null;
			}
		}));
	}

	/** Drags the screen, as a finger does, towards the view until it shows whole; returns it. */
	private static <T extends View> T scrollTo(View screen, int id) {
		T view = screen.findViewById(id);
		Rect shown = new Rect(), inScreen = new Rect();
		for (int i = 0; i < 10 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); i++) {
			view.getDrawingRect(inScreen);
			((android.view.ViewGroup) screen).offsetDescendantRectToMyCoords(view, inScreen);
			FullScreen.drag(screen, inScreen.top >= screen.getScrollY() ? 150 : -150); // below what shows: drag up
		}
		return view;
	}
}
