package com.talsarel.school.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.modules.course.item.HomeworksDetailsActivity;
import com.talsarel.school.modules.course.smallclass.activity.PlayBackVideoClipActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.course.TeaCourseDetailsActivity;
import com.talsarel.school.teacher.course.announcement.TeaAnnouncementActivity;
import com.talsarel.school.teacher.course.barrage.TeaBarrageActivity;
import com.talsarel.school.teacher.course.bigdata.TeaDataStatisticsActivity;
import com.talsarel.school.teacher.course.bigdata.TeaErrorTopicActivity;
import com.talsarel.school.teacher.course.bigdata.TeaSelectResultsAccountedActivity;
import com.talsarel.school.teacher.course.bigdata.TeaStudyDataDetailsActivity;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaActivity;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaStudentActivity;
import com.talsarel.school.teacher.course.grouping.TeaChooseStuActivity;
import com.talsarel.school.teacher.course.grouping.TeaGroupActivity;
import com.talsarel.school.teacher.course.grouping.TeaGroupRecordActivity;
import com.talsarel.school.teacher.course.preview.TeaNewAddPreviewActivity;
import com.talsarel.school.teacher.course.preview.TeaPreviewActivity;
import com.talsarel.school.teacher.course.smallclass.TeaSmallClassActivity;
import com.talsarel.school.teacher.course.study.TeaStudyActivity;
import com.talsarel.school.teacher.course.study.TeaStudyRequestActivity;
import com.talsarel.school.teacher.course.video.TeaPlayBackNewIJKActivity;
import com.talsarel.school.teacher.course.video.TeaVideosActivity;
import com.talsarel.school.teacher.course.work.TeaWorkActivity;
import com.talsarel.school.teacher.home.question.TeaSingleTopicQuestionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.SchoolServer;

