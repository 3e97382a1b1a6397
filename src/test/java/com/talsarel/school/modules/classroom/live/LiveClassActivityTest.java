package com.talsarel.school.modules.classroom.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ReaderView;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.entitys.SocketRegisteredReturnInfo;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.lessonView.LessonCellTest;
import com.talsarel.school.modules.classroom.live.cmd.CmdJsonBuilder;
import com.talsarel.school.modules.classroom.live.cmd.Packet;
import com.talsarel.school.modules.classroom.live.util.GsonUtil;
import com.talsarel.school.modules.classroom.live.widget.JydNodePlayerView;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.SchoolServer;

/**
 * D3: the shipped student 钱同学 enters the live room of today's lesson 线性代数 (timetable tt4 answers liveType 2) from
 * its timetable cell; the room's details come from the server, then the presenter's stream, the chat and the shared
 * document come over the stand-in's live room, where its classmate 孙同学 (1005, of the same lesson) is too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveClassActivityTest {

	private SchoolServer server;
	private final List<Socket> others = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		server.stop();
		for (Socket other : others) {
			other.close();
		}
	}

	@Test
	public void presenterStreamAndChatComeOverTheRoomSocket() throws Exception {
		server = SchoolServer.start(0, new File("stubs/server/data"));
		String domain = "http://127.0.0.1:" + server.port();
		// in the room already: the classmate 孙同学, with the room's own join line for its details, and the presenter 赵老师
		ResearchDetails classmate = GsonUtil.fromJson(new String(new URL(domain + "/ve/webservices/app_resource.shtml?meetingID=tt4&userID=uuid-1005")
				.openStream().readAllBytes(), StandardCharsets.UTF_8), ResearchDetails.class);
		BlockingQueue<String> toClassmate = new LinkedBlockingQueue<>();
		BlockingQueue<String> toPresenter = new LinkedBlockingQueue<>();
		OutputStream classmateSays = enter(classmate, CmdJsonBuilder.getInstance().getRegisterInfo(classmate, null), toClassmate);
		OutputStream presenterSays = enter(classmate, "{\"flag\":\"0\",\"meetingID\":\"tt4\",\"userID\":\"zhao\",\"subject\":"
				+ "{\"userID\":\"zhao\",\"userName\":\"赵老师\",\"userLevel\":\"0\",\"enterMode\":\"room\"}}", toPresenter);
		assertNotNull("the classmate is told both are in", until(toClassmate, "\"userID\":\"zhao\""));
		// the shipped student 钱同学 (phone 13900000004, 1004) taps 直播 on today's lesson 线性代数
		Activity main = AppStart.startAt(domain, "13900000004", MainActivity.class);
		Intent intent = LessonCellTest.liveOf(main, "线性代数");
		assertNotNull(intent);
		assertEquals(LiveClassActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("tt4", intent.getStringExtra("time_table_id"));

		ActivityController<LiveClassActivity> entering = Robolectric.buildActivity(LiveClassActivity.class, intent);
		AudioManager audio = (AudioManager) entering.get().getSystemService(Activity.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		LiveClassActivity activity = entering.setup().get();
		TextView count = activity.findViewById(R.id.tv_num);
		assertNotNull(TeacherPlatform.waitFor(() -> count.getText().toString().equals("听课人数：3")));
		// the classmate is told the same count, once 钱同学 joined
		assertEquals(3, GsonUtil.fromJson(until(toClassmate, "uuid-1004"), SocketRegisteredReturnInfo.class).subject_now.size());
		assertTrue(((JydNodePlayerView) activity.findViewById(R.id.play_view)).isPlaying());

		// the presenter greets and shares a document the platform serves (the courseware lecture1.pdf); the classmate answers
		String shared = domain + "/res/c1/lecture1.pdf";
		presenterSays.write(new Packet("{\"flag\":\"4\",\"userID\":\"zhao\",\"userName\":\"js-赵老师\",\"meetingID\":\"tt4\",\"subject\":{\"msg\":\"上课了\"}}").getMsgs()
				.getBytes(StandardCharsets.UTF_8));
		presenterSays.write(new Packet("{\"flag\":\"6\",\"meetingID\":\"tt4\",\"userID\":\"zhao\",\"mainScreenDocUrl\":\"" + shared
				+ "\",\"mainScreenDocPosition\":\"1\"}").getMsgs().getBytes(StandardCharsets.UTF_8));
		classmateSays.write(new Packet(CmdJsonBuilder.getInstance().getChatInfo("tt4", "到", "uuid-1005", "孙同学")).getMsgs()
				.getBytes(StandardCharsets.UTF_8));
		ListView chat = activity.findViewById(R.id.lv_chat);
		assertNotNull(TeacherPlatform.waitFor(() -> chatShows(chat, "赵老师：上课了") && chatShows(chat, "孙同学：到")));
		for (int shown : new int[] {R.id.lv_chat, R.id.edt_msg, R.id.tv_send}) {
			assertTrue("the chat, its input and send are on screen", activity.findViewById(shown).getGlobalVisibleRect(new Rect()));
		}
		// the chat's words, which the adapter paints white, lie on a dark ground
		assertEquals(0xFF333333, ((ColorDrawable) chat.getBackground()).getColor());
		assertEquals("老师：赵老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());

		((EditText) activity.findViewById(R.id.edt_msg)).setText("收到");
		activity.findViewById(R.id.tv_send).performClick();
		assertTrue(until(toClassmate, "\"msg\":\"收到\"").contains("\"userName\":\"钱同学\""));
		assertNotNull(until(toPresenter, "\"msg\":\"收到\""));
		assertNotNull(TeacherPlatform.waitFor(() -> chatShows(chat, "钱同学：收到")));

		ReaderView pages = TeacherPlatform.waitFor(() -> TeacherPlatform.find(activity.findViewById(R.id.pdf), ReaderView.class));
		assertNotNull("the shared document is downloaded and shown", pages);
		assertEquals("1 / 3", ((TextView) pages.getDisplayedView()).getText().toString());
		// At 320 dp the title row stays one line high and leaves the shared document and the chat their room.
		assertEquals(1, count.getLineCount());
		for (int shown : new int[] {R.id.pdf, R.id.lv_chat}) {
			assertTrue(activity.findViewById(shown).getHeight() > activity.findViewById(R.id.title).getHeight());
		}
		// no call came, so the music keeps the volume it plays at
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Enters the room the details name, greeted, with the given join line; the lines the room sends it from then on go to lines. */
	private OutputStream enter(ResearchDetails room, String join, BlockingQueue<String> lines) throws Exception {
		Socket socket = new Socket(room.socketIp, Integer.parseInt(room.socketPort));
		others.add(socket);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		assertTrue(in.readLine().contains("connect success"));
		socket.getOutputStream().write(new Packet(join).getMsgs().getBytes(StandardCharsets.UTF_8));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (Exception closed) {
			}
		}).start();
		return socket.getOutputStream();
	}

	/** The first line still to come that holds the given text. */
	private static String until(BlockingQueue<String> lines, String text) throws InterruptedException {
		for (String line; (line = lines.poll(10, TimeUnit.SECONDS)) != null; ) {
			if (line.contains(text)) {
				return line;
			}
		}
		return null;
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
