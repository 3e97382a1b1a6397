package com.talsarel.school.modules;

import static com.talsarel.school.teacher.home.TeacherPlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.course.SendBarrageActivity;
import com.talsarel.school.modules.course.downvideo.DownloadVideoService;
import com.talsarel.school.modules.im.ChatActivityTest;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * B7 a barrage to the class screen, C9 the class discussion chat. Both go over the classroom socket,
 * here a peer on 127.0.0.1 that acknowledges a barrage (FLAG 11) and relays a group message (FLAG 12)
 * to the group, stamped with the time, as the classroom server does.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomSocketTest {

	private static final String END = "abcdefghijklmnopqrstuvwxyz";

	private TeacherPlatform platform;
	private ServerSocket room;
	/** Lines the app wrote to the classroom socket. */
	private final List<String> fromApp = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
		room = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::serve, "room");
		accept.setDaemon(true);
		accept.start();
		platform.put("app/classroom/socket_info.action/id=5005", "{\"STATUS\":\"0\",\"result\":{\"host\":\"127.0.0.1\",\"port\":"
				+ room.getLocalPort() + ",\"courseId\":\"kc1\",\"courseName\":\"高等数学\",\"courseSchedId\":\"ks1\","
				+ "\"classRoomName\":\"A101\",\"classBeginTime\":\"2024-03-04 08:00:00\",\"classEndTime\":\"2024-03-04 09:40:00\","
				+ "\"teacherId\":\"tk1\",\"teacherName\":\"王老师\"}}");
		User student = new User();
		student.id = "5005";
		student.setUserUUID("uuid-5005");
		student.setUserLevel(1);
		student.setNickName("张同学");
		SchoolApplication app = SchoolApplication.getInstance();
		app.sUser = student;
		app.isUserType = 1;
	}

	@After
	public void tearDown() throws Exception {
		room.close();
		platform.close();
	}

	private void serve() {
		try {
			while (true) {
				final Socket s = room.accept();
				new Thread(() -> {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
						OutputStream out = s.getOutputStream();
						for (String line; (line = in.readLine()) != null; ) {
							fromApp.add(line);
							String answer = null;
							if (line.contains("\"FLAG\":\"11\"")) {
								answer = "{\"FLAG\":\"11\",\"GID\":\"ks1\",\"STATUS\":\"0\"}";
							} else if (line.contains("\"FLAG\":\"12\"")) {
								answer = line.replace(END, "").replace("\"SUBJECT\":{", "\"SUBJECT\":{\"DATESTR\":\"2024-03-04 08:20:00\",");
							}
							if (answer != null) {
								out.write((answer + END + "\n").getBytes(StandardCharsets.UTF_8));
								out.flush();
							}
						}
					} catch (IOException e) {
					}
				}).start();
			}
		} catch (IOException closed) {
		}
	}

	/** The first line the app wrote to the classroom socket that holds the part (in the app's double quotes). */
	private String sent(String part) throws InterruptedException {
		return waitFor(() -> fromApp.stream().filter(l -> l.contains(part)).findFirst().orElse(null));
	}

	/** The chat of lesson ks1 as the lesson cell opens it (LessonCellTest.classChatOpensForTheLesson). */
	private static Intent chatIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), ClassDiscussionChatActivity.class)
				.putExtra("courseName", "高等数学").putExtra("classBeginTime", "2024-03-04 08:00:00")
				.putExtra("classEndTime", "2024-03-04 09:40:00").putExtra("courseSchedId", "ks1").putExtra("courseId", "kc1");
	}

	@Test
	public void barrageFromTheSideMenuReachesTheClassroomAndItsAckClearsTheBox() throws Exception {
		// MainActivity binds the video download service; Robolectric hands out the binder it is given.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadVideoService.class),
				Robolectric.setupService(DownloadVideoService.class).onBind(null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("update", false)).setup().get();
		assertNotNull("the app joins the classroom", sent("\"FLAG\":\"0\""));
		main.showPopupWindow(main.findViewById(R.id.tabs_rg));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_barrage).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SendBarrageActivity.class.getName(), opened.getComponent().getClassName());

		SendBarrageActivity screen = Robolectric.buildActivity(SendBarrageActivity.class, opened).setup().get();
		EditText box = screen.findViewById(R.id.et_text);
		box.setText("老师讲得好");
		assertEquals("5", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
		screen.findViewById(R.id.okRelativeLayout).performClick();

		String barrage = sent("\"FLAG\":\"11\"");
		assertNotNull("the barrage goes out", barrage);
		assertEquals("{\"FLAG\":\"11\",\"GID\":\"ks1\",\"SUBJECT\":\"老师讲得好\"}" + END, barrage);
		assertNotNull("the ack is reported", waitFor(() -> ShadowToast.showedToast("发送成功")));
		assertEquals("", box.getText().toString());
	}

	@Test
	@Config(shadows = ChatActivityTest.ActiveInputMethodManager.class)
	public void classChatLoadsItsPageAndShowsTheSentMessageTheClassroomRelays() throws Exception {
		ClassDiscussionChatActivity chat = Robolectric.buildActivity(ClassDiscussionChatActivity.class, chatIntent()).setup().get();
		assertNotNull("the page of messages is shown", waitFor(() -> chat.mAdapter.getCount() == 2));
		assertEquals("老师好", ((Message) chat.mAdapter.getItem(0)).getContent());
		assertEquals("下课前交实验报告", ((Message) chat.mAdapter.getItem(1)).getContent());
		assertNotNull("the app joins the classroom", sent("\"FLAG\":\"0\""));

		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("第三题怎么做");
		// The keyboard's action key performs the field's action.
		input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION);

		String line = sent("\"FLAG\":\"12\"");
		assertNotNull("the message goes out", line);
		assertTrue(line, line.contains("\"GID\":\"ks1\"") && line.contains("\"USERID\":\"5005\"")
				&& line.contains("\"MESSAGE\":\"第三题怎么做\""));
		assertEquals("", input.getText().toString());
		assertNotNull("the relayed message lands in the list", waitFor(() -> chat.mAdapter.getCount() == 3));
		View row = chat.mAdapter.getView(2, null, chat.mListView.getRefreshableView());
		assertEquals(View.VISIBLE, row.findViewById(R.id.sendLayout).getVisibility());
		assertEquals("第三题怎么做", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
	}

	@Test
	public void classChatBackFromTheBackgroundAddsWhatWasSaidMeanwhile() throws Exception {
		ActivityController<ClassDiscussionChatActivity> screen = Robolectric.buildActivity(ClassDiscussionChatActivity.class, chatIntent()).setup();
		ClassDiscussionChatActivity chat = screen.get();
		assertNotNull(waitFor(() -> chat.mAdapter.getCount() == 2));

		screen.pause().stop();
		SchoolApplication app = SchoolApplication.getInstance();
		assertNotNull("the server's time is kept on leaving", waitFor(() -> app.time != 0));
		screen.restart().start().resume();

		assertNotNull("what was said meanwhile is added", waitFor(() -> chat.mAdapter.getCount() == 3));
		assertEquals("实验报告交到学习委员处", ((Message) chat.mAdapter.getItem(2)).getContent());
	}
}