/** N: the course function grid's screens, each opened as the grid opens it for course c1. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCourseFunctionsTest {

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/**
	 * N1: the homework list shows each task and who handed it in; the names open the submissions. Rows without a voice show
	 * no voice icon; a finger on a handed-in voice plays it, once, and its row comes back to rest.
	 */
	@Test
	public void homeworkListShowsSubmissions() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// the players the app makes; each voice lasts a second
		java.util.List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity screen = open(TeaPreviewActivity.class, "title", "作业", "course_id", "c1", "type", "2");
		assertNoVoiceIcon(shown(screen, "完成习题2.1"));
		TeacherPlatform.tap(shown(screen, "李同学,钱同学已提交了作业，点击查看详情"));
		Intent details = TeacherPlatform.started(HomeworksDetailsActivity.class);
		assertEquals(2, ((java.util.List<?>) details.getSerializableExtra("task")).size());
		Activity submissions = Robolectric.buildActivity(HomeworksDetailsActivity.class, details).setup().get();
		assertNoVoiceIcon(shown(submissions, "见附件"));
		FullScreen.touch(voiceRow(shown(submissions, "已完成")).findViewById(R.id.record_iv));
		TeacherPlatform.waitFor(() -> players.size() == 1 && players.get(0).isReallyPlaying());
		assertEquals(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download/n1.amr").getPath()), players.get(0).getDataSource());
		// the second over, the row rests and the voice is not started again
		TeacherPlatform.waitFor(() -> {
			View row = voiceRow(TeacherPlatform.text(submissions.findViewById(android.R.id.content), "已完成"));
			return !players.get(0).isReallyPlaying() && row.findViewById(R.id.substituteImage).isShown() && !row.findViewById(R.id.playImage).isShown();
		});
		assertEquals(1, players.size());
	}

	/** The row of the text, holding the voice icons. */
	private static View voiceRow(View text) {
		View row = text;
		while (row.findViewById(R.id.playImage) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Neither of the voice icons (playing, resting) shows on the row of the text. */
	private static void assertNoVoiceIcon(View text) {
		View row = voiceRow(text);
		assertTrue(text.isShown() && !row.findViewById(R.id.playImage).isShown() && !row.findViewById(R.id.substituteImage).isShown());
	}

	/** N1: the write screen records by voice; a homework task with its text is published. */
	@Test
	public void homeworkIsPublished() throws Exception {
		Activity screen = open(TeaNewAddPreviewActivity.class, "course_id", "c1", "type", "2");
		CourseTests.assertVoiceSwitch(screen);
		((TextView) screen.findViewById(R.id.text_et)).setText("完成习题2.2");
		screen.findViewById(R.id.finish_btn).performClick();
		TeacherPlatform.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** N2: the works list shows the students' works. */
	@Test
	public void worksListShowsStudentsWorks() throws Exception {
		Activity screen = open(TeaWorkActivity.class, "course_id", "c1");
		assertNotNull(shown(screen, "用软件画出三个函数"));
		assertNotNull(shown(screen, "李同学"));
	}

	/** N3: the video list shows the course's lessons with their day and time; a lesson offers its recordings. */
	@Test
	public void videoListShowsTheLessons() throws Exception {
		Activity screen = open(TeaVideosActivity.class, "course_id", "c1", "istag", "video");
		View lesson = (View) shown(screen, "周一").getParent();
		while (lesson.findViewById(R.id.ll_play) == null) {
			lesson = (View) lesson.getParent();
		}
		assertNotNull(shown(screen, "03.04"));
		lesson.findViewById(R.id.ll_play).performClick();
		TextView recording = TeacherPlatform.waitFor(() -> {
			PopupWindow popup = shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow();
			return popup == null ? null : TeacherPlatform.text(popup.getContentView(), "教师机和课件机2024-03-04 08:00");
		});
		// the recording plays; 倍速 waits for full screen: after the turn to landscape the teacher's video fills the screen,
		// 倍速 over it shows the speed choices, and a tap on the exit control over it asks for portrait and brings the title back
		TeacherPlatform.tap(recording);
		ActivityController<TeaPlayBackNewIJKActivity> controller = Robolectric.buildActivity(TeaPlayBackNewIJKActivity.class, TeacherPlatform.started(TeaPlayBackNewIJKActivity.class)).setup();
		Activity player = controller.get();
		assertEquals(View.GONE, player.findViewById(R.id.speed).getVisibility());
		FullScreen.turn(controller, R.id.qpflag);
		FullScreen.assertFillsScreen(player.findViewById(R.id.video1));
		assertTrue(player.findViewById(R.id.speed).isShown() && player.findViewById(R.id.speed).getGlobalVisibleRect(new Rect()));
		player.findViewById(R.id.speed).performClick();
		PopupWindow speeds = shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow();
		assertTrue(speeds.isShowing());
		assertEquals("1.5X", ((TextView) speeds.getContentView().findViewById(R.id.tv_15X)).getText().toString());
		speeds.dismiss();
		FullScreen.touch(player.findViewById(R.id.qpflag));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertTrue(player.findViewById(R.id.titleNavBarView).isShown());
	}

	/** N4: evaluation shows the class's students; an unevaluated one opens the evaluation form, which is sent. */
	@Test
	public void evaluationOpensTheFormForAStudent() throws Exception {
		Activity screen = open(TeaPingJiaActivity.class, "course_id", "c1", "courseSch_id", "ls1", "now_course_id", "c1",
				"course_name", "高等数学", "teacher_id", "2001", "fz_id", "f1", "course_num", "MATH101");
		assertEquals("评学生 学生评价 评价记录", com.talsarel.school.teacher.home.TeacherPlatform.strip(screen.findViewById(R.id.pj_stu_ll), screen.findViewById(R.id.pj_bystu_ll),
				screen.findViewById(R.id.pj_record_ll)));
		TeacherPlatform.tap(shown(screen, "张三"));
		Intent form = TeacherPlatform.started(TeaPingJiaStudentActivity.class);
		assertEquals("1001", form.getStringExtra("id"));

		Activity evaluation = Robolectric.buildActivity(TeaPingJiaStudentActivity.class, form).setup().get();
		((TextView) evaluation.findViewById(R.id.grade_et)).setText("90");
		((TextView) evaluation.findViewById(R.id.comment_et)).setText("认真");
		// a photo from the gallery (the phone's storage is in) goes up with it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/evaluation.jpg");
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		FullScreen.touch(evaluation.findViewById(R.id.addpic_btn));
		FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.galleryPicButton));
		shadowOf(evaluation).receiveResult(shadowOf(evaluation).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		ViewGroup pics = (ViewGroup) ((ViewGroup) evaluation.findViewById(R.id.pic_view)).getChildAt(0);
		TeacherPlatform.waitFor(() -> pics.getChildCount() == 1);
		evaluation.findViewById(R.id.finish_btn).performClick();
		TeacherPlatform.waitFor(() -> "评价完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1001", shadowOf(evaluation).getResultIntent().getStringExtra("id"));
	}

	/**
	 * N4: outside the class's time (the platform names no lesson now: "0") the past lessons are listed, here five; the list
	 * is dragged until the last one's 展开 shows whole, and a finger on it shows that lesson's evaluations, a record's
	 * pictures side by side.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows are as tall as on a device
	public void evaluationRecordsUnfoldOutsideClassTime() throws Exception {
		Path data = Files.createTempDirectory("evaluations");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		String lesson = "{\"courseSchedId\":\"cs%s\",\"teachTime\":\"2026-03-%s\",\"weekDay\":\"周一\",\"classBeginTime\":\"08:00\",\"classEndTime\":\"09:40\",\"stuNum\":\"40\"}";
		Files.writeString(data.resolve("app/evaluate/evaluate_pager.action/courseId=c1.json"), "{\"STATUS\":\"0\",\"result\":["
				+ String.join(",", String.format(lesson, 13, 30), String.format(lesson, 12, 23), String.format(lesson, 11, 16),
						String.format(lesson, 10, "09"), String.format(lesson, 9, "02")) + "]}");
		Files.writeString(data.resolve("app/evaluate/evaluate_list_by_id.action/courseSchedId=cs9.json"), "{\"STATUS\":\"0\",\"result\":[{\"userNickName\":\"张同学\","
				+ "\"score\":\"5\",\"content\":\"讲得清楚\",\"pics\":[{\"url\":\"p1.jpg\"},{\"url\":\"p2.jpg\"},{\"url\":\"p3.jpg\"}]}]}");
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			Activity screen = open(TeaPingJiaActivity.class, "course_id", "c1", "courseSch_id", "0", "course_name", "高等数学");
			ListView records = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
			TeacherPlatform.waitFor(() -> records.getAdapter() != null && records.getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 5);
			int last = records.getCount() - records.getFooterViewsCount() - 1;
			FullScreen.touch(dragIntoSight(records, () -> {
				View row = records.getChildAt(last - records.getFirstVisiblePosition());
				return row == null ? null : row.findViewById(R.id.show_tv);
			}));
			TeacherPlatform.waitFor(() -> TeacherPlatform.text(records, "讲得清楚"));
			dragIntoSight(records, () -> TeacherPlatform.text(records, "讲得清楚"));
			// the record's three pictures stand side by side, one row, each in a frame of its own size (not on one strip across the row)
			View record = (View) TeacherPlatform.text(records, "讲得清楚").getParent();
			View[] frames = new View[3];
			for (int i = 0; i < 3; i++) {
				View picture = record.findViewById(new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3 }[i]);
				frames[i] = (View) picture.getParent();
				assertEquals(picture.getWidth() + "x" + picture.getHeight(), frames[i].getWidth() + "x" + frames[i].getHeight());
			}
			assertTrue(frames[2].isShown() && frames[0].getTop() == frames[2].getTop() && frames[0].getRight() <= frames[1].getLeft() && frames[1].getRight() <= frames[2].getLeft());
		} finally {
			server.stop();
		}
	}

	/**
	 * Drags the list up by a finger, 40 px at a time, until the view it gives shows whole; the view. Only while the list
	 * scrolls: at its end a drag pulls the list's 上拉加载更多 instead, whose offset goes back only as the screen draws (not here).
	 */
	private static View dragIntoSight(ListView list, java.util.function.Supplier<View> found) {
		Rect shown = new Rect();
		while (!(found.get() != null && found.get().getGlobalVisibleRect(shown) && shown.height() == found.get().getHeight())) {
			assertTrue("comes into sight", list.canScrollVertically(1));
			FullScreen.drag(list, 40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // where the list comes to rest
		}
		return found.get();
	}

	/** N5: personalised teaching lists the knowledge points with their answer statistics. */
	@Test
	public void studyStatisticsListTheAnswers() throws Exception {
		Activity screen = open(TeaStudyActivity.class, "course_id", "c1");
		assertNotNull(shown(screen, "答错人数:3人"));
		TeacherPlatform.tap(shown(screen, "75%"));
		Intent answers = TeacherPlatform.started(TeaStudyRequestActivity.class);
		assertEquals("xr1", answers.getStringExtra("questionRecordId"));
		// the exercise's answers: the 40 who did it, the right choice first with its 30 students
		Activity done = Robolectric.buildActivity(TeaStudyRequestActivity.class, answers).setup().get();
		assertNotNull(shown(done, "已完成(40)人"));
		assertNotNull(shown(done, "(30人)  正确"));
	}

	/** N6: data statistics show the course overview from the big-data service the login names; a weight opens its setting; a student opens their report. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so the dates' columns are as wide as on a device
	public void dataStatisticsShowTheCourseOverview() throws Exception {
		Activity screen = fromCourse(TeaDataStatisticsActivity.class, "数据统计");
		assertEquals("返回 课程概况 学习数据", com.talsarel.school.teacher.home.TeacherPlatform.strip(screen.findViewById(R.id.back_tv), screen.findViewById(R.id.tv_course_overview),
				screen.findViewById(R.id.tv_study_data)));
		assertNotNull(shown(screen, "数学1班"));
		assertNotNull(shown(screen, "40人"));
		assertNotNull(shown(screen, "4条"));
		assertNotNull(shown(screen, "1节"));
		assertEquals("上周 本周 下周", com.talsarel.school.teacher.home.TeacherPlatform.strip(screen.findViewById(R.id.tv_learning_active_last_week),
				screen.findViewById(R.id.tv_learning_active_the_week), screen.findViewById(R.id.tv_learning_active_next_week)));
		// once the attendance and video answers are in, each value stands after its name, from the top of the page down
		assertNotNull(shown(screen, "114次"));
		assertNotNull(shown(screen, "300分钟"));
		assertEquals("120次", ((TextView) screen.findViewById(R.id.tv_statistical_shouldbe_attendance)).getText().toString());
		assertEquals("班级人数： 共计上课： 出勤率： 覆盖学生数： 课堂视频： 学生总人数： 实际出勤： 出勤率： 学习时长： 总访问： 笔记人数：",
				names(screen.getWindow().getDecorView(), false, R.id.tv_class_people, R.id.tv_all_section_num, R.id.tv_attendance_rate,
						R.id.tv_cover_students, R.id.tv_learning_time_video, R.id.tv_statistical_stu_all_num, R.id.tv_statistical_ctual_attendance,
						R.id.tv_statistical_attendance_rate, R.id.tv_class_video_learning_time, R.id.tv_class_courseware_access_num,
						R.id.tv_class_courseware_notes_count));
		// the four ranking lists show their rows, and the page scrolls down to the last of them
		for (int id : new int[] { R.id.mylistview_class_courseware_reference, R.id.mylistview_class_courseware_download,
				R.id.mylistview_stu_notes_comments, R.id.mylistview_stu_notes_give_like }) {
			ListView list = screen.findViewById(id);
			assertNotNull(TeacherPlatform.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0 && list.getHeight() >= list.getChildAt(0).getHeight()));
		}
		ListView likes = screen.findViewById(R.id.mylistview_stu_notes_give_like);
		assertEquals("15人/次", ((TextView) likes.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
		android.graphics.Rect seen = new android.graphics.Rect();
		assertTrue(!likes.getGlobalVisibleRect(seen));
		android.widget.ScrollView page = com.talsarel.school.teacher.home.TeacherPlatform.find(screen.findViewById(R.id.fragment), android.widget.ScrollView.class);
		page.scrollTo(0, likes.getBottom());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(likes.getChildAt(0).getGlobalVisibleRect(seen));
		// below, the 课堂提问 table holds a column per date, more than the screen is wide; it scrolls sideways to the last date
		android.widget.LinearLayout table = screen.findViewById(R.id.linearLayout_HorizontalScrollView);
		assertNotNull(TeacherPlatform.waitFor(() -> table.getChildCount() == 10 && table.getChildAt(9).getWidth() > 0));
		android.widget.HorizontalScrollView across = (android.widget.HorizontalScrollView) table.getParent();
		page.scrollTo(0, ((View) across.getParent()).getBottom()); // the table stands in the rows the fragment hides when there are no questions
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView lastDate = table.getChildAt(9).findViewById(R.id.tv_date);
		assertTrue(across.getGlobalVisibleRect(seen) && !lastDate.getGlobalVisibleRect(seen));
		across.fullScroll(View.FOCUS_RIGHT);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(lastDate.getGlobalVisibleRect(seen) && seen.width() == lastDate.getWidth() && seen.height() == lastDate.getHeight());
		assertEquals("12.09", lastDate.getText().toString());

		screen.findViewById(R.id.tv_study_data).performClick();
		// the results open with the weights in force (25% each when none were set) before 设置 is tapped
		assertNotNull(TeacherPlatform.waitFor(() -> "25%".equals(((TextView) screen.findViewById(R.id.tv_show_attendance_accounted)).getText().toString())));
		screen.findViewById(R.id.b_set_results).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the setting rows, one under another, name their weights in the order the results show them
		assertEquals("考勤 提问 测验 作业", names(screen.getWindow().getDecorView(), false, R.id.tv_set_attendance_accounted, R.id.tv_set_question_accounted,
				R.id.tv_set_test_accounted, R.id.tv_set_homework_accounted));
		pickWeight(screen, R.id.tv_set_attendance_accounted, "attendance", 40);
		pickWeight(screen, R.id.tv_set_question_accounted, "question", 10);
		screen.findViewById(R.id.b_sure).performClick();
		// the service gives back the weights it was sent
		assertNotNull(TeacherPlatform.waitFor(() -> "40%".equals(((TextView) screen.findViewById(R.id.tv_show_attendance_accounted)).getText().toString())));
		assertEquals("10%", ((TextView) screen.findViewById(R.id.tv_show_question_accounted)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("考勤 提问 测验 作业", names(screen.getWindow().getDecorView(), true, R.id.tv_show_attendance_accounted, R.id.tv_show_question_accounted,
				R.id.tv_show_test_accounted, R.id.tv_show_homework_accounted));
		ListView results = screen.findViewById(R.id.listview_results);
		View student = results.getChildAt(0);
		assertEquals("考勤 提问 测验 作业", names(student, true, R.id.tv_attendance_score, R.id.tv_question_score,
				R.id.tv_test_score, R.id.tv_homework_score));
		// a finger on the top student opens their report: the 测验 section counts their tests and shows each one's score
		FullScreen.touchRow(student);
		Activity report = Robolectric.buildActivity(TeaStudyDataDetailsActivity.class, TeacherPlatform.started(TeaStudyDataDetailsActivity.class)).setup().get();
		assertTrue(shown(report, "95分").isShown());
		assertEquals("4次", ((TextView) report.findViewById(R.id.tv_Shouldbe_answer_test)).getText().toString());
		// 问答错题 lists the question they answered wrong, with the right answer
		report.findViewById(R.id.tv_question_error).performClick();
		Activity wrong = Robolectric.buildActivity(TeaErrorTopicActivity.class, TeacherPlatform.started(TeaErrorTopicActivity.class)).setup().get();
		assertNotNull(shown(wrong, "正确选项:1"));
	}

	/**
	 * N6: a course without weights in force (they total 75) opens its setting; the teacher sets 40% and 60% and sorts the
	 * results before they have come, which come sorted; a student's 展开 tapped before the report has come does nothing.
	 */
	@Test
	public void resultsSortedAndReportUnfoldedBeforeTheyCome() throws Exception {
		Path data = Files.createTempDirectory("weights");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		Path weights = data.resolve("bigdata/api/studyDataToApi.json");
		Files.writeString(weights, Files.readString(weights).replace("{{param:signPercent|25}}", "{{param:signPercent|0}}"));
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.bigDataIp = "http://127.0.0.1:" + server.port() + "/bigdata/";
		try {
			Activity screen = open(TeaDataStatisticsActivity.class, "courseId", "c1");
			screen.findViewById(R.id.tv_study_data).performClick();
			assertNotNull(TeacherPlatform.waitFor(() -> screen.findViewById(R.id.b_sure).isShown()));
			pickWeight(screen, R.id.tv_set_attendance_accounted, "attendance", 40);
			pickWeight(screen, R.id.tv_set_question_accounted, "question", 60);
			screen.findViewById(R.id.b_sure).performClick();
			screen.findViewById(R.id.tv_high_low).performClick();
			ListView results = screen.findViewById(R.id.listview_results);
			assertNotNull(TeacherPlatform.waitFor(() -> results.getChildCount() == 2));
			assertNotNull(TeacherPlatform.text(results.getChildAt(0), "王同学"));

			Activity report = open(TeaStudyDataDetailsActivity.class, "courseId", "c1", "stuId", "8802", "signPercent", "40",
					"questionPercent", "60", "examPercent", "0", "workPercent", "0");
			TextView unfold = report.findViewById(R.id.rb_attendance_scaling);
			unfold.performClick();
			assertEquals("展开", unfold.getText().toString());
		} finally {
			server.stop();
		}
	}

	/**
	 * The names standing before the given values (the label before each in its row), checking that the values lie on the
	 * screen side by side (across) or one under another.
	 */
	private static String names(View root, boolean across, int... values) {
		StringBuilder names = new StringBuilder();
		int[] at = new int[2];
		int last = -1;
		for (int id : values) {
			View value = root.findViewById(id);
			value.getLocationOnScreen(at);
			assertTrue(value.isShown() && at[across ? 0 : 1] > last);
			last = at[across ? 0 : 1];
			android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
			names.append(names.length() > 0 ? " " : "").append(((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText());
		}
		return names.toString();
	}

	private static void pickWeight(Activity screen, int field, String type, int percent) throws Exception {
		TeacherPlatform.tap(screen.findViewById(field));
		Intent pick = TeacherPlatform.started(TeaSelectResultsAccountedActivity.class);
		assertEquals(type, pick.getStringExtra("type"));
		Activity picker = Robolectric.buildActivity(TeaSelectResultsAccountedActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		grid.getAdapter().getView(percent, null, grid).performClick();
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(percent + "%", ((TextView) screen.findViewById(field)).getText().toString());
	}

	/** N7: the micro-lesson list shows each lesson, its visits and whether it is published. */
	@Test
	public void microLessonsAreListed() throws Exception {
		Activity screen = open(TeaSmallClassActivity.class, "courseId", "c1");
		assertNotNull(shown(screen, "导数微课"));
		assertNotNull(shown(screen, "访问5次"));
		assertNotNull(shown(screen, "取消发布"));
		TeacherPlatform.tap(shown(screen, "导数微课"));
		assertEquals("100", TeacherPlatform.started(PlayBackVideoClipActivity.class).getStringExtra("startTime"));
		// 删除, confirmed, takes the lesson off the list
		deleteOf(shown(screen, "导数微课")).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(screen.findViewById(android.R.id.content), "导数微课") == null);
	}

	/** N7: two lessons deleted, the second confirmed before the platform has answered the first: both leave the list. */
	@Test
	public void twoLessonsDeletedInARowBothLeave() throws Exception {
		Path data = Files.createTempDirectory("microlessons");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		String lesson = "{\"id\":\"%s\",\"rpId\":\"rp9\",\"name\":\"%s\",\"playNum\":\"5\",\"authType\":\"1\",\"durationFormat\":\"05:20\","
				+ "\"inputTime\":\"2026-03-01\",\"status\":\"1\",\"courseId\":\"c8\",\"startTime\":\"100\",\"endTime\":\"420\"}";
		Files.writeString(data.resolve("app/minicourse/mini_course_video.action/courseId=c8.json"), "{\"STATUS\":\"0\",\"result\":["
				+ String.format(lesson, "m1", "导数微课") + "," + String.format(lesson, "m2", "积分微课") + "]}");
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			Activity screen = open(TeaSmallClassActivity.class, "courseId", "c8");
			View first = deleteOf(shown(screen, "导数微课"));
			View second = deleteOf(shown(screen, "积分微课"));
			first.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
			second.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
			View content = screen.findViewById(android.R.id.content);
			TeacherPlatform.waitFor(() -> TeacherPlatform.text(content, "导数微课") == null && TeacherPlatform.text(content, "积分微课") == null);
		} finally {
			server.stop();
		}
	}

	/** The 删除 of the micro-lesson row showing the view. */
	private static View deleteOf(View view) {
		View row = view;
		while (row.findViewById(R.id.tv_small_class_delete) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.tv_small_class_delete);
	}

	/** N8: announcements are listed and one can be deleted. */
	@Test
	public void announcementCanBeDeleted() throws Exception {
		Activity screen = open(TeaAnnouncementActivity.class, "courseId", "c1");
		TextView name = shown(screen, "期中考试安排");
		View row = name;
		while (row.findViewById(R.id.tv_notice_delete) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.tv_notice_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okButton).performClick();
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(screen.findViewById(android.R.id.content), "期中考试安排") == null);
	}

	/** N9: the grouping records are listed; a record opens its groups. */
	@Test
	public void groupRecordsOpenTheirGroups() throws Exception {
		Activity screen = fromCourse(TeaGroupRecordActivity.class, "分组");
		assertNotNull(shown(screen, "共分4组"));
		assertTrue(!screen.findViewById(R.id.b_begin_group).isShown()); // the records show alone, the form waits for 新建分组
		TeacherPlatform.tap(shown(screen, "第一次分组"));
		Intent groups = TeacherPlatform.started(TeaGroupActivity.class);
		assertEquals("gm1", groups.getStringExtra("groupId"));
		assertEquals(40, groups.getIntExtra("stuCount", 0));
		// the record's four groups of ten
		Activity record = Robolectric.buildActivity(TeaGroupActivity.class, groups).setup().get();
		assertNotNull(shown(record, "第4组"));
		assertEquals(4, ((ListView) record.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** N9: a named grouping of the asked number of groups is created and its groups are listed. */
	@Test
	public void groupingIsCreated() throws Exception {
		Activity screen = open(TeaGroupRecordActivity.class, "courseId", "c1", "stuCount", "40");
		FullScreen.touch(shown(screen, "新建分组"));
		assertEquals("随机分组 指定分组", com.talsarel.school.teacher.home.TeacherPlatform.strip(screen.findViewById(R.id.tv_random_group), screen.findViewById(R.id.tv_specified_group)));
		assertTrue(!screen.findViewById(R.id.listview).isShown());
		((TextView) screen.findViewById(R.id.et_group_name)).setText("实验分组");
		screen.findViewById(R.id.tv_add).performClick();
		screen.findViewById(R.id.tv_add).performClick();
		screen.findViewById(R.id.b_begin_group).performClick();
		Intent create = TeacherPlatform.started(TeaGroupActivity.class);
		Activity groups = Robolectric.buildActivity(TeaGroupActivity.class, create).setup().get();
		assertNotNull(shown(groups, "第3组"));
		assertEquals(3, ((ListView) groups.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/**
	 * N9: picking members, a group's students fold away with a tap on its header, bringing the next group's into sight;
	 * one of them is picked and saved, and the screen closes (its groups reload).
	 */
	@Test
	public void groupFoldsItsStudents() throws Exception {
		Activity screen = open(TeaChooseStuActivity.class, "courseId", "c1", "groupId", "gm1", "fzId", "fz2");
		TeacherPlatform.tap(shown(screen, "第1组"));
		View content = screen.findViewById(android.R.id.content);
		TeacherPlatform.waitFor(() -> ((View) TeacherPlatform.text(content, "第1组").getParent().getParent())
				.findViewById(R.id.mygridview).getVisibility() == View.GONE);
		TeacherPlatform.tap(shown(screen, "沈同学"));
		screen.findViewById(R.id.b_sure).performClick();
		TeacherPlatform.waitFor(() -> screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** N10: the barrage wall shows the messages and offers more when the count grows. */
	@Test
	public void barrageWallShowsMessagesAndNewOnes() throws Exception {
		Activity screen = open(TeaBarrageActivity.class, "courseId", "c1");
		assertNotNull(shown(screen, "老师讲得好"));
		View more = screen.findViewById(R.id.tv_barrage);
		TeacherPlatform.waitFor(() -> more.getVisibility() == View.VISIBLE);
		// a tap brings the two new ones under it, each once
		more.performClick();
		assertNotNull(shown(screen, "听懂了"));
		assertEquals(3, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Teacher → 课程 → 高等数学 → a finger on the tile of that name: the screen it starts. */
	private Activity fromCourse(Class<? extends Activity> screen, String tile) throws Exception {
		Activity course = Robolectric.buildActivity(TeaCourseDetailsActivity.class, TeacherCoursesTest.openCourse(platform.main)).setup().get();
		Intent intent = CourseTests.touchTile(course, tile);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Activity open(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(SchoolApplication.getInstance(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static TextView shown(Activity screen, String text) throws InterruptedException {
		return TeacherPlatform.waitFor(() -> TeacherPlatform.text(screen.findViewById(android.R.id.content), text));
	}

	/** N5: the answers list the students who did not finish (未完成) as a row of their own; 已完成 counts only those who answered. */
	@Test
	public void studyAnswersCountNotTheUnfinished() throws Exception {
		Path data = Files.createTempDirectory("answers");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		Path answers = data.resolve("app/question/teacher_stu_complete_case.action/questionRecordId=xr1.json");
		Files.writeString(answers, Files.readString(answers).replace("\"stuList\":[]}]", "\"stuList\":[]},{\"choiceName\":\"isNo\",\"num\":\"3\",\"status\":\"0\",\"stuList\":[]}]"));
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			TeacherPlatform.tap(shown(open(TeaStudyActivity.class, "course_id", "c1"), "75%"));
			Activity done = Robolectric.buildActivity(TeaStudyRequestActivity.class, TeacherPlatform.started(TeaStudyRequestActivity.class)).setup().get();
			assertNotNull(shown(done, "(30人)  正确"));
			assertEquals("已完成(40)人", ((TextView) done.findViewById(R.id.tv_already_num)).getText().toString());
		} finally {
			server.stop();
		}
	}

	/** N5: a question nobody has answered yet (its answers come as an empty list) shows 暂无内容 (the screen read the first answer, and threw). */
	@Test
	public void studyAnswersOfAnUnansweredQuestion() throws Exception {
		Path data = Files.createTempDirectory("answers");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		Files.writeString(data.resolve("app/question/teacher_stu_complete_case.action/questionRecordId=xr1.json"), "{\"STATUS\":\"0\",\"result\":[]}");
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			TeacherPlatform.tap(shown(open(TeaStudyActivity.class, "course_id", "c1"), "75%"));
			Robolectric.buildActivity(TeaStudyRequestActivity.class, TeacherPlatform.started(TeaStudyRequestActivity.class)).setup();
			TeacherPlatform.waitFor(() -> "暂无内容".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop();
		}
	}

	/**
	 * N5: back from a question, the statistics reload and are answered with an error: the list empties, and a finger where
	 * its row was finds nothing (the row was left to a list whose data had gone, which threw at the tap).
	 */
	@Test
	public void studyStatisticsEmptiedByAReloadError() throws Exception {
		Path data = Files.createTempDirectory("statistics");
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data);
		SchoolServer server = SchoolServer.start(0, data.toFile());
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		try {
			ActivityController<TeaStudyActivity> controller = Robolectric.buildActivity(TeaStudyActivity.class,
					new Intent(SchoolApplication.getInstance(), TeaStudyActivity.class).putExtra("course_id", "c1")).setup();
			TextView name = shown(controller.get(), "导数的定义");
			Rect row = new Rect();
			name.getGlobalVisibleRect(row);
			FullScreen.touchRow(name);
			TeacherPlatform.started(TeaSingleTopicQuestionActivity.class);
			controller.pause().stop();
			Files.writeString(data.resolve("app/course/teacher_study_plan.action/courseId=c1.json"), "{\"STATUS\":\"1\",\"ERRMSG\":\"服务器繁忙\"}");
			controller.restart().resume();
			TeacherPlatform.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
			View window = controller.get().getWindow().getDecorView();
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, row.exactCenterX(), row.exactCenterY(), 0));
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, row.exactCenterX(), row.exactCenterY(), 0));
			TeacherPlatform.waitFor(() -> TeacherPlatform.text(window, "导数的定义") == null);
		} finally {
			server.stop();
		}
	}
}
