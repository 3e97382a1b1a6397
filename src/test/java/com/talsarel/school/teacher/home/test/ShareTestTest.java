/*
 * Robolectric tests drive the teacher's test-sharing screens against a TeacherPlatform built in
 * setUp and closed in tearDown. The first test goes from the classroom test list to
 * TeaShareTestActivity, then through SelectShareDialog and SelectOpenPeopleActivity, and finally
 * quotes a school test into a course. At each step the intent a screen starts is used to build the
 * next activity, and the picker's result intent is fed back to the share screen. The second test
 * confirms the range picker without a pick. The third holds network checks on a latch, so the
 * older search text's answer arrives after the newer one, and checks that the list keeps the newer
 * results.
 */
package com.talsarel.school.teacher.home.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.SelectShareDialog;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshExpandableListView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.test.activity.SelectOpenPeopleActivity;
import com.talsarel.school.teacher.home.test.activity.TeaShareTestActivity;
import com.talsarel.school.teacher.home.test.fragment.TeaClassRoomTestView;
import com.talsarel.school.teacher.home.test.fragment.TeaSchoolTestView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tbbj.framework.include.APN;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.INetConnectionListener;

/** L3: a classroom test is shared with a chosen colleague ("部分公开"), and a school test is quoted into a course. */
@RunWith(RobolectricTestRunner.class)
public class ShareTestTest {

