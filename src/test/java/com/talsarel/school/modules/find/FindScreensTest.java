/*
 * Exercises the find section's screens against a local school server over the stub data. It covers
 * the portal page and its JavaScript bridge, questionnaires, the live page's share dialog, net
 * courses with grading and enrolled students, courseware that opens or fails to save, electives,
 * famous teacher, competition and quality course videos, the full-screen player, and the sports
 * step target. Before each test the server starts on a free port, the API domain and VE_URL are
 * pointed at it, and the student is logged in. Each test builds the screens it needs and replays
 * started intents into new activities, polling through await.
 */
package com.talsarel.school.modules.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.AppStart;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.url.share.ShareDialog;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.find.adapter.CourseWareAdapter;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ClickUtils;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** G1 find portal and questionnaires, G3 live broadcasts, G4 net courses, G5 electives, G6/G7 famous teachers, teaching competitions and quality courses, G8 sports settings. */
@RunWith(RobolectricTestRunner.class)
public class FindScreensTest {

	/**
	 * Its port is read back after start, because the server is started on port 0.
	 */
	private SchoolServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick any free port; the responses come from the stub data folder.
		server = SchoolServer.start(0, new File("stubs/server/data"));
		String domain = "http://127.0.0.1:" + server.port();
		ApiConfig.getInstance().setDomain(domain);
		// VE_URL is static, so each test sets it again for its own server's port.
		SchoolApplication.VE_URL = domain + "/ve/";
		// the shipped student logs in from the start (which binds the download services)
		main = (MainActivity) AppStart.startAt(domain, "student", MainActivity.class);
		ClickUtils.setLastClickTime();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Polls up to 1000 times. Each round sleeps 20 ms of real time so server threads can move on,
	 * then advances the main looper by 50 ms so posted callbacks run. After about 20 s of sleeping
	 * it gives up without failing, and the caller's assertion reports the failure.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Gives 0 while the adapter is not yet set, so await can poll a list before its first load.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Takes and removes the next started intent, so a second call returns the one after it.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void portalPageOpensTheQuestionnaireThroughItsBridge() throws Exception {
		((ViewGroup) main.findViewById(R.id.tabs_rg)).getChildAt(2).performClick();
		// The tab at index 2 selects the find fragment, whose setup runs when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		FindFragment find = (FindFragment) main.fragments.get(2);
		// The fragment's webView is a container whose first child is the actual WebView.
		WebView page = (WebView) ((ViewGroup) find.webView).getChildAt(0);
		assertEquals(ApiConfig.curseIndexStudentUrl, shadowOf(page).getLastLoadedUrl());
		// the platform's page offers the questionnaire through the bridge
		assertTrue(new String(new URL(ApiConfig.curseIndexStudentUrl).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("findjsi.questionnaireOnClick()"));

		((FindFragment.FindJsInterface) shadowOf(page).getJavascriptInterface("findjsi")).questionnaireOnClick();

		// Calling the bridge method directly, as the page's script would, must start the
		// questionnaire list.
		assertEquals(QuestionNaireActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void questionnairesAreListedOpenAndAnswered() throws Exception {
		QuestionNaireActivity activity = Robolectric.setupActivity(QuestionNaireActivity.class);
		final ListView open = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// The list fills from the server, so it is awaited before it is counted.
		await(() -> count(open) > 0);
		// The questionnaire not yet open (status_time 1) is left out.
		assertEquals(1, count(open));

		// This control switches to the answered questionnaires; the list view is looked up again
		// after the switch.
		activity.findViewById(R.id.wj_already_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView answered = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(answered) > 0);
		assertEquals(1, count(answered));
		// The rows are PingJiaContent entities, the same type the evaluations use.
		assertEquals("开学问卷", ((com.talsarel.school.entitys.PingJiaContent) answered.getAdapter().getItem(0)).getEvaluating_name());
	}

	@Test
	public void liveBroadcastsPageCanBeShared() {
		LiveActivity activity = Robolectric.setupActivity(LiveActivity.class);
		// live_web is a container; the WebView is its first child.
		ViewGroup x5 = (ViewGroup) activity.findViewById(R.id.live_web);
		assertEquals(SchoolApplication.VE_URL + ApiConfig.liveJspPath, shadowOf((WebView) x5.getChildAt(0)).getLastLoadedUrl());

		activity.findViewById(R.id.okRelativeLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShareDialog share = null;
		// The loop keeps the last ShareDialog that is still showing, because other dialogs may
		// also have been shown.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			share = dialog instanceof ShareDialog && dialog.isShowing() ? (ShareDialog) dialog : share;
		}
		GridView targets = (GridView) share.findViewById(R.id.gridView);
		// Clicking the third share target shows a toast that holds the live page path and closes
		// the dialog.
		targets.performItemClick(targets.getAdapter().getView(2, null, targets), 2, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(ApiConfig.liveJspPath));
		assertFalse(share.isShowing());
	}

	@Test
	public void netCourseListOpensTheCourseDetails() throws Exception {
		// Opened as a student, the row shows no apply button.
		NetCourseActivity list = Robolectric.buildActivity(NetCourseActivity.class, new Intent().putExtra("type", "student")).setup().get();
		final ListView courses = ((PullToRefreshListView) list.findViewById(R.id.netcurses_lv)).getRefreshableView();
		// Waits for one course and for its row to be laid out, because touchRow needs a real child
		// view.
		await(() -> count(courses) == 1 && courses.getChildCount() > 0);
		assertFalse("no 申请 on the row", courses.getChildAt(0).findViewById(R.id.apply_btn).isShown());
		// a finger on the course's name in its row
		FullScreen.touchRow(courses.getChildAt(0).findViewById(R.id.course_name_tv));
		Intent details = next(list);
		assertEquals("n1", details.getStringExtra("netcourse_id"));

		final NetCourseDetailsActivity activity = Robolectric.buildActivity(NetCourseDetailsActivity.class, details).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.course_name_tv);
		await(() -> "数据结构网络课".contentEquals(name.getText()));
		assertEquals("数据结构网络课", name.getText().toString());
		final ListView courseware = (ListView) activity.findViewById(R.id.content_lv);
		await(() -> count(courseware) == 1);
		assertEquals("第一讲 线性表", ((TextView) courseware.getAdapter().getView(0, null, courseware).findViewById(R.id.name_tv)).getText().toString());

		// Grading it: four stars from the popup, then the grade shows in place of the button.
		activity.findViewById(R.id.bt_grade).performClick();
		// The grade popup is a PopupWindow, read from the application's shadow as the latest one
		// shown.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RatingBar) popup.findViewById(R.id.ratingbar)).setRating(4);
		// Confirming the four-star grade replaces the button with a small rating bar once the
		// reply comes.
		popup.findViewById(R.id.bt_ok).performClick();
		final RatingBar grade = (RatingBar) activity.findViewById(R.id.ratingbar_Small);
		await(() -> grade.getVisibility() == View.VISIBLE);
		assertEquals(4f, grade.getRating(), 0f);
		assertEquals(View.GONE, activity.findViewById(R.id.bt_grade).getVisibility());
		// five small stars, four of them filled, that a finger can't change
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, grade.getNumStars());
		// The bar must be exactly five star images wide and narrower than half its parent, so the
		// small style is what is drawn.
		assertEquals(5 * grade.getProgressDrawable().getIntrinsicWidth(), grade.getWidth());
		assertTrue(grade.getWidth() * 2 < ((View) grade.getParent()).getWidth());
		assertTrue(grade.isIndicator());

		// Its enrolled students.
		activity.findViewById(R.id.course_num_tv).performClick();
		// Clicking the student count opens the enrolled-students screen.
		NetCourseStudentActivity students = Robolectric.buildActivity(NetCourseStudentActivity.class, next(activity)).setup().get();
		final GridView grid = (GridView) students.findViewById(R.id.gridView);
		await(() -> grid.getAdapter() != null);
		assertEquals("钱同学", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void downloadedCoursewareDocumentOpensByAContentUri() throws Exception {
		// A one-byte file already in the download folder stands for a downloaded document, so the
		// preview finds it.
		File doc = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download/lesson2.pdf");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), new byte[] {1});
		CourseVideo video = new CourseVideo();
		video.setUrl("/res/n1/lesson2.pdf");
		video.setRes_type("pdf");
		CourseWareAdapter adapter = new CourseWareAdapter(main, Collections.singletonList(video), "t1", new DownloadHandoutsService());
		adapter.getView(0, null, null).findViewById(R.id.preview_tv).performClick();
		Intent open = next(main);
		// The document must open through a content URI with read permission granted, not through a
		// file URI.
		assertEquals("content", open.getData().getScheme());
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void coursewareThatCannotBeSavedSaysSoAndLeavesNoWaitShown() throws Exception {
		// Storage is marked mounted and given free space, so the save can fail only because of the
		// file placed below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// a file holds the download folder's name, so the document can't be saved
		File folder = new File(Environment.getExternalStorageDirectory(), "GaoJiao");
		folder.mkdirs();
		// A plain file named Download sits where the download folder belongs, so the folder can't
		// be made and the save fails.
		Files.write(new File(folder, "Download").toPath(), new byte[] {1});
		CourseVideo video = new CourseVideo();
		video.setUrl("/res/c1/lecture1.pdf");
		video.setRes_type("pdf");
		CourseWareAdapter adapter = new CourseWareAdapter(main, Collections.singletonList(video), "t1", new DownloadHandoutsService());
		adapter.getView(0, null, null).findViewById(R.id.preview_tv).performClick();
		await(() -> ShadowToast.showedToast("下载失败"));
		assertTrue(ShadowToast.showedToast("下载失败"));
		// Every dialog shown, the wait dialog included, must be closed after the failure.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void electiveCoursesAreListedAndOpen() throws Exception {
		// the electives offered are the logged-in student's
		SelectCourseActivity activity = Robolectric.setupActivity(SelectCourseActivity.class);
		final ListView courses = ((PullToRefreshListView) activity.findViewById(R.id.select_course_lv)).getRefreshableView();
		// Waits for one course and a laid-out row, because the collect and apply controls are
		// touched where they sit on screen.
		await(() -> count(courses) == 1 && courses.getChildCount() > 0);
		// Reads the apply text from a newly made row view on each call, so it follows the
		// adapter's current data.
		final Callable<String> apply = () -> ((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.apply_btn)).getText().toString();
		assertEquals("报名", apply.call());
		View row = courses.getAdapter().getView(0, null, courses);
		assertEquals("节数：32", ((TextView) row.findViewById(R.id.course_number_tv)).getText().toString());
		assertEquals("已报12人", ((TextView) row.findViewById(R.id.appling_number_tv)).getText().toString());
		// 收藏 on the row collects it
		FullScreen.touch(FullScreen.dragIntoSight(courses.getChildAt(0).findViewById(R.id.collect_tv)));
		await(() -> ShadowToast.showedToast("收藏成功"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// the subject bar: the chosen subject (全部, white on green) beside the other
		RadioGroup subjects = (RadioGroup) activity.findViewById(R.id.galleryLinearLayout);
		RadioButton chosen = (RadioButton) subjects.getChildAt(0);
		assertTrue(chosen.isChecked() && chosen.getWidth() > 0);
		assertEquals("全部", chosen.getText().toString());
		// The checked subject's background is a state drawable whose current layer is a
		// GradientDrawable; its fill is compared as an ARGB value.
		assertEquals(0xFF15A160, ((GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor());
		// Equal tops keep the two subject buttons on one row.
		assertEquals(chosen.getTop(), subjects.getChildAt(1).getTop());
		FullScreen.touch(courses.getChildAt(0).findViewById(R.id.apply_btn));
		// The button text becomes 开始学习 once the server has answered the application.
		await(() -> "开始学习".equals(apply.call()));
		assertEquals("开始学习", apply.call());
		assertFalse("no redraw says the course is crowded", ShadowToast.showedToast("当前报名人数过多,请稍后再试"));
		// a finger on the course's name in its row, beside its button
		FullScreen.touchRow(courses.getChildAt(0).findViewById(R.id.course_name_tv));

		// The details open for a result, with the Course entity passed as a serializable extra.
		ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectCourseDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
		assertEquals("线性代数选修", ((Course) details.intent.getSerializableExtra("course")).getCourse_name());
	}

	@Test
	public void remoteCourseHistoryShowsWithNoLoadingDialogLeft() throws Exception {
		SelectCourseActivity activity = Robolectric.setupActivity(SelectCourseActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.select_course_lv);
		final ListView courses = list.getRefreshableView();
		// Waits for one course with the list shown before the tabs are switched.
		await(() -> count(courses) == 1 && list.getVisibility() == View.VISIBLE);
		// 远程课程, then its 报名历史, each list shown whole
		for (int tab : new int[] {R.id.net_course_tv, R.id.history_sign_tv}) {
			FullScreen.touch(activity.findViewById(tab));
			await(() -> list.getVisibility() == View.VISIBLE && count(courses) == 1);
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		// No loading dialog may be left up after the two switches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void famousTeacherLectureFoundBySearchOpensItsVideo() throws Exception {
		Intent intent = new Intent().putExtra("type", "1").putExtra("name", "名师讲座").putExtra("category", "");
		TeacherVideoActivity activity = Robolectric.buildActivity(TeacherVideoActivity.class, intent).setup().get();
		final ListView videos = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(videos) == 2);
		((EditText) activity.findViewById(R.id.et_search)).setText("吴老师");
		// The search text filters the adapter at once, from two lectures to one, with no wait for
		// the server.
		assertEquals(1, count(videos));
		shadowOf(Looper.getMainLooper()).idle();
		// the row found shows the lecture's visits, level and source
		View row = videos.getChildAt(videos.getHeaderViewsCount());
		assertEquals("访问次数：12", ((TextView) row.findViewById(R.id.tv_visits)).getText().toString());
		assertEquals("分类：省级", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		assertEquals("来源：本校", ((TextView) row.findViewById(R.id.tv_source)).getText().toString());
		videos.performItemClick(null, 0, 0);

		Intent player = next(activity);
		assertEquals(FindPlayBackIJKActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/video/lecture2.mp4", player.getStringExtra("Teacher_url"));
		// the player's 倍速 waits for full screen, where it and the way back stay on screen, and shows the speed choices;
		// the screen turns to landscape as the tap asks, and the same screen stays full screen (not recreated)
		ActivityController<FindPlayBackIJKActivity> controller = Robolectric.buildActivity(FindPlayBackIJKActivity.class, player).setup();
		FindPlayBackIJKActivity playing = controller.get();
		// The speed button stays hidden until the player goes full screen.
		assertEquals(View.GONE, playing.findViewById(R.id.speed).getVisibility());
		FullScreen.turn(controller, R.id.qpflag);
		// The same activity instance must still be there after the turn and carry the full-screen
		// window flag, so the turn did not recreate it.
		assertTrue(controller.get() == playing && (playing.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		FullScreen.assertFillsScreen(playing.findViewById(R.id.video1));
		for (int id : new int[] {R.id.speed, R.id.qpflag}) {
			assertTrue(playing.findViewById(id).getGlobalVisibleRect(new Rect()));
		}
		playing.findViewById(R.id.speed).performClick();
		// The speed choices form a popup, read as the application's latest PopupWindow.
		PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(speeds.isShowing());
		assertEquals("1.5X", ((TextView) speeds.getContentView().findViewById(R.id.tv_15X)).getText().toString());
		speeds.getContentView().findViewById(R.id.tv_15X).performClick();
		// a tap on the way back over the video brings the portrait screen back
		FullScreen.touch(playing.findViewById(R.id.qpflag));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, playing.getRequestedOrientation());
		assertEquals(View.VISIBLE, playing.findViewById(R.id.titleNavBarView).getVisibility());
	}

	@Test
	public void backInFullScreenPlayerTurnsItToPortraitAndKeepsItOpen() throws Exception {
		// Built directly with type 2 and a stream URL, without going through the list screens.
		Intent player = new Intent(RuntimeEnvironment.getApplication(), FindPlayBackIJKActivity.class).putExtra("type", "2")
				.putExtra("Teacher_url", "http://127.0.0.1:" + server.port() + "/video/lecture2.mp4");
		ActivityController<FindPlayBackIJKActivity> controller = Robolectric.buildActivity(FindPlayBackIJKActivity.class, player).setup();
		FindPlayBackIJKActivity playing = controller.get();
		FullScreen.turn(controller, R.id.qpflag);
		// Back is sent as a down and an up event, as a real key press gives; in full screen it
		// must turn the player to portrait and not finish it.
		playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, playing.getRequestedOrientation());
		assertFalse(playing.isFinishing());
	}

	@Test
	public void teachingCompetitionOfTheCurrentTermOpensItsVideo() throws Exception {
		Intent intent = new Intent().putExtra("str", "老师讲课比赛").putExtra("type", "3");
		TeacherActivity groups = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
		((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 0, 0);
		// The first group passes category 1 to the competition screen.
		Intent competition = next(groups);
		assertEquals("1", competition.getStringExtra("category"));

		TeacherCompetitionActivity activity = Robolectric.buildActivity(TeacherCompetitionActivity.class, competition).setup().get();
		final ListView videos = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(videos) == 1);
		// The term heading comes from the server data.
		assertEquals("2023-2024学年第二学期", ((TextView) activity.findViewById(R.id.tv_schoolyear)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// The first video row is the child after the header views.
		View row = videos.getChildAt(videos.getHeaderViewsCount());
		assertEquals("58人观看", ((TextView) row.findViewById(R.id.tv_num_see)).getText().toString());
		videos.performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:" + server.port() + "/video/contest1.mp4", next(activity).getStringExtra("Teacher_url"));
	}

	@Test
	public void famousTeachersClassOpensItsVideo() throws Exception {
		TeacherClassActivity teachers = Robolectric.buildActivity(TeacherClassActivity.class, new Intent().putExtra("type", "2")).setup().get();
		final GridView grid = (GridView) teachers.findViewById(R.id.gridView);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// The one famous teacher opens a courses screen that receives the teacher's name.
		grid.performItemClick(null, 0, 0);
		Intent courses = next(teachers);
		assertEquals("李老师", courses.getStringExtra("teachername"));

		TeacherClassCourseActivity list = Robolectric.buildActivity(TeacherClassCourseActivity.class, courses).setup().get();
		final ListView lessons = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(lessons) == 1);
		lessons.performItemClick(null, 0, 0);
		Intent details = next(list);
		assertEquals("fc1", details.getStringExtra("famousCourseId"));

		// The same details screen serves quality courses; here it is keyed by famousCourseId.
		GoodCourseDetailsActivity activity = Robolectric.buildActivity(GoodCourseDetailsActivity.class, details).setup().get();
		final ListView videos = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(videos) == 1);
		videos.performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:" + server.port() + "/video/chem1.mp4", next(activity).getStringExtra("Teacher_url"));
	}

	@Test
	public void qualityCourseListsItsVideos() throws Exception {
		// type 4 opens the quality course list.
		GoodCourseActivity list = Robolectric.buildActivity(GoodCourseActivity.class, new Intent().putExtra("type", "4")).setup().get();
		final ListView courses = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(courses) == 1);
		courses.performItemClick(null, 0, 0);
		Intent details = next(list);
		// A quality course passes courseId, not famousCourseId, to the same details screen.
		assertEquals("g1", details.getStringExtra("courseId"));

		GoodCourseDetailsActivity activity = Robolectric.buildActivity(GoodCourseDetailsActivity.class, details).setup().get();
		final ListView videos = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		await(() -> count(videos) == 1);
		videos.performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:" + server.port() + "/video/physics1.mp4", next(activity).getStringExtra("Teacher_url"));
	}

	@Test
	public void stepTargetSetInPersonalSettingsShowsOnTheSportsScreen() throws Exception {
		SportActivity sport = Robolectric.setupActivity(SportActivity.class);
		sport.findViewById(R.id.sports_setting_imageview).performClick();
		// The settings screen opens for a result; its intent is replayed into
		// PersonalSettingActivity.
		ShadowActivity.IntentForResult settings = shadowOf(sport).getNextStartedActivityForResult();

		final PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class, settings.intent).setup().get();
		((EditText) activity.findViewById(R.id.et_height)).setText("175");
		((EditText) activity.findViewById(R.id.et_weight)).setText("65");
		((EditText) activity.findViewById(R.id.et_step)).setText("10000");
		// Confirming saves the three values; the step target is on the logged-in user by the time
		// the screen finishes.
		activity.findViewById(R.id.confirm).performClick();
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("10000", SchoolApplication.getInstance().sUser.getStep());

		// The result carries no data, so the target the sports screen shows must come from the
		// user record that the settings updated.
		shadowOf(sport).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals("10000", ((TextView) sport.findViewById(R.id.sports_steps_destination_text)).getText().toString());
	}
}
