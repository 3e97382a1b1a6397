package com.talsarel.school.teacher.course.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomStudentInfoDialog;
import com.talsarel.school.modules.classroom.AttendanceActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.homepage.TeacherHomeFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** K5: roll call from the teacher home, the attendance counts, marking an absent student. */
@RunWith(RobolectricTestRunner.class)
public class TeaAttendanceActivityTest {

	/**
	 * Started fresh in each setUp and stopped in tearDown, so no test sees another's platform
	 * state.
	 */
	private TeacherPlatform platform;
	/**
	 * Kept only when a test builds the attendance screen through it, so that tearDown can take
	 * that screen down; it stays null otherwise.
	 */
	private ActivityController<TeaAttendanceActivity> attendance;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		// Both tests that build TeaAttendanceActivity directly and then drop the controller leave
		// this null, and so does the menu test.
		if (attendance != null) {
			// Stops the 10 s poll.
			attendance.pause().stop().destroy();
		}
		platform.close();
	}

	/** The next screen started (the permission requests of the other tabs are passed over). */
	private static Intent next() throws InterruptedException {
		// Drains recorded starts that name no component, such as implicit permission-request
		// intents, and returns the first explicit one. Each call removes what it reads, so
		// successive calls follow the order in which the app started screens.
		return TeacherPlatform.waitFor(() -> {
			Intent i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			while (i != null && i.getComponent() == null) {
				i = shadowOf(SchoolApplication.getInstance()).getNextStartedActivity();
			}
			return i;
		});
	}

	/**
	 * Takes the solid fill of the drawable for the button's current state. It casts, so a
	 * background that is not a GradientDrawable in that state throws ClassCastException.
	 */
	private static int fill(View button) {
		return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	private static TextView text(View root, int id) {
		return root.findViewById(id);
	}

	@Test
	public void rollCallShowsTheCountsAndAnAbsentStudentIsSignedIn() throws Exception {
		MainTeacherActivity main = platform.main;
		TeacherHomeFragment home = (TeacherHomeFragment) main.fragments.get(0);
		// The start opens the classroom socket once its socket_info answer lands.
		TeacherPlatform.waitFor(() -> !SchoolApplication.getInstance().socketUser.isNeedConn());
		home.getView().findViewById(R.id.tv_calltheroll).performClick();
		// Waits until the platform has seen the roll-call command carrying all three fields: flag
		// 9, group ls1 and command 1.
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'9'", "'GID':'ls1'", "'CMD':'1'")));
		Intent intent = next();
		assertEquals(TeaAttendanceActivity.class.getName(), intent.getComponent().getClassName());

		// The recorded intent is not launched by Robolectric, so the screen is built from it here
		// and kept in the field for tearDown.
		attendance = Robolectric.buildActivity(TeaAttendanceActivity.class, TeacherPlatform.parcelled(intent)).setup();
		View screen = attendance.get().getWindow().getDecorView();
		assertEquals("高等数学", text(screen, R.id.tv_attendance_coursename).getText().toString());
		assertEquals("08:00-09:40", text(screen, R.id.tv_attendance_coursetime).getText().toString());
		// The counts come from the platform after setup, so the test waits on one of them before
		// it reads the other two.
		assertNotNull(TeacherPlatform.waitFor(() -> "2".equals(text(screen, R.id.tv_attendance_people3).getText().toString())));
		assertEquals("2", text(screen, R.id.tv_attendance_people1).getText().toString());
		assertEquals("0", text(screen, R.id.tv_attendance_people2).getText().toString());
		// an unsigned student's 帮Ta签到: green text on a fill it can be read on
		ListView roll = screen.findViewById(R.id.listview);
		// A fresh row for position 0 is inflated here, independent of whatever the ListView has
		// laid out.
		TextView help = text(roll.getAdapter().getView(0, null, roll), R.id.cancle_sign);
		assertEquals("帮Ta签到", help.getText().toString());
		// calculateContrast gives a ratio from 1, for the same colour twice, up to 21, for black
		// on white. 3 is the usual minimum for large text and UI parts.
		assertTrue(ColorUtils.calculateContrast(help.getCurrentTextColor(), ((GradientDrawable) help.getBackground()).getColor().getDefaultColor()) >= 3);

		// 点名 hands the roll to the class's sign assistant, the student 1001.
		screen.findViewById(R.id.dm_c_btn).performClick();
		Intent grant = next();
		assertEquals(GrantSignActivity.class.getName(), grant.getComponent().getClassName());
		assertEquals("1001", grant.getStringExtra("signAssistantId"));
		GrantSignActivity granting = Robolectric.buildActivity(GrantSignActivity.class, TeacherPlatform.parcelled(grant)).setup().get();
		ListView names = granting.findViewById(R.id.listView1);
		// Four children: the letter headers W and Z, each followed by its one name. Child 0 is a
		// header without a sign button, child 1 is 王五, and child 3 is 赵六.
		TeacherPlatform.waitFor(() -> names.getChildCount() == 4); // W 王五 Z 赵六
		assertTrue(!names.getChildAt(0).findViewById(R.id.btn_sign).isShown() && names.getChildAt(1).findViewById(R.id.btn_sign).isShown());
		// 赵六 (1007) holds the grant: his button is marked apart from 王五's; a finger grants 王五 (1006) in his place
		View wang = names.getChildAt(1).findViewById(R.id.btn_sign);
		assertNotEquals(fill(wang), fill(names.getChildAt(3).findViewById(R.id.btn_sign)));
		FullScreen.touch(wang);
		// isFinishing returns false until the grant answer closes the screen, and the wait keeps
		// going while the value is false.
		assertNotNull(TeacherPlatform.waitFor(granting::isFinishing));
		assertNotNull(TeacherPlatform.waitFor(() -> "授权成功！".equals(ShadowToast.getTextOfLatestToast())));

		screen.findViewById(R.id.ll_no_attendance).performClick();
		Intent absentees = next();
		assertEquals(TeaNoAttendanceActivity.class.getName(), absentees.getComponent().getClassName());
		TeaNoAttendanceActivity absent = Robolectric.buildActivity(TeaNoAttendanceActivity.class, TeacherPlatform.parcelled(absentees)).setup().get();
		ListView list = absent.findViewById(R.id.gv_no_attendance);
		assertNotNull(TeacherPlatform.waitFor(() -> list.getAdapter()));
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		// This row is rebound at the end through convertView, so the sign-in result is read from
		// this same view.
		View row = rows.getView(0, null, list);
		assertEquals("王五", text(row, R.id.tv_studentname).getText().toString());

		row.findViewById(R.id.rl_item).performLongClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof CustomStudentInfoDialog && info.isShowing());
		assertEquals("年级：2023级", text(info.getWindow().getDecorView(), R.id.grade_tv).getText().toString());
		assertEquals("班级：数学1班", text(info.getWindow().getDecorView(), R.id.class_tv).getText().toString());

		assertEquals("帮Ta签到", text(row, R.id.cancle_sign).getText().toString());
		row.findViewById(R.id.cancle_sign).performClick();
		// getView with the old row rebinds it from the adapter's current data, which picks up the
		// changed text once the sign-in answer updates that data.
		assertNotNull(TeacherPlatform.waitFor(() -> "签到成功".equals(text(rows.getView(0, row, list), R.id.success_sign).getText().toString())));
	}

	/** The shell menu's 点名 (a tap area of its own) opens the roll of the current lesson with its students. */
	@Test
	public void menuRollCallOpensTheLessonsRoll() throws Exception {
		MainTeacherActivity main = platform.main;
		main.showPopupWindow(main.findViewById(R.id.tab_content));
		View entry = shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.dianmingLayout);
		// Runs layout on the popup so that the entry has a real height; a zero height would mean
		// the entry is not on screen to be tapped.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.getHeight() > 0);
		entry.performClick();
		Intent roll = next();
		assertEquals(AttendanceActivity.class.getName(), roll.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) roll.getSerializableExtra("students")).size());
	}

	/**
	 * The 10 s poll finds no students (the record list opens the screen with tag "1"; c1's record is lesson cs9): the
	 * platform's roll of that lesson is empty by now.
	 */
	@Test
	public void pollWithNoStudentsSaysSo() throws Exception {
		// Replaces the platform's answer for this lesson's student list with an empty result list.
		platform.put("app/course/stu_list.action/courseSchedId=cs9", "{\"STATUS\":\"0\",\"result\":[]}");
		// Builds the intent as the record list would, with tag "1" and no students, so the roll
		// comes only from the poll.
		Intent intent = new Intent(SchoolApplication.getInstance(), TeaAttendanceActivity.class)
				.putExtra("students", new ArrayList<Student>()).putExtra("course_id", "c1")
				.putExtra("courseSched_id", "cs9").putExtra("tag", "1");
		attendance = Robolectric.buildActivity(TeaAttendanceActivity.class, intent).setup();

		assertNotNull(TeacherPlatform.waitFor(() -> "暂无学生信息".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The absentees of a lesson whose roll is empty (c1's cs9, as above): the screen says there are no students. */
	@Test
	public void absenteesOfAnEmptyRollSaySo() throws Exception {
		platform.put("app/course/stu_list.action/courseSchedId=cs9", "{\"STATUS\":\"0\",\"result\":[]}");
		Intent intent = new Intent(SchoolApplication.getInstance(), TeaNoAttendanceActivity.class)
				.putExtra("course_id", "c1").putExtra("courseSched_id", "cs9");
		// Not kept in the field, so tearDown does not take this screen down.
		Robolectric.buildActivity(TeaNoAttendanceActivity.class, intent).setup();

		assertNotNull(TeacherPlatform.waitFor(() -> "暂无学生信息".equals(ShadowToast.getTextOfLatestToast())));
	}
}
