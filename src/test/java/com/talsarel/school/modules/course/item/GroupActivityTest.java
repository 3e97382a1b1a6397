/*
 * Opens the 分组 tile of the 高等数学 course and checks the groups screen against the local school
 * server. It waits for the header to show the group count. It then reads the first group's row and
 * its nested member grid, checking the group name, the member count and the second member's name.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.course.CourseTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/** F19: 分组 shows the groups I am in, each with its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// Each test starts from a fresh server and a student's MainActivity.
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsMyGroupsAndMembers() throws Exception {
		// the course tab, my course 高等数学 (c1), its 分组 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "分组");
		// setup() builds the screen. The group data is requested from there and arrives later.
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
		TextView count = (TextView) activity.findViewById(R.id.tv_on_group);
		// The header has no text until the reply arrives, so any text at all marks the groups as
		// loaded.
		CourseTests.waitUntil(() -> count.getText().length() > 0);
		assertEquals("当前所在小组: 1个", count.getText().toString());

		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The list is already filled when the header is set, so there is no second wait here.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第3小组", ((TextView) row.findViewById(R.id.tv_group_num)).getText().toString());
		// Each group row holds its own GridView of members.
		GridView members = (GridView) row.findViewById(R.id.myGirdView);
		// Two members are expected, so the second one sits at index 1.
		assertEquals(2, members.getAdapter().getCount());
		View second = members.getAdapter().getView(1, null, members);
		assertEquals("李四", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
	}
}
