/*
 * Tests a course's smart-study screen against a local school server. It covers the list of one
 * clip and one question, the player the clip opens at its offset, a clip whose lesson has no
 * videos, and a refresh that fails after the server is gone. Each test reaches the screen the way
 * a student does, through the course tab and its tile, and replays each started intent into a
 * newly built activity. The server starts before each test and stops after it; the second test
 * swaps it for one that serves edited data.
 */
package com.talsarel.school.modules.course.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.TestSchoolApplication;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.playback.PlayBackJpushVideoActivity;
import com.talsarel.school.modules.questiontest.QuestionActivity;
import com.talsarel.school.teacher.home.TeacherPlatform;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;
import tv.ijk.media.IjkVideoView;

/** F15: 智能学习 recommends a video clip and a question; the clip plays its part of the lesson, the question opens. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

	/**
	 * Holds the edited copy of the shipped data for the no-video test; JUnit deletes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = CourseTests.startServer();
		// Logs the student in against this server and returns the main screen, from which the
		// course is opened.
		main = CourseTests.student(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensTheRecommendedClipAndQuestion() throws Exception {
		// the course tab, my course 高等数学 (c1), its 智能学习 tile
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "智能学习");
		StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.content_lv)).getRefreshableView();
		// Exactly two rows are expected, the clip first and the question second; the item clicks
		// below rely on that order.
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View clip = list.getAdapter().getView(0, null, list);
		assertEquals("[高等数学]  系统给您推送了一段视频剪辑", ((TextView) clip.findViewById(R.id.tv_name)).getText().toString());

		// A clip click fetches the lesson's playback URLs from the server before it starts
		// anything, as the no-video test shows. The started intent is therefore awaited rather
		// than read at once.
		list.performItemClick(clip, 0, 0);
		CourseTests.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayBackJpushVideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/video/L1/teacher.m3u8", player.getStringExtra("Teacher_url"));
		// the player opens on the clip's start, 10 minutes into the lesson, and the platform takes the clip as seen
		ActivityController<PlayBackJpushVideoActivity> controller = Robolectric.buildActivity(PlayBackJpushVideoActivity.class, player).setup();
		PlayBackJpushVideoActivity video = controller.get();
		// The player reports the clip as seen to the server. Waiting until the test application
		// reports its requests answered, then idling the looper, lets the position and toast
		// checks see the result.
		CourseTests.waitUntil(TestSchoolApplication::requestsAnswered);
		shadowOf(Looper.getMainLooper()).idle();
		// 600000 ms is 10 minutes, the clip's start within the lesson.
		assertEquals(600000, ((IjkVideoView) video.findViewById(R.id.video1)).getCurrentPosition());
		assertNotEquals("服务器发生未处理的异常。", ShadowToast.getTextOfLatestToast());
		// full screen: the screen turns to landscape, the teacher's video fills it, and a tap on the exit control over it
		// asks for portrait again and brings back the title
		FullScreen.turn(controller, R.id.qpflag);
		FullScreen.assertFillsScreen(video.findViewById(R.id.video1));
		FullScreen.touch(video.findViewById(R.id.qpflag));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		assertTrue(video.findViewById(R.id.titleNavBarView).isShown());

		// The question row is the second item; its click passes a serialized QuestionInfo that
		// carries the recommendation's record id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent question = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("qr1", ((QuestionInfo) question.getSerializableExtra("questionInfo")).getQuestionRecordId());
	}

	/** A clip whose lesson has no videos says so, and the recommendations stay listed and open. */
	@Test
	public void aClipWithoutVideosLeavesTheRecommendationsListed() throws Exception {
		// The default server is replaced by one that serves a temporary copy of the shipped data,
		// edited below.
		server.stop();
		Path data = tmp.newFolder().toPath();
		TeacherPlatform.copyShippedData(data);
		Path recommended = data.resolve("app/question/stu_question_by_tag.action/id=1001.json");
		// Points the recommended clip at lesson L9 instead of L1. The data files are keyed by
		// request path and query, so the clip now reads L9's playback file.
		Files.writeString(recommended, Files.readString(recommended).replace("\"timedetableId\":\"L1\"", "\"timedetableId\":\"L9\""));
		// L9's playback list is written with status 0 and an empty result, a successful reply that
		// holds no videos.
		Files.writeString(data.resolve("app/playback/get_playback_urls.action/course_id=L9.json"), "{\"STATUS\":\"0\",\"result\":[]}");
		server = CourseTests.startServer(data.toFile());
		main = CourseTests.student(server);
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "智能学习");
		StudyActivity activity = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.content_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String noVideos = activity.getString(R.string.NoLightCourseware);
		// The no-video toast follows the server's reply, so it is awaited.
		CourseTests.waitUntil(() -> ShadowToast.showedToast(noVideos));
		assertTrue(ShadowToast.showedToast(noVideos));
		// Both rows are still there, so a clip without videos does not clear the recommendations,
		// and the question still opens.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(QuestionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back on the screen with the platform gone, the emptied recommendations leave the list in step with them. */
	@Test
	public void aFailedRefreshEmptiesTheListWithItsRecommendations() throws Exception {
		Intent intent = CourseTests.tapTile(CourseTests.openCourse(main, "高等数学"), "智能学习");
		ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class, intent).setup();
		ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.content_lv)).getRefreshableView();
		CourseTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Clears earlier toasts so that the wait below sees only the toast from the failing
		// refresh.
		ShadowToast.reset();
		server.stop();

		// Pausing and resuming the screen makes it reload; with the server stopped, the reload
		// fails and shows a toast.
		controller.pause().resume();
		CourseTests.waitUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(0, list.getAdapter().getCount());
		// The ListView's own count must equal the adapter's, which shows the view was told of the
		// emptied data instead of keeping stale rows.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}
