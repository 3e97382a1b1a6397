/*
 * Tests the 预习 and 作业 lists of the 高等数学 course, each reached through its own tile and sharing one
 * HomeWorkActivity. open() builds the screen from a tapped tile, and firstRow() waits for the
 * asynchronously filled list and returns its first row view. The hand-in tests follow that row's
 * link into SendHomeworksActivity. One sends a typed answer, and the other drives raw touches on
 * the voice hint to check how recording behaves after a slide that never held.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** F5 and F6: the grid's 预习 and 作业 list the course's tasks; homework is handed in from its row. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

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

	/** The course tab, my course 高等数学 (c1), the tile of that name. */
	private HomeWorkActivity open(String tile) throws Exception {
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), tile);
		// Both tiles open the same activity, and the tile's intent tells it which list to show.
		return Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().get();
	}

	private View firstRow(HomeWorkActivity activity) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		// The test checks for a set adapter and at least one row, because getView on an empty
		// adapter would fail.
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void previewListsTheTasks() throws Exception {
		HomeWorkActivity activity = open("预习");
		View row = firstRow(activity);
		assertEquals("阅读第一章并完成课后习题", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		// The hand-in link is GONE in the 预习 list, while in the 作业 list the next test clicks it.
		assertEquals(View.GONE, row.findViewById(R.id.handhomework_tv).getVisibility());
		// the task has no voice: its row shows no voice icon nor length
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.contents_lv)).getRefreshableView();
		// The voice check reads the list itself, not the row view built above.
		CourseTests.assertFirstRowHasNoVoice(list);
	}

	@Test
	public void homeworkIsHandedInFromItsRow() throws Exception {
		HomeWorkActivity activity = open("作业");
		View row = firstRow(activity);
		// Tapping the row's hand-in link starts SendHomeworksActivity.
		row.findViewById(R.id.handhomework_tv).performClick();
		Intent handIn = shadowOf(activity).getNextStartedActivity();
		// y1 is the first homework's id, passed on so that the hand-in is filed under it.
		assertEquals("y1", handIn.getStringExtra("upId"));

		SendHomeworksActivity send = Robolectric.buildActivity(SendHomeworksActivity.class, handIn).setup().get();
		// The voice switch is checked on the hand-in screen before text is typed.
		CourseTests.assertVoiceSwitch(send);
		((EditText) send.findViewById(R.id.text_et)).setText("第一章习题答案");
		send.findViewById(R.id.finish_btn).performClick();
		CourseTests.waitUntil(send::isFinishing);
		// The toast shows that the server accepted the hand-in before the screen finished.
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
	}

	/** A finger that slides up off 按住 说话 without holding records nothing; the next held recording is still kept. */
	@Test
	public void aSlideWithoutHoldingLeavesTheNextRecordingKept() throws Exception {
		HomeWorkActivity activity = open("作业");
		firstRow(activity).findViewById(R.id.handhomework_tv).performClick();
		SendHomeworksActivity send = Robolectric.buildActivity(SendHomeworksActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// A touch on the voice button switches the screen to voice input, so the audio hint
		// becomes visible.
		FullScreen.touch(send.findViewById(R.id.audio_btn));
		TextView hint = (TextView) send.findViewById(R.id.audio_tv);
		Rect shown = new Rect();
		// getGlobalVisibleRect returns false when the view has no visible area, so this also
		// proves that the hint is on screen.
		assertTrue(hint.getGlobalVisibleRect(shown));
		View window = hint.getRootView();
		// The events are sent through the root view, so the window routes them as it would a real
		// finger, with the down at the hint's centre.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
		// The finger moves 150 px up at 50 ms, well before the tap and long-press timeouts, so the
		// press never becomes a hold.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, shown.exactCenterX(), shown.exactCenterY() - 150, 0));
		// The finger lifts at the slid-off point, so this gesture must record nothing.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY() - 150, 0));
		// Runs any work the slide posted before the real hold starts.
		shadowOf(Looper.getMainLooper()).idle();
		// The fake clock is first moved past the tap and long-press timeouts so that the hold
		// counts as a hold. The sleep in real time then lets the recorder run past the minimum
		// length.
		FullScreen.hold(hint, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
			try {
				Thread.sleep(2500); // a recording of 2 s or less is dropped as too short
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		String length = ((TextView) send.findViewById(R.id.length_tv)).getText().toString();
		// The length must be one digit from 2 to 9 followed by ”, shown in a visible recording
		// row, and the message shows the text that came back on a failure.
		assertTrue(length, send.findViewById(R.id.luyin_ll).isShown() && length.matches("[2-9]”"));
	}
}
