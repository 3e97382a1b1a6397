package com.talsarel.school.modules.classroom.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ReaderView;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.lessonView.LessonCellTest;
import com.talsarel.school.modules.classroom.live.widget.JydNodePlayerView;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.annotation.GraphicsMode;

import server.SchoolServer;

/** D3: the shipped student 钱同学 enters the live room of today's lesson 线性代数 (timetable tt4 answers liveType 2) from its timetable cell; the room's details come from the server, then the presenter's stream, the chat and the shared document come over the room socket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveClassActivityTest {

	private static final String END = "abcdefghijklmnopqrstuvwxyz\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SchoolServer server;
	private ServerSocket room;

	@After
	public void tearDown() throws Exception {
		server.stop();
		room.close();
	}

	@Test
	public void presenterStreamAndChatComeOverTheRoomSocket() throws Exception {
		room = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// the shipped data, in a copy whose live room of lesson ls4 (timetable tt4, liveType 2) names this test's
		// presenter as its room socket (a port known only now)
		server = TeacherPlatform.shippedWithPort(folder.getRoot().toPath(), "ve/webservices/app_resource.shtml/meetingID=tt4/userID=uuid-1004.json", room.getLocalPort());
		String domain = "http://127.0.0.1:" + server.port();
		// the shipped student 钱同学 (phone 13900000004, 1004) taps 直播 on today's lesson 线性代数
		Activity main = AppStart.startAt(domain, "13900000004", MainActivity.class);
		Intent intent = LessonCellTest.liveOf(main, "线性代数");
		assertNotNull(intent);
		assertEquals(LiveClassActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("tt4", intent.getStringExtra("time_table_id"));
		// the presenter shares a document the platform serves (the courseware lecture1.pdf)
		String shared = domain + "/res/c1/lecture1.pdf";

		final BlockingQueue<String> fromApp = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			try (Socket s = room.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				out.write(("connect success" + END).getBytes(StandardCharsets.UTF_8));
				fromApp.add(in.readLine());
				out.write(("{\"flag\":\"0\",\"subject_now\":[{\"userID\":\"zhao\",\"userName\":\"赵老师\",\"userLevel\":\"0\",\"enterMode\":\"room\"}]}"
						+ END + "{\"flag\":\"4\",\"userID\":\"zhao\",\"userName\":\"js-赵老师\",\"meetingID\":\"tt4\",\"subject\":{\"msg\":\"上课了\"}}"
						+ END).getBytes(StandardCharsets.UTF_8));
				fromApp.add(in.readLine());
				// The presenter shares a document on the main screen.
				out.write(("{\"flag\":\"6\",\"mainScreenDocUrl\":\"" + shared + "\",\"mainScreenDocPosition\":\"1\"}" + END)
						.getBytes(StandardCharsets.UTF_8));
				fromApp.add(in.readLine());
			} catch (Exception e) {
				fromApp.add("peer: " + e);
			}
		});
		peer.start();

		LiveClassActivity activity = Robolectric.buildActivity(LiveClassActivity.class, intent).setup().get();
		ListView chat = activity.findViewById(R.id.lv_chat);
		for (int i = 0; i < 1000 && !chatShows(chat, "赵老师：上课了"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(chatShows(chat, "赵老师：上课了"));
		for (int shown : new int[] {R.id.lv_chat, R.id.edt_msg, R.id.tv_send}) {
			assertTrue("the chat, its input and send are on screen", activity.findViewById(shown).getGlobalVisibleRect(new Rect()));
		}
		// the chat's words, which the adapter paints white, lie on a dark ground
		assertEquals(0xFF333333, ((ColorDrawable) chat.getBackground()).getColor());
		assertEquals("老师：赵老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
		assertTrue(fromApp.poll(1, TimeUnit.SECONDS).contains("\"userID\":\"uuid-1004\""));
		assertEquals("听课人数：1", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
		assertTrue(((JydNodePlayerView) activity.findViewById(R.id.play_view)).isPlaying());

		((EditText) activity.findViewById(R.id.edt_msg)).setText("收到");
		activity.findViewById(R.id.tv_send).performClick();
		String sent = fromApp.poll(5, TimeUnit.SECONDS);
		assertNotNull(sent);
		assertTrue(sent, sent.contains("\"msg\":\"收到\""));

		ReaderView pages = TeacherPlatform.waitFor(() -> TeacherPlatform.find(activity.findViewById(R.id.pdf), ReaderView.class));
		assertNotNull("the shared document is downloaded and shown", pages);
		assertEquals("1 / 3", ((TextView) pages.getDisplayedView()).getText().toString());
		// At 320 dp the title row stays one line high and leaves the shared document and the chat their room.
		assertEquals(1, ((TextView) activity.findViewById(R.id.tv_num)).getLineCount());
		for (int shown : new int[] {R.id.pdf, R.id.lv_chat}) {
			assertTrue(activity.findViewById(shown).getHeight() > activity.findViewById(R.id.title).getHeight());
		}
	}

	private static boolean chatShows(ListView list, String line) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView row = adapter.getView(i, null, list).findViewById(R.id.tv_chat);
			if (line.equals(row.getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
