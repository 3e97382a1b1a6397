package com.talsarel.school.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.FullScreen;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.course.CourseTests;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.course.announcement.TeaAnnouncementActivity;
import com.talsarel.school.teacher.course.CalendarTableActivity;
import com.talsarel.school.teacher.course.SchoolCourseActivity;
import com.talsarel.school.teacher.course.TeaCourseDetailsActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceRecordActivity;
import com.talsarel.school.teacher.course.preview.TeaPreviewActivity;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;
import com.talsarel.school.teacher.home.opencourse.OpenStudentCourseActivity;
import com.talsarel.school.teacher.home.opencourse.OpenTeacherCourseActivity;
import com.talsarel.school.teacher.home.opencourse.TeaInvitationJoinActivity;
import com.talsarel.school.teacher.home.opencourse.TeacherCreateCourseActivity;
import com.talsarel.school.teacher.home.opencourse.classroom.SelectClassRoomDialog;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** M: the teacher timetable and course list. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TeacherPlatform platform;

	@Before
	public void setUp() throws Exception {
		platform = new TeacherPlatform();
	}

	@After
	public void tearDown() throws Exception {
		platform.close();
	}

	/** M1: the timetable tab shows this week's lessons in their day and time; a lesson opens its course. */
	@Test
	public void timetableTabShowsTheWeekAndOpensACourse() throws Exception {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_a).performClick();
		TextView lesson = TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.wednesday_ll), "高等数学"));
		assertNotNull(TeacherPlatform.text(main.findViewById(R.id.classon_time_ll), "08:00\n|\n09:40"));
		assertTrue("the lesson is on screen", lesson.getGlobalVisibleRect(new Rect()));

		lesson.performClick();
		Intent opened = TeacherPlatform.started(TeaCourseDetailsActivity.class);
		assertEquals("c1", ((Course) opened.getSerializableExtra("course")).getCourse_id());
	}

	/** M1: the week drawn again (the day view and back) leaves each coming lesson in the device calendar once. */
	@Test
	public void comingLessonGoesIntoTheDeviceCalendarOnce() throws Exception {
		DeviceCalendar calendar = Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar").get();
		shadowOf(SchoolApplication.getInstance()).grantPermissions(Manifest.permission.READ_CALENDAR);
		SchoolApplication.getInstance().schedule_remindtime_sp.edit().putLong("remind_time", 10 * 60 * 1000).commit();
		String week = Files.readString(new File("stubs/server/data/app/course/teacher_course_sched_week.action/id=2001.json").toPath());
		SchoolServer answering = answering("app/course/teacher_course_sched_week.action/id=2001", week.replace("2026-12-16", "2099-12-16"));
		PrintStream out = System.out;
		List<String> asked = com.talsarel.school.teacher.home.TeacherPlatform.printed("GET /app/course/teacher_course_sched_week.action");
		try {
			MainTeacherActivity main = platform.main;
			main.findViewById(R.id.layout_rb_a).performClick();
			TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.wednesday_ll), "高等数学"));
			TeacherPlatform.waitFor(() -> calendar.events.size() == 1);
			View timetable = null;
			for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
				if (tab instanceof com.talsarel.school.teacher.timetable.TeaScheduleFragment) {
					timetable = tab.getView();
				}
			}
			View dayWeek = timetable.findViewById(R.id.tv_day_week);
			for (int draw = 1; draw <= 2; draw++) {
				int before = asked.size();
				dayWeek.performClick(); // the day
				dayWeek.performClick(); // the week, drawn anew
				TeacherPlatform.waitFor(() -> asked.size() > before);
				int[] turns = {0};
				TeacherPlatform.waitFor(() -> ++turns[0] == 25 ? true : null); // the answer is drawn
				assertEquals(1, calendar.events.size());
			}
		} finally {
			System.setOut(out);
			answering.stop();
		}
	}

	/** The device calendar: one calendar, and the events put into it. */
	public static class DeviceCalendar extends ContentProvider {
		final List<ContentValues> events = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "dtstart", "dtend"});
			if (uri.getPath().startsWith("/calendars")) {
				rows.addRow(new Object[] {1, null, null, null});
			} else if (uri.getPath().startsWith("/events")) {
				for (int i = 0; i < events.size(); i++) {
					rows.addRow(new Object[] {i + 1, events.get(i).getAsString("title"), events.get(i).getAsString("dtstart"), events.get(i).getAsString("dtend")});
				}
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPath().startsWith("/events")) {
				events.add(values);
			}
			return ContentUris.withAppendedId(uri, events.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** M1: the day view, its date strip on today, lists the day's lessons; a lesson opens its course. */
	@Test
	public void dayViewListsTheLessonsAndOpensACourse() throws Exception {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_a).performClick();
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.wednesday_ll), "高等数学"));
		View timetable = null;
		for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof com.talsarel.school.teacher.timetable.TeaScheduleFragment) {
				timetable = tab.getView();
			}
		}
		timetable.findViewById(R.id.tv_day_week).performClick();
		// the date strip above the day opens on today, selected, in its visible part
		ArrayList<View> today = new ArrayList<>();
		timetable.findViewById(R.id.customHorizontalScrollView).findViewsWithText(today, new SimpleDateFormat("MM.dd").format(new Date()), View.FIND_VIEWS_WITH_TEXT);
		assertTrue("today is in the strip's visible part", today.get(0).getGlobalVisibleRect(new Rect()));
		assertEquals(View.VISIBLE, ((View) today.get(0).getParent()).findViewById(R.id.bar).getVisibility());
		View day = timetable.findViewById(R.id.viewflow);
		TextView lesson = TeacherPlatform.waitFor(() -> TeacherPlatform.text(day, "08:00-09:40"));
		assertTrue("the lesson is on screen", lesson.getGlobalVisibleRect(new Rect()));
		TeacherPlatform.tap(lesson);
		Intent opened = TeacherPlatform.started(TeaCourseDetailsActivity.class);
		assertEquals("c1", ((Course) opened.getSerializableExtra("course")).getCourse_id());
		// a moment later, the lesson's 到这里 shows its classroom on the map
		Thread.sleep(1000);
		View row = lesson;
		while (row.findViewById(R.id.ll_findroom) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.ll_findroom).performClick();
		assertEquals("31.2304", TeacherPlatform.started(GaoDeMapActivity.class).getStringExtra("latitude"));
	}

	/** M2: the course tab lists my school courses of the current term; a course opens its teacher home. */
	@Test
	public void courseTabListsMyCoursesOfTheTerm() throws Exception {
		assertEquals("MATH101", ((Course) openCourse(platform.main).getSerializableExtra("course")).getCourseNum());
	}

	/** Taps the course tab's 高等数学 (checking the term shown) and gives the intent that opens its teacher home. */
	static Intent openCourse(MainTeacherActivity main) throws Exception {
		main.findViewById(R.id.layout_rb_b).performClick();
		TextView course = TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.tab_content), "高等数学"));
		assertNotNull(TeacherPlatform.text(main.findViewById(R.id.tab_content), "2023-2024学年第二学期"));
		assertEquals("学校课程 网络课程", com.talsarel.school.teacher.home.TeacherPlatform.strip(main.findViewById(R.id.school_course_tv),
				main.findViewById(R.id.net_course_tv)));
		TeacherPlatform.tap(course);
		return TeacherPlatform.started(TeaCourseDetailsActivity.class);
	}

	/** M2: a scanned course code joins its open course, then the joined courses are listed; an unknown code is refused. */
	@Test
	public void scannedOpenCourseIsJoined() throws Exception {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_b).performClick();
		View tab = TeacherPlatform.waitFor(() -> main.findViewById(R.id.net_course_tv));
		tab.performClick();
		// the tab's own list (my open courses) has come, as the user sees it before tapping +
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.tab_content), "Python入门"));
		for (String code : new String[] {"x9", "b1"}) {
			for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof com.talsarel.school.teacher.course.TeaCourseFragment) {
					f.getView().findViewById(R.id.okRelativeLayout).performClick();
				}
			}
			TeacherPlatform.tap(TeacherPlatform.text(shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow().getContentView(), "加入公开课"));
			Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals("into_course", scan.getStringExtra("flag"));
			shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", new HmsScan(code, code)));
			String said = code.equals("b1") ? "课程加入成功" : "该课程不存在";
			TeacherPlatform.waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()));
		}
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.tab_content), "摄影入门"));
		assertEquals("我的公开课 加入课程", com.talsarel.school.teacher.home.TeacherPlatform.strip(main.findViewById(R.id.tv_myopencourse),
				main.findViewById(R.id.tv_joincourse)));
	}

	/** M5: my open course's home opens its functions on the course's own records: 公告 has none yet. */
	@Test
	public void openCourseHomeOpensItsNotices() throws Exception {
		MainTeacherActivity main = platform.main;
		main.findViewById(R.id.layout_rb_b).performClick();
		TeacherPlatform.<View>waitFor(() -> main.findViewById(R.id.net_course_tv)).performClick();
		TeacherPlatform.tap(TeacherPlatform.waitFor(() -> TeacherPlatform.text(main.findViewById(R.id.tab_content), "Python入门")));
		Activity home = Robolectric.buildActivity(OpenTeacherCourseActivity.class, TeacherPlatform.started(OpenTeacherCourseActivity.class)).setup().get();
		Intent notices = CourseTests.touchTile(home, "公告");
		assertEquals("oc1", notices.getStringExtra("courseId"));
		Robolectric.buildActivity(TeaAnnouncementActivity.class, notices).setup();
		TeacherPlatform.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** M5: an open course's home, as its teacher or a joined one sees it, tells the lessons done (classNo) apart from the lessons in all. */
	@Test
	public void openCourseHomeShowsTheLessonsDone() throws Exception {
		CreateCourseInfoBean course = new CreateCourseInfoBean();
		course.setcId("oc1");
		course.setCourseNum("16");
		course.setClassNo("3");
		Activity home = Robolectric.buildActivity(OpenTeacherCourseActivity.class, new Intent().putExtra("course", course)).setup().get();
		assertEquals("已完成3节", ((TextView) home.findViewById(R.id.finish_num_tv)).getText().toString());
		Activity joined = Robolectric.buildActivity(OpenStudentCourseActivity.class, new Intent().putExtra("course", course)).setup().get();
		assertEquals("已学3节", ((TextView) joined.findViewById(R.id.learned_number_tv)).getText().toString());
	}

	/** M3: an open course's room, dates and weekly times are checked against the schedule, then saved. */
	@Test
	public void openCourseIsCheckedAndSaved() throws Exception {
		// This platform answers the schedule check only when it asks for a weekly course (weekLoop 1, as saved).
		File data = folder.newFolder();
		for (String answer : new String[] {"weekLoop=1", "method=saveOpenCourseInfo"}) {
			File file = new File(data, "ve/webservices/app_openCourse.shtml/" + answer + ".json");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), "{\"STATUS\":\"0\"}");
		}
		SchoolServer platform = SchoolServer.start(0, data);
		SchoolApplication.VE_URL = "http://127.0.0.1:" + platform.port() + "/ve/";
		try {
			Intent edit = new Intent().putExtra("courseName", "Python入门").putExtra("courseDesc", "零基础")
					.putExtra("dormName", "一教101").putExtra("dormId", "r101").putExtra("weekLoop", "1")
					.putExtra("startDate", "2026-03-02").putExtra("endDate", "2026-06-28")
					.putExtra("teachTimeJson", "19:00-20:30-3").putExtra("update", "保存").putExtra("opencouseId", "oc1");
			TeacherCreateCourseActivity create = Robolectric.buildActivity(TeacherCreateCourseActivity.class, edit).setup().get();
			create.findViewById(R.id.b_create).performClick();
			TeacherPlatform.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		} finally {
			platform.stop();
		}
	}

	/** M3: the date picker's 30th of February, next year, gives the last day of that February. */
	@Test
	public void pickedDayPastTheMonthsEndIsItsLastDay() throws Exception {
		TeacherCreateCourseActivity create = Robolectric.buildActivity(TeacherCreateCourseActivity.class).setup().get();
		create.findViewById(R.id.tv_course_beginyeartime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setDefault(49); // the years run down from this one's + 50
		((WheelView) picker.findViewById(R.id.month)).setDefault(1);
		((WheelView) picker.findViewById(R.id.day)).setDefault(29);
		picker.findViewById(R.id.okButton).performClick();
		YearMonth february = YearMonth.now().plusYears(1).withMonth(2);
		assertEquals(february.atEndOfMonth().toString(), ((TextView) create.findViewById(R.id.tv_course_beginyeartime)).getText().toString());
	}

	/**
	 * M3: a new course's form reads in its order, each box saying what it asks; its time row offers the date's weekday,
	 * and the room picker marks the rooms having class then (已排课).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker is drawn as on a device
	public void newCourseFormMarksTheRoomsHavingClass() throws Exception {
		// The date the form takes first is today's: the platform answers for it as for the shipped lesson's day
		// (2026-12-16, 高等数学 in room r1).
		File data = folder.newFolder();
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data.toPath());
		File having = new File(data, "ve/webservices/app_openCourse.shtml/method=getDormHavingClass");
		Files.copy(new File(having, "startDate=2026-12-16.json").toPath(),
				new File(having, "startDate=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".json").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		SchoolServer ve = SchoolServer.start(0, data);
		SchoolApplication.VE_URL = "http://127.0.0.1:" + ve.port() + "/ve/";
		try {
			TeacherCreateCourseActivity create = Robolectric.buildActivity(TeacherCreateCourseActivity.class).setup().get();
			ListView times = create.findViewById(R.id.listview_classtime);
			View row = times.getChildAt(0);
			int[] form = {R.id.et_coursename, R.id.tv_class_rate, R.id.tv_course_beginyeartime, R.id.listview_classtime,
					R.id.tv_courseplace, R.id.et_coursedesc, R.id.b_create};
			int[] at = new int[2];
			int above = 0;
			for (int id : form) {
				View box = create.findViewById(id);
				box.getLocationOnScreen(at);
				assertTrue(create.getResources().getResourceEntryName(id) + " below the one before", at[1] > above && box.getHeight() > 0);
				above = at[1];
			}
			assertEquals("请输入课程名称", ((TextView) create.findViewById(R.id.et_coursename)).getHint().toString());
			assertEquals("单次", ((TextView) create.findViewById(R.id.tv_class_rate)).getText().toString());
			assertEquals("开始日期", ((TextView) create.findViewById(R.id.tv_course_beginyeartime)).getHint().toString());
			assertEquals("开始时间", ((TextView) row.findViewById(R.id.tv_course_beginhourtime)).getHint().toString());
			assertEquals("结束时间", ((TextView) row.findViewById(R.id.tv_course_endhourtime)).getHint().toString());
			assertEquals("请选择教室", ((TextView) create.findViewById(R.id.tv_courseplace)).getHint().toString());

			FullScreen.touch(create.findViewById(R.id.tv_course_beginyeartime));
			// the picked year, the row between the wheel's two lines, reads on the dialog's ground
			ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
			picker.draw(new Canvas(shot));
			Rect year = new Rect(0, 0, picker.findViewById(R.id.year).getWidth(), picker.findViewById(R.id.year).getHeight());
			picker.offsetDescendantRectToMyCoords(picker.findViewById(R.id.year), year);
			float ground = Color.luminance(shot.getPixel(year.left + 1, year.centerY())), far = ground;
			for (int x = year.left; x < year.right; x++) {
				for (int y = year.centerY() - 4; y <= year.centerY() + 4; y++) {
					float l = Color.luminance(shot.getPixel(x, y));
					far = Math.abs(l - ground) > Math.abs(far - ground) ? l : far;
				}
			}
			assertTrue("contrast " + ground + " " + far, (Math.max(ground, far) + 0.05) / (Math.min(ground, far) + 0.05) >= 4.5);
			FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.okButton)); // the pickers open on today, now
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) create.findViewById(R.id.tv_course_beginyeartime)).getText().toString());
			row = times.getAdapter().getView(0, null, times);
			row.findViewById(R.id.tv_course_beginhourtime).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the picker is drawn
			FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
			row.findViewById(R.id.tv_course_endhourtime).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			FullScreen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
			String time = ((TextView) row.findViewById(R.id.tv_course_beginhourtime)).getText().toString();
			assertTrue(time, time.matches("\\d\\d:\\d\\d") && time.equals(((TextView) row.findViewById(R.id.tv_course_endhourtime)).getText().toString()));
			TeacherPlatform.tap(row.findViewById(R.id.tv_course_week));
			assertNotNull(shadowOf(SchoolApplication.getInstance()).getLatestPopupWindow());

			// The dialog's spinners select as on a device (on layout, not at once: it selects its first building before
			// the buildings have come).
			System.setProperty("robolectric.useRealSpinnerSelection", "true");
			create.findViewById(R.id.b_select_courseplace).performClick();
			Spinner rooms = ShadowDialog.getLatestDialog().findViewById(R.id.room_sp);
			TeacherPlatform.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
			assertEquals("101---已排课", rooms.getAdapter().getItem(1));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
			ve.stop();
		}
	}

	/** M3: with room r12 having class, the room picker leaves the free room r1 unmarked. */
	@Test
	public void roomPickerMarksNoRoomWhoseIdIsPartOfAScheduledOne() throws Exception {
		SchoolServer answering = answering("ve/webservices/app_openCourse.shtml/method=getDormHavingClass/startDate=2026-12-17",
				"{\"STATUS\":\"0\",\"result\":\"r12\"}");
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			TeacherCreateCourseActivity create = Robolectric.buildActivity(TeacherCreateCourseActivity.class).setup().get();
			new SelectClassRoomDialog(create, R.style.ShadowCustomDialog, "2026-12-17", "[]").show();
			Spinner rooms = ShadowDialog.getLatestDialog().findViewById(R.id.room_sp);
			TeacherPlatform.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
			assertEquals("101", rooms.getAdapter().getItem(1));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
			answering.stop();
		}
	}

	/** M4: the invitation page shows the course code and how many students have joined. */
	@Test
	public void invitationShowsTheJoinCount() throws Exception {
		Intent invite = new Intent().putExtra("bitmap", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
				.putExtra("openCourseId", "oc1").putExtra("flag", "创建的课程").putExtra("addno", "0");
		TeaInvitationJoinActivity page = Robolectric.buildActivity(TeaInvitationJoinActivity.class, invite).setup().get();
		assertNotNull(TeacherPlatform.text(page.findViewById(android.R.id.content), "课程识别码:oc1"));
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(page.findViewById(android.R.id.content), "已有5位同学加入"));
	}

	/** M5: a course's teacher home shows its summary and the function grid the school enables, with counts. */
	@Test
	public void courseHomeShowsTheFunctionGrid() throws Exception {
		TeaCourseDetailsActivity home = Robolectric.buildActivity(TeaCourseDetailsActivity.class, openCourse(platform.main)).setup().get();
		assertEquals("学生40人", ((TextView) home.findViewById(R.id.sign_num_tv)).getText().toString());
		// the course's classroom opens on the map
		home.findViewById(R.id.course_class_tv).performClick();
		assertEquals("121.4737", TeacherPlatform.started(GaoDeMapActivity.class).getStringExtra("longitude"));
		GridView grid = home.findViewById(R.id.gridView);
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(grid, "3次"));
		assertEquals(17, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 0); // 作业, third in the school's list
		Intent opened = TeacherPlatform.started(TeaPreviewActivity.class);
		assertEquals("2", opened.getStringExtra("type"));
	}

	/** M6: attendance statistics list the term's courses; a course's teaching calendar shows its weeks. */
	@Test
	public void teachingCalendarOfACourse() throws Exception {
		SchoolCourseActivity courses = Robolectric.buildActivity(SchoolCourseActivity.class).setup().get();
		TextView course = TeacherPlatform.waitFor(() -> TeacherPlatform.text(courses.findViewById(R.id.courses_lv), "高等数学"));
		View row = course;
		while (row.findViewById(R.id.b_calendar_table) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.b_calendar_table).performClick();
		Intent opened = TeacherPlatform.started(CalendarTableActivity.class);

		CalendarTableActivity calendar = Robolectric.buildActivity(CalendarTableActivity.class, opened).setup().get();
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(calendar.findViewById(android.R.id.content), "第1周"));
		assertNotNull(TeacherPlatform.text(calendar.findViewById(android.R.id.content), "(2026-03-02)"));
		assertNotNull(TeacherPlatform.text(calendar.findViewById(android.R.id.content), "1-2节"));
	}

	/** M6: with no term marked current, the first term is shown and its courses are the ones asked for. */
	@Test
	public void noCurrentTermShowsAndLoadsTheFirstTerm() throws Exception {
		SchoolServer answering = answering("app/school/base_school_year.action/id=2001", "{\"result\":[{\"code\":\"2023-2024-1\",\"name\":\"2023-2024学年第一学期\",\"yearStatus\":\"0\"},"
				+ "{\"code\":\"2023-2024-2\",\"name\":\"2023-2024学年第二学期\",\"yearStatus\":\"0\"}]}");
		PrintStream out = System.out;
		List<String> posted = com.talsarel.school.teacher.home.TeacherPlatform.printed("");
		try {
			SchoolCourseActivity courses = Robolectric.buildActivity(SchoolCourseActivity.class).setup().get();
			assertNotNull(TeacherPlatform.waitFor(() -> posted.stream().anyMatch(line -> line.contains(" /app/course/my_all_course.action ")) ? true : null));
			assertEquals("2023-2024学年第一学期", ((TextView) courses.findViewById(R.id.tv_schoolyear)).getText().toString());
			assertTrue(posted.stream().filter(line -> line.contains(" /app/course/my_all_course.action ")).allMatch(line -> line.contains(" xq_code=2023-2024-1 ")));
		} finally {
			System.setOut(out);
			answering.stop();
		}
	}

	/** M6: a course with no calendar yet: the screen stays open, with no weeks. */
	@Test
	public void calendarWithNoWeeksStaysOpen() throws Exception {
		SchoolServer answering = answering("ve/qxktservices/app_timeTable.shtml/method=getJxrlaction", "{\"STATUS\":\"0\",\"result\":[]}");
		PrintStream out = System.out;
		List<String> posted = com.talsarel.school.teacher.home.TeacherPlatform.printed("");
		try {
			CalendarTableActivity calendar = Robolectric.buildActivity(CalendarTableActivity.class, new Intent()
					.putExtra("course_id", "c1").putExtra("fz_id", "f1").putExtra("course_name", "高等数学")).setup().get();
			assertNotNull(TeacherPlatform.waitFor(() -> posted.stream().anyMatch(line -> line.contains(" /ve/qxktservices/app_timeTable.shtml ")) ? true : null));
			int[] turns = {0};
			TeacherPlatform.waitFor(() -> ++turns[0] == 25 ? true : null); // the answer is handled
			assertTrue(!calendar.isFinishing());
		} finally {
			System.setOut(out);
			answering.stop();
		}
	}

	/** The stand-in on a copy of the shipped data in which the path (e.g. "app/x/y.action/id=2001") has the given answer; the app's addresses point at it. */
	private SchoolServer answering(String path, String json) throws Exception {
		File data = folder.newFolder();
		com.talsarel.school.teacher.home.TeacherPlatform.copyShippedData(data.toPath());
		Files.writeString(new File(data, path + ".json").toPath(), json);
		SchoolServer server = SchoolServer.start(0, data);
		ApiConfig.getInstance().setDomain("http://127.0.0.1:" + server.port());
		SchoolApplication.VE_URL = "http://127.0.0.1:" + server.port() + "/ve/";
		return server;
	}

	/** M6: a course's attendance records are listed; a record opens its roll call. */
	@Test
	public void attendanceRecordOpensItsRollCall() throws Exception {
		TeaAttendanceRecordActivity records = Robolectric.buildActivity(TeaAttendanceRecordActivity.class,
				new Intent().putExtra("course_id", "c1").putExtra("course_name", "高等数学")).setup().get();
		TeacherPlatform.tap(TeacherPlatform.waitFor(() -> TeacherPlatform.text(records.findViewById(R.id.attendances_lv), "38")));
		Intent rollCall = TeacherPlatform.started(TeaAttendanceActivity.class);
		assertEquals("cs9", rollCall.getStringExtra("courseSched_id"));
		assertEquals("1", rollCall.getStringExtra("tag"));
		// the lesson's signed student is taken off the roll (once the screen's first look at the roll has come)
		TeaAttendanceActivity roll = Robolectric.buildActivity(TeaAttendanceActivity.class, rollCall).setup().get();
		ListView students = roll.findViewById(R.id.listview);
		TeacherPlatform.waitFor(() -> students.getAdapter().getCount() == 1);
		View student = (View) TeacherPlatform.waitFor(() -> TeacherPlatform.text(students, "李同学")).getParent();
		while (student.findViewById(R.id.cancle_sign) == null) {
			student = (View) student.getParent();
		}
		TextView sign = student.findViewById(R.id.cancle_sign);
		assertEquals("取消签到", sign.getText().toString());
		sign.performClick();
		TeacherPlatform.waitFor(() -> TeacherPlatform.text(students, "帮Ta签到"));
	}
}