	/**
	 * Rebuilt before each test and closed after it, so every test starts from the shipped platform
	 * data.
	 */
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
	public void testIsSharedWithAChosenColleague() throws Exception {
		// 首页 测验 → 课堂: a finger on the course's row (高等数学) opens it, and its test's 分享
		HomeTeaTextActivity tests = Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get();
		ExpandableListView course = ((PullToRefreshExpandableListView) TeacherPlatform.find(tests.getWindow().getDecorView(),
				TeaClassRoomTestView.class).findViewById(R.id.mExpandableListView)).getRefreshableView();
		// The lambda yields null until the list holds exactly one group (the course row), and
		// assertNotNull checks that waitFor's result is not null.
		assertNotNull(TeacherPlatform.waitFor(() -> course.getCount() == 1 ? true : null));
		TextView name = course.getChildAt(0).findViewById(R.id.tv_text_course_name_group);
		assertEquals("高等数学", name.getText().toString());
		FullScreen.touchRow(name);
		// Expanding the single group adds its one child row, which takes the count from 1 to 2.
		assertTrue(course.isGroupExpanded(0) && course.getCount() == 2);
		// The child row is built from the adapter, not taken from the list, so its share button
		// can be clicked without a laid-out child.
		course.getExpandableListAdapter().getChildView(0, 0, true, null, course).findViewById(R.id.b_share_child_test).performClick();
		// The share button starts the share screen for a result, and that intent, carrying the
		// exam id, is what builds TeaShareTestActivity below.
		Intent opened = shadowOf(tests).getNextStartedActivityForResult().intent;
		assertEquals("e1", opened.getStringExtra("examId"));
		TeaShareTestActivity share = Robolectric.buildActivity(TeaShareTestActivity.class, opened).setup().get();
		// The share screen loads two teachers into userList, and these are the two rows the people
		// picker lists further down.
		assertNotNull(TeacherPlatform.waitFor(() -> SchoolApplication.getInstance().userList.size() == 2 ? true : null));
		assertTrue(!share.findViewById(R.id.et_course_name).isShown() && !share.findViewById(R.id.et_discipline_name).isShown()); // a 课堂测验 names no course

		FullScreen.touch(share.findViewById(R.id.et_share_range)); // a single finger opens each picker
		Dialog range = ShadowDialog.getLatestDialog();
		assertTrue(range instanceof SelectShareDialog && range.isShowing());
		ListView ranges = range.findViewById(R.id.listview);
		ranges.getAdapter().getView(1, null, ranges).performClick(); // 部分公开
		range.findViewById(R.id.tv_sure).performClick();

		FullScreen.touch(share.findViewById(R.id.et_open_people));
		// Touching the people field starts SelectOpenPeopleActivity for a result, and the request
		// is kept so its intent can be used again when the result is delivered.
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(SelectOpenPeopleActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The intent goes through TeacherPlatform.parcelled before it builds the picker, as the
		// result intent does when it comes back.
		SelectOpenPeopleActivity people = Robolectric.buildActivity(SelectOpenPeopleActivity.class, TeacherPlatform.parcelled(pick.intent)).setup().get();
		ListView teachers = people.findViewById(R.id.listview);
		assertEquals(2, teachers.getAdapter().getCount());
		// Checking only the first teacher's box is why the share screen's grid holds exactly one
		// chosen person afterwards.
		teachers.getAdapter().getView(0, null, teachers).findViewById(R.id.cb_check).performClick();
		people.findViewById(R.id.tv_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());

		// The picker's result is delivered under the original request intent, as it would be when
		// the picker returns.
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, TeacherPlatform.parcelled(shadowOf(people).getResultIntent()));
		assertEquals(1, ((GridView) share.findViewById(R.id.gridView)).getAdapter().getCount());
		share.findViewById(R.id.tv_sure).performClick();
		// After 确定 the share screen is expected to finish on its own and leave RESULT_OK for the
		// test list.
		assertNotNull(TeacherPlatform.waitFor(() -> share.isFinishing() ? true : null));
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

		// 学校: the school's tests, of which one is quoted into the teacher's course
		FullScreen.touch(tests.findViewById(R.id.mineTab3Layout));
		View screen = tests.getWindow().getDecorView(); // the tab scrolls its page in, drawn frame by frame, and then loads it
		// The bitmap matches the decor view's size, and the wait loop below draws into it on every
		// poll so the tab's page can advance and load.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		ListView school = ((PullToRefreshListView) TeacherPlatform.find(screen, TeaSchoolTestView.class).findViewById(R.id.listview)).getRefreshableView();
		assertNotNull(TeacherPlatform.waitFor(() -> {
			screen.draw(frame);
			// A count above the header and footer views means at least one real test row has
			// arrived.
			return school.getAdapter().getCount() > school.getHeaderViewsCount() + school.getFooterViewsCount() ? true : null;
		}));
		// The first data row sits right after the header views.
		View test = school.getAdapter().getView(school.getHeaderViewsCount(), null, school);
		assertEquals("第一章测验", ((TextView) test.findViewById(R.id.tv_text_child_name)).getText().toString());
		test.findViewById(R.id.b_reference).performClick();
		// The wait accepts only a dialog with a list that is not the earlier range dialog, so the
		// SelectShareDialog left over from the first half is never taken for the course picker.
		Dialog quote = TeacherPlatform.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null && ShadowDialog.getLatestDialog() != range ? ShadowDialog.getLatestDialog() : null);
		ListView courses = quote.findViewById(R.id.listview);
		courses.getAdapter().getView(0, null, courses).performClick(); // 高等数学-数学1班
		quote.findViewById(R.id.tv_sure).performClick();
		assertNotNull(TeacherPlatform.waitFor(() -> "引用成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
	}

	@Test
	public void rangePickerClosedWithoutAPickLeavesTheRangeUnset() throws Exception {
		// The share screen is opened directly with the classroom flag, skipping the list screens.
		Intent opened = new Intent(SchoolApplication.getInstance(), TeaShareTestActivity.class).putExtra("examId", "e1").putExtra("flag", "课堂测验");
		TeaShareTestActivity share = Robolectric.buildActivity(TeaShareTestActivity.class, opened).setup().get();
		FullScreen.touch(share.findViewById(R.id.et_share_range));
		Dialog range = ShadowDialog.getLatestDialog();
		assertTrue(range instanceof SelectShareDialog && range.isShowing());
		range.findViewById(R.id.tv_sure).performClick(); // 确定 before any entry is picked
		// Confirming with nothing picked closes the dialog but leaves the share screen open.
		assertTrue(!range.isShowing() && !share.isFinishing());
		assertEquals("", ((TextView) share.findViewById(R.id.et_share_range)).getText().toString());
	}

	/** Typed fast: the older search text's answer, come last, leaves the list to the newer text's tests. */
	@Test
	public void lateAnswerForOlderSearchTextIsDropped() throws Exception {
		// Only the search 第二 gets a set answer: one test, e2. The search 第 is answered from the
		// shipped data.
		platform.put("app/exam/school_exam.action/searchName=第二", "{\"STATUS\":\"0\",\"result\":{\"priSubject\":\"\",\"subSubject\":\"\",\"examList\":[{\"id\":\"e2\",\"name\":\"第二章测验\",\"teacherName\":\"王老师\"}]}}");
		TeaSchoolTestView view = new TeaSchoolTestView(Robolectric.buildActivity(HomeTeaTextActivity.class).setup().get());
		ListView list = ((PullToRefreshListView) view.findViewById(R.id.listview)).getRefreshableView();
		SchoolApplication app = SchoolApplication.getInstance();
		// While holding is true, every network check blocks on this latch, so any request made in
		// that time waits until countDown.
		CountDownLatch late = new CountDownLatch(1);
		AtomicBoolean holding = new AtomicBoolean(true);
		ClientSession.getInstance().setNetConnectionListener(new INetConnectionListener() { // the requests sent while holding are answered last
			public ConnectivityManager getConnectivityManager() {
				return app.getConnectivityManager();
			}

			public boolean isNetworkAvailable() {
				try {
					if (holding.get()) late.await();
				} catch (InterruptedException e) {
				}
				return true;
			}

			public APN getCurrentAPN() {
				return app.getCurrentAPN();
			}
		});
		// System.out is saved here and set back in finally, while asked gathers the printed POST
		// lines for the school exam search.
		PrintStream out = System.out;
		List<String> asked = TeacherPlatform.printed("POST /app/exam/school_exam.action");
		try {
			EditText search = view.findViewById(R.id.et_search);
			search.setText("第");
			// The half second lets the request for 第 reach the blocked network check.
			Thread.sleep(500);
			// Clearing holding before 第二 is typed lets the newer request pass without waiting.
			holding.set(false);
			search.setText("第二");
			assertNotNull(TeacherPlatform.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? true : null));
			// The older request is released only after the newer answer has filled the list.
			late.countDown();
			assertNotNull(TeacherPlatform.waitFor(() -> asked.size() == 2 ? true : null));
			// The trailing space after 第 tells it apart from 第二, so the second printed request is
			// the older search.
			assertTrue(asked.get(1).contains("searchName=第 "));
			// Ten rounds of real sleep plus main-looper idling give the late answer time to arrive
			// and be posted, so a list it replaced would show by the next assertions.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			View test = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			assertEquals("第二章测验", ((TextView) test.findViewById(R.id.tv_text_child_name)).getText().toString());
		} finally {
			// Counting down again keeps a failed assertion from leaving a request blocked, and the
			// application is put back as the network listener.
			late.countDown();
			System.setOut(out);
			ClientSession.getInstance().setNetConnectionListener(app);
		}
	}
}
