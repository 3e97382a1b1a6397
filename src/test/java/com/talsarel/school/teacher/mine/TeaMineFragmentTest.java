/*
 * Robolectric tests of the teacher's mine tab, reached through the fifth bottom tab of the
 * platform's main activity. The first test opens the single chat as ChatActivity with the
 * student's id. It then waits for the student list's second load, using a data-set observer to
 * count the answers, and deletes a student through the long-press menu after telling the platform
 * to answer with one student. The second test marks the chat's last message as a friend request,
 * accepts it, and expects a rebuilt adapter with the new-friend text.
 */
package com.talsarel.school.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.im.ChatActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.mine.fragment.TeaMyStudentsFragment;
import com.talsarel.school.util.ClickUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** H1, H3 (teacher): the mine tab lists the chats and my students; a chat opens, a student is deleted. */
@RunWith(RobolectricTestRunner.class)
public class TeaMineFragmentTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	@Test
	public void chatsAndStudentsAreListedAndAStudentDeleted() throws Exception {
		// the start's message poll stores the shipped teacher's new chat message (from the student 8801) in the chat list
		MainTeacherActivity main = platform.main;
		// The layout_rb_e tab shows fragments.get(4), and idling the main looper lets the switch
		// and the fragment's views finish.
		main.findViewById(R.id.layout_rb_e).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View mine = main.fragments.get(4).getView();
		assertEquals("消息 我的学生", TeacherPlatform.strip(mine.findViewById(R.id.mineTab1Layout), mine.findViewById(R.id.mineTab2Layout)));
		final ListView chats = (ListView) mine.findViewById(R.id.message_lv);
		// The row count is checked only once an adapter exists, since the chat list fills after
		// the message poll.
		assertNotNull(TeacherPlatform.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1));
		View row = chats.getAdapter().getView(0, null, chats);
		assertEquals("张同学", ((TextView) row.findViewById(R.id.friendName)).getText().toString());
		ClickUtils.setLastClickTime();
		chats.performItemClick(row, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		// bisId carries the student's id, 8801.
		assertEquals("8801", opened.getStringExtra("bisId"));

		// the students are asked for when the page is built and again when its tab is tapped: the second answer is waited for
		final IphoneTreeView students = TeacherPlatform.find(TeacherPlatform.find(mine, TeaMyStudentsFragment.class), IphoneTreeView.class);
		TeacherPlatform.waitFor(() -> students.getExpandableListAdapter().getGroupCount() == 2);
		// A one-element array lets the anonymous observer change the count.
		final int[] answered = new int[1];
		students.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0]++;
			}
		});
		mine.findViewById(R.id.mineTab2Layout).performClick();
		TeacherPlatform.waitFor(() -> answered[0] > 0);
		assertTrue(mine.findViewById(R.id.viewflow).getHeight() > 0);
		ExpandableListAdapter list = students.getExpandableListAdapter();
		assertEquals(2, list.getGroupCount());
		// Group 0's first child is the student about to be deleted.
		View wang = list.getChildView(0, 0, true, null, students);
		assertEquals("王同学", ((TextView) wang.findViewById(R.id.name)).getText().toString());

		// the platform's list after the deletion: 张同学 alone
		platform.put("app/user/teacher_stu_friend_list.action/id=2001",
				"{\"STATUS\":\"0\",\"result\":[{\"id\":\"8801\",\"nickName\":\"张同学\",\"indexChar\":\"Z\",\"picUrl\":\"\"}]}");
		wang.performLongClick();
		// The long press opens a menu, and its first item deletes. The platform then answers with
		// the one-student list set above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TeacherPlatform.waitFor(() -> students.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, students.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void friendRequestIsAcceptedFromTheChatList() throws Exception {
		// a student asked the teacher to be friends: the chat's last message is a request (msgType 2)
		platform.main.findViewById(R.id.layout_rb_e).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView chats = (ListView) platform.main.fragments.get(4).getView().findViewById(R.id.message_lv);
		assertNotNull(TeacherPlatform.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1));
		// The adapter is kept so that a rebuild shows as a different object.
		final Object listed = chats.getAdapter();
		List<Message> messages = ((ChatObject) chats.getAdapter().getItem(0)).messageList;
		// Setting the last message's type to 2 turns the chat into a friend request, so its row
		// offers the accept button.
		messages.get(messages.size() - 1).setMsgType(2);
		chats.getAdapter().getView(0, null, chats).findViewById(R.id.accept).performClick();
		assertNotNull("the list is built again", TeacherPlatform.waitFor(() -> chats.getAdapter() != listed));
		assertEquals("我们成为好友了，开始对话吧！", ((TextView) chats.getAdapter().getView(0, null, chats).findViewById(R.id.newMessage)).getText().toString());
	}
}
