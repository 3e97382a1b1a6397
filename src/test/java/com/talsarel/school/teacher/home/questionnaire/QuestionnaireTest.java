/*
 * Drives the questionnaire list screen under Robolectric against a TeacherPlatform made fresh for
 * each test and closed after it. The single test waits for the open list to load one row and
 * clicks that row's fill-in button. It then builds the page that click started from the captured
 * intent and leaves it with RESULT_OK. Before handing that result back it replaces the platform's
 * answer for the list, so the reload the result sets off reads the new answer and not the first.
 */
package com.talsarel.school.teacher.home.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.questionnaire.activity.PingJiaResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** O1: the open questionnaires (not the ones yet to start) and filling one in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	/**
	 * Made by setUp and closed by tearDown, so no test sees another's answers.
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
	public void openQuestionnaireIsListedAndFilledIn() throws Exception {
		TeaQuestionnaireActivity questionnaires = Robolectric.buildActivity(TeaQuestionnaireActivity.class).setup().get();
		// the tab it opens on, first of the two side by side, reads 未评
		assertEquals("未评 已评", TeacherPlatform.strip(questionnaires.findViewById(R.id.wj_already_ll), questionnaires.findViewById(R.id.wj_no_ll)));
		// The pull-to-refresh wrapper holds the real ListView; every count below subtracts
		// getHeaderViewsCount so only data rows are counted.
		ListView open = ((PullToRefreshListView) questionnaires.findViewById(R.id.listview)).getRefreshableView();
		assertNotNull(TeacherPlatform.waitFor(() -> open.getAdapter().getCount() > open.getHeaderViewsCount() ? true : null));
		// Exactly one data row: an adapter count of 2 with one header view, say, gives 2 - 1 = 1.
		assertEquals(1, open.getAdapter().getCount() - open.getHeaderViewsCount());
		// The first data row sits right after the headers; a null convertView makes the adapter
		// bind a fresh row.
		android.view.View row = open.getAdapter().getView(open.getHeaderViewsCount(), null, open);
		assertEquals("期中教学问卷", ((TextView) row.findViewById(R.id.title)).getText().toString());

		row.findViewById(R.id.pingjia).performClick();
		// The click started the page for a result, so this intent both builds that page and serves
		// as the request matched by receiveResult below.
		ShadowActivity.IntentForResult fill = shadowOf(questionnaires).getNextStartedActivityForResult();
		assertEquals(PingJiaResultActivity.class.getName(), fill.intent.getComponent().getClassName());
		assertEquals("e1", fill.intent.getStringExtra("eDetailId"));
		PingJiaResultActivity page = Robolectric.buildActivity(PingJiaResultActivity.class, fill.intent).setup().get();
		page.findViewById(R.id.cancelRelativeLayout).performClick();
		// Even the cancel button is expected to finish the page with RESULT_OK, which is what sets
		// off the list's reload.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		// Back on the list, it is asked for again: the filled-in questionnaire has left it.
		platform.put("ve/webservices/app_evalManage.shtml/eval_status=1", "{\"STATUS\":\"0\",\"result\":["
				+ "{\"eDetailId\":\"e2\",\"evaluating_name\":\"未开放的问卷\",\"is_school\":\"1\",\"status_time\":\"1\"}]}");
		shadowOf(questionnaires).receiveResult(fill.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		// The new answer still holds one entry, e2, yet the list must fall to zero data rows, so
		// the screen leaves that entry out.
		assertNotNull(TeacherPlatform.waitFor(() -> open.getAdapter().getCount() == open.getHeaderViewsCount() ? true : null));
	}
}
