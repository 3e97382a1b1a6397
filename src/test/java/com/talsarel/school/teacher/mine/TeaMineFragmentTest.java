package com.talsarel.school.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.mine.fragment.TeaMyStudentsFragment;
import com.talsarel.school.util.ClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** H1, H3 (teacher): the mine tab lists the chats and my students; a chat opens, a student is deleted. */
@RunWith(RobolectricTestRunner.class)
public class TeaMineFragmentTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
		platform.put("app/user/teacher_stu_friend_list.action/id=tk1",
				"{\"STATUS\":\"0\",\"result\":[{\"id\":\"s1\",\"nickName\":\"陈同学\",\"indexChar\":\"C\",\"picUrl\":\"\"}]}");
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void chatsAndStudentsAreListedAndAStudentDeleted() throws Exception {
		Message hello = new Message();
		hello.setId("m1");
		hello.setMsgType(1);
		hello.setContentType(1);
		hello.setContent("老师好");
		hello.setSendUserId("s1");
		hello.setUserId("tk1");
		hello.setSendDate("20240301 10:00:00");
		ChatObject chat = new ChatObject();
		chat.id = "s1";
		chat.name = "陈同学";
		chat.newMessage = "老师好";
		chat.sendDate = "20240301 10:00:00";
		chat.userId = "tk1";
		chat.messageList.add(hello);
		ChatFriendDbHelper.getInstance(SchoolApplication.getInstance()).insert(chat);

		MainTeacherActivity main = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
		main.findViewById(R.id.layout_rb_e).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View mine = main.fragments.get(4).getView();
		assertEquals("消息", ((TextView) mine.findViewById(R.id.mineTab1TextView)).getText().toString());
		final ListView chats = (ListView) mine.findViewById(R.id.message_lv);
		assertNotNull(TeacherPlatform.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1));
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("陈同学", ((TextView) row.findViewById(R.id.friendName)).getText().toString());
		ClickUtils.setLastClickTime();
		chats.performItemClick(row, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("s1", opened.getStringExtra("bisId"));

		mine.findViewById(R.id.mineTab2Layout).performClick();
		final IphoneTreeView students = TeacherPlatform.find(TeacherPlatform.find(mine, TeaMyStudentsFragment.class), IphoneTreeView.class);
		TeacherPlatform.waitFor(() -> students.getExpandableListAdapter().getGroupCount() == 1);
		assertTrue(mine.findViewById(R.id.viewflow).getHeight() > 0);
		ExpandableListAdapter list = students.getExpandableListAdapter();
		assertEquals(1, list.getGroupCount());
		View chen = list.getChildView(0, 0, true, null, students);
		assertEquals("陈同学", ((TextView) chen.findViewById(R.id.name)).getText().toString());

		platform.put("app/user/teacher_stu_friend_list.action/id=tk1", "{\"STATUS\":\"0\",\"result\":[]}");
		chen.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TeacherPlatform.waitFor(() -> students.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals(0, students.getExpandableListAdapter().getGroupCount());
	}
}
