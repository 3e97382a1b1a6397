/*
 * Covers handing tests out to the class: a classroom test sent live and then ended, and an
 * after-class test handed out with an end time. In the first, the course list's send button opens
 * the details page, and its ok button makes the platform record a start message. A CountdownDialog
 * then shows the submission count, its over button records an end message, and three seconds of
 * main-looper time bring up the statistics page for the same exam record. In the second, the
 * details page will not hand the test out until an end time has been picked in TestEndTimeDialog.
 */
package com.talsarel.school.teacher.home.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.CountdownDialog;
import com.talsarel.school.modules.base.dialog.TestEndTimeDialog;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.teacher.course.classtest.TeaClassTextActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.opencourse.classroom.YearMonthDayHourMinuteDialog;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.home.test.activity.TeaTestDetailsActivity;
import com.talsarel.school.teacher.home.test.fragment.TeaClassRoomTestView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L2: a course test goes to the class, its submissions come in, and it is collected. */
@RunWith(RobolectricTestRunner.class)
public class PublishTestTest {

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
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn: the dialog's window is as wide as its content
	public void testIsSentWatchedAndCollected() throws Exception {

		HomeTeaTextActivity tests = Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get();
		ExpandableListView course = ((PullToRefreshExpandableListView) TeacherPlatform.find(tests.getWindow().getDecorView(),
				TeaClassRoomTestView.class).findViewById(R.id.mExpandableListView)).getRefreshableView();
		// The course list must load exactly one group before its child row is used.
		assertNotNull(TeacherPlatform.waitFor(() -> course.getExpandableListAdapter().getGroupCount() == 1 ? true : null));
		assertTrue(course.getHeight() > 0);
		// The child row for group 0, child 0 is built straight from the adapter, so no group has
		// to be expanded first.
		View child = course.getExpandableListAdapter().getChildView(0, 0, true, null, course);
		child.findViewById(R.id.b_send_child_test).performClick();
		Intent send = shadowOf(tests).getNextStartedActivity();
		assertEquals(TeaQuestionDetailsActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("e1", send.getStringExtra("examQuestionId"));

		TeaQuestionDetailsActivity test = Robolectric.buildActivity(TeaQuestionDetailsActivity.class, send).setup().get();
		test.findViewById(R.id.okRelativeLayout).performClick();
		// platform.sent is polled until a sent message holds every given fragment: the start
		// command for exam record er8 with this start time.
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'3'", "'cmd':'1'", "'examRecordId':'er8'", "'startTime':'1797408300000'")));
		// The countdown is picked out by its type among all shown dialogs, not taken as the latest
		// one.
		Dialog countdown = TeacherPlatform.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof CountdownDialog).findFirst().orElse(null));
		TextView submitted = countdown.findViewById(R.id.success_tv);
		assertNotNull(TeacherPlatform.waitFor(() -> "提交人数:1".contentEquals(submitted.getText()) ? true : null));
		// Idling lays out the dialog so the heights and line counts read below are real.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup counts = countdown.findViewById(R.id.num_test);
		for (int i = 0; i < counts.getChildCount(); i++) { // each count shows whole, on one line
			TextView count = (TextView) counts.getChildAt(i);
			// A count that wraps onto two lines fails here; the native graphics mode on this test
			// makes the line count come from real text measurement.
			assertTrue(count.getText() + " shows", count.getHeight() > 0 && count.getLineCount() == 1);
		}

		countdown.findViewById(R.id.overButton).performClick();
		// Ending sends command 2 for the same exam record as the start.
		assertNotNull(TeacherPlatform.waitFor(() -> platform.sent("'FLAG':'3'", "'cmd':'2'", "'examRecordId':'er8'")));
		// The statistics page starts only after this three-second advance of the main looper's
		// clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent statistics = shadowOf(test).getNextStartedActivity();
		assertEquals(TeaTestDetailsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals("er8", statistics.getStringExtra("examRecordId"));
	}

	/** The course's after-class tests (grid 课后测验): one is handed out with an end time, which must be picked first. */
	@Test
	public void courseTestIsHandedOutWithAnEndTime() throws Exception {
		// The course id is taken from the application's current course, the one the platform
		// serves tests for.
		TeaClassTextActivity tests = Robolectric.buildActivity(TeaClassTextActivity.class, new Intent().putExtra("courseId", SchoolApplication.getInstance().curCourseId)).setup().get();
		assertEquals("我的测验 已测", TeacherPlatform.strip(tests.findViewById(R.id.mytext_tv), tests.findViewById(R.id.alreadytext_tv)));
		ListView list = tests.findViewById(R.id.mytext_listView);
		// The adapter is checked for null first, as it may not be set until the list loads.
		assertNotNull(TeacherPlatform.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent send = shadowOf(tests).getNextStartedActivity();
		assertEquals("e1", send.getStringExtra("examQuestionId"));

		TeaQuestionDetailsActivity test = Robolectric.buildActivity(TeaQuestionDetailsActivity.class, send).setup().get();
		test.findViewById(R.id.okRelativeLayout).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end instanceof TestEndTimeDialog && end.isShowing());
		// Confirming before a time is picked only shows the 请选择结束时间 toast.
		end.findViewById(R.id.tv_sure).performClick();
		assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle(); // the dialog is drawn
		// FullScreen.touch needs the drawn layout from the idle above to find where the end-time
		// box sits.
		FullScreen.touch(end.findViewById(R.id.tv_endtime));
		YearMonthDayHourMinuteDialog picker = (YearMonthDayHourMinuteDialog) ShadowDialog.getLatestDialog();
		View year = picker.findViewById(R.id.year);
		// The drag offset scales with the wheel's height: a 300-pixel year wheel, say, gives 10 -
		// 300 = -290.
		FullScreen.drag(year, 10 - year.getHeight()); // down, from this year (now is too early) to a later one
		FullScreen.touch(picker.findViewById(R.id.okButton));
		// The end-time box shows the picker's date with :00 appended, so a selected date X reads
		// as X:00.
		assertEquals(picker.getSelectDate() + ":00", ((TextView) end.findViewById(R.id.tv_endtime)).getText().toString());
		end.findViewById(R.id.tv_sure).performClick();
		// The page finishes only once the hand-out has gone through, and then the 下发测验成功 toast is
		// checked.
		assertNotNull(TeacherPlatform.waitFor(() -> test.isFinishing() ? true : null));
		assertEquals("下发测验成功", ShadowToast.getTextOfLatestToast());
	}
}
