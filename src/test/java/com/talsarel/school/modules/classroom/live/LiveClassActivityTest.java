package com.talsarel.school.modules.classroom.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ReaderView;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.live.widget.JydNodePlayerView;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.SchoolServer;

/** D3: the live room's details come from the server, then the presenter's stream, the chat and the shared document come over the room socket. */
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
		// the live room of the shipped student's lesson ls1 (timetable tt1, 高等数学, 王老师 2001), whose room socket
		// is this test's presenter, in a copy of the shipped data
		Path data = folder.getRoot().toPath();
		TeacherPlatform.copyShippedData(data);
		Path info = data.resolve("ve/webservices/app_resource.shtml/meetingID=tt1.json");
		Files.createDirectories(info.getParent());
		Files.write(info, ("{\"userID\":\"uuid-1001\",\"userName\":\"张同学\",\"userLevel\":\"1\",\"meetingID\":\"tt1\","
				+ "\"courseName\":\"高等数学\",\"teacherName\":\"王老师\",\"teachTime\":\"08:00\",\"subRtmpPath\":\"rtmp://127.0.0.1/live\","
				+ "\"socketIp\":\"127.0.0.1\",\"socketPort\":\"" + room.getLocalPort() + "\"}").getBytes(StandardCharsets.UTF_8));
		server = SchoolServer.start(0, data.toFile());
		AppStart.startAt("http://127.0.0.1:" + server.port(), "student", MainActivity.class);
		// the presenter shares c1's courseware cr1 (course_res_list)
		String shared = "http://127.0.0.1:" + server.port() + "/res/c1/lecture1.pdf";

		final BlockingQueue<String> fromApp = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			try (Socket s = room.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				out.write(("connect success" + END).getBytes(StandardCharsets.UTF_8));
				fromApp.add(in.readLine());
				out.write(("{\"flag\":\"0\",\"subject_now\":[{\"userID\":\"2001\",\"userName\":\"王老师\",\"userLevel\":\"0\",\"enterMode\":\"room\"}]}"
						+ END + "{\"flag\":\"4\",\"userID\":\"2001\",\"userName\":\"js-王老师\",\"meetingID\":\"tt1\",\"subject\":{\"msg\":\"上课了\"}}"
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

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class).putExtra("time_table_id", "tt1");
		LiveClassActivity activity = Robolectric.buildActivity(LiveClassActivity.class, intent).setup().get();
		ListView chat = activity.findViewById(R.id.lv_chat);
		for (int i = 0; i < 1000 && !chatShows(chat, "王老师：上课了"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(chatShows(chat, "王老师：上课了"));
		for (int shown : new int[] {R.id.lv_chat, R.id.edt_msg, R.id.tv_send}) {
			assertTrue("the chat, its input and send are on screen", activity.findViewById(shown).getGlobalVisibleRect(new Rect()));
		}
		assertEquals("老师：王老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
		assertTrue(fromApp.poll(1, TimeUnit.SECONDS).contains("\"userID\":\"uuid-1001\""));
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
