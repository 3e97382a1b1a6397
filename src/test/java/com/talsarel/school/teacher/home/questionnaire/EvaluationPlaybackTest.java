package com.talsarel.school.teacher.home.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.home.TeacherPlatform;
import com.talsarel.school.teacher.home.evaluation.TeaEvaluationOfTeachingActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.PlayVideoActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.TeaPlay_HF_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** O2: from a teaching evaluation, the evaluated lesson's recording is chosen and played. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationPlaybackTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = TeacherPlatform.shipped();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void evaluatedLessonRecordingPlays() throws Exception {
		TeaEvaluationOfTeachingActivity evaluations = Robolectric.buildActivity(TeaEvaluationOfTeachingActivity.class).setup().get();
		ListView open = list(evaluations, R.id.listview);
		assertNotNull(TeacherPlatform.waitFor(() -> open.getAdapter().getCount() > open.getHeaderViewsCount() ? true : null));
		for (int i = open.getHeaderViewsCount(); i < open.getAdapter().getCount() - open.getFooterViewsCount(); i++) {
			assertEquals("高等数学-王老师", ((TextView) open.getAdapter().getView(i, null, open).findViewById(R.id.content)).getText().toString());
		}
		open.getAdapter().getView(open.getHeaderViewsCount(), null, open).findViewById(R.id.play_video).performClick();
		ShadowActivity.IntentForResult watch = shadowOf(evaluations).getNextStartedActivityForResult();
		assertEquals(PlayVideoActivity.class.getName(), watch.intent.getComponent().getClassName());

		PlayVideoActivity lessons = Robolectric.buildActivity(PlayVideoActivity.class, TeacherPlatform.parcelled(watch.intent)).setup().get();
		ListView schedule = list(lessons, R.id.attendances_lv);
		assertNotNull(TeacherPlatform.waitFor(() -> schedule.getAdapter() != null
				&& schedule.getAdapter().getCount() > schedule.getHeaderViewsCount() ? true : null));
		schedule.getAdapter().getView(schedule.getHeaderViewsCount(), null, schedule).findViewById(R.id.ll_play).performClick();
		PopupWindow videos = TeacherPlatform.waitFor(() -> shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow());
		ListView choices = videos.getContentView().findViewById(R.id.listView);
		View first = choices.getAdapter().getView(0, null, choices);
		choices.performItemClick(first, 0, 0);

		ShadowActivity.IntentForResult play = TeacherPlatform.waitFor(() -> shadowOf(lessons).getNextStartedActivityForResult());
		assertEquals(TeaPlay_HF_Activity.class.getName(), play.intent.getComponent().getClassName());
		assertEquals(platform.domain + "/video/L1/teacher.m3u8", play.intent.getStringExtra("Teacher_url"));
		TeaPlay_HF_Activity player = Robolectric.buildActivity(TeaPlay_HF_Activity.class, TeacherPlatform.parcelled(play.intent)).setup().get();
		// the tabs of the sources, the teacher's video among them
		assertEquals("课件 学生 老师", TeacherPlatform.strip(player.findViewById(R.id.tv_courseware), player.findViewById(R.id.tv_student),
				player.findViewById(R.id.tv_teacher)));
	}
}
