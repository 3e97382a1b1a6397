/*
 * Tests TestActivity, the screen for a class test the teacher pushed, and the answer card and
 * explanation pages that follow it. open builds a TestInfo for exam e1, record er1, 30 minutes
 * long, and a given start time. The remaining time is counted against the server's clock,
 * SERVER_TIME, which the StandInPlatform started per test provides. Saving through the page, or
 * running out of time, takes the student to AnswerSheetActivity, whose question buttons and
 * all-explanations button open explanation URLs. A test screen opened without a test asks before
 * leaving on back.
 */
package com.talsarel.school.modules.questiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.modules.mine.AnswerSheetActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E2: taking a pushed class test, then its answer card and explanations. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	private StandInPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new StandInPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** The platform's clock for the shipped student (app/system/timestamp.action/id=1001.json): 2026-12-16 08:05 UTC. */
	private static final long SERVER_TIME = 1797408300000L;

	/** A 30-minute test that started startTime ms. */
	private TestActivity open(String startTime) {
		// The exam time is a string of minutes, and the start is a string of epoch milliseconds.
		TestInfo info = new TestInfo();
		info.setExamId("e1");
		info.setExamRecordId("er1");
		info.setExamTime("30");
		info.setStartTime(startTime);
		Intent intent = new Intent(SchoolApplication.getInstance(), TestActivity.class).putExtra("testInfo", info);
		return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
	}

	@Test
	public void savedTestOpensItsAnswerCardAndExplanations() throws Exception {
		// Starting exactly at the server's time leaves the full 30 minutes on the clock.
		TestActivity test = open(String.valueOf(SERVER_TIME));
		TextView clock = test.findViewById(R.id.clock_tv);
		// Only the start of the label is checked, so the seconds that follow may be anything.
		assertTrue(StandInPlatform.waitFor(() -> clock.getText().toString().startsWith("剩余时间：30分钟")));

		WebView page = test.findViewById(R.id.webView);
		// The save is triggered by calling the page's WebViewClient with the app's own URL, as the
		// loaded page would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gaojiao://exam?action=saveResult");
		// The looper is run so the work posted by the save handler opens the card and finishes the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent card = shadowOf(test).getNextStartedActivity();
		assertEquals(AnswerSheetActivity.class.getName(), card.getComponent().getClassName());
		// The card gets the exam record id, so it can load this test's results.
		assertEquals("er1", card.getStringExtra("examRecordId"));
		assertTrue(test.isFinishing());

		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, card).setup().get();
		// Runs the main looper's tasks that are due within the next two seconds, so the sheet's
		// delayed work runs before the labels are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TextView right = sheet.findViewById(R.id.rightTextView);
		assertTrue(StandInPlatform.waitFor(() -> "3".equals(right.getText().toString())));
		// With the right count 3, the labels show 3 of 4 questions right.
		assertEquals("道/4道", ((TextView) sheet.findViewById(R.id.countTextView)).getText().toString());
		// a finger on the card's third question, dragged up into view, opens its own explanation
		ArrayList<View> third = new ArrayList<>();
		// findViewsWithText matches any view whose text contains "3", ignoring case, and the first
		// match is taken as the third question's button.
		sheet.findViewById(R.id.customHorizontalScrollView).findViewsWithText(third, "3", View.FIND_VIEWS_WITH_TEXT);
		// The button may be off screen in the horizontal scroller, so it is dragged into sight
		// before the touch lands.
		FullScreen.touch(FullScreen.dragIntoSight(third.get(0)));
		// The question's URL adds its answerRecordId (a3) to the student id 1001, the phone type
		// and the exam record.
		assertEquals(platform.domain + "/app/page/stu_exam_explain.html?id=1001&machineType=phone&examRecordId=er1&answerRecordId=a3",
				shadowOf(sheet).getNextStartedActivity().getStringExtra("url"));

		sheet.findViewById(R.id.allButton).performClick();
		Intent explain = shadowOf(sheet).getNextStartedActivity();
		TestParsingActivity parsing = Robolectric.buildActivity(TestParsingActivity.class, explain).setup().get();
		WebView explanation = parsing.findViewById(R.id.webView);
		// The all-questions explanation uses the same URL without an answerRecordId.
		assertEquals(platform.domain + "/app/page/stu_exam_explain.html?id=1001&machineType=phone&examRecordId=er1",
				shadowOf(explanation).getLastLoadedUrl());
	}

	@Test
	public void testWhoseTimeIsUpByTheServerClockGoesToTheAnswerCard() throws Exception {
		// Started 31 minutes before the server's time.
		TestActivity test = open(String.valueOf(SERVER_TIME - 31 * 60 * 1000));

		assertTrue(StandInPlatform.waitFor(test::isFinishing));
		Intent card = shadowOf(test).getNextStartedActivity();
		assertEquals(AnswerSheetActivity.class.getName(), card.getComponent().getClassName());
	}

	@Test
	public void backOnATestScreenWithoutItsTestAsksBeforeLeaving() throws Exception {
		// an earlier test's record id is saved on the phone
		SchoolApplication.getInstance().getSharedPreferences("IsAnswerResult", Context.MODE_PRIVATE).edit()
				.putString("questionRecordId", "er0").commit();
		// No testInfo extra is given, so the screen has no test of its own.
		TestActivity test = Robolectric.buildActivity(TestActivity.class,
				new Intent(SchoolApplication.getInstance(), TestActivity.class)).setup().get();

		// The back press is dispatched as a key-down event, the way a real key arrives.
		test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog stops the screen from closing until the student answers it.
		assertFalse(test.isFinishing());
	}
}
