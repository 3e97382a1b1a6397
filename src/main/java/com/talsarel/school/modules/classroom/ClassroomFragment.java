/*
 * Shows a user's timetable in one of two modes: a day view of 90 swipeable pages, or a week grid
 * built from the server's weekly schedule. The day view covers 45 days before today through 44
 * days after. It fetches lessons page by page and remembers which pages are loaded. The week view
 * first loads the list of term weeks, then the chosen week's schedule, and lays out a time column
 * beside seven day columns. Lesson, week and course callbacks store results in shared fields and
 * post messages, and the two Handlers then update views, show toasts or open course details.
 * onAttach must run before onCreateView, which binds the views and starts the first loads.
 */
package com.talsarel.school.modules.classroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.AllWeekData;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.Day;
import com.talsarel.school.entitys.GetTeacherCourseSchedWeek;
import com.talsarel.school.entitys.GetTeacherCourseSchedWeek.SchedData;
import com.talsarel.school.entitys.Lesson;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.IdRequest;
import com.talsarel.school.request.SignTimeRequest;
import com.talsarel.school.request.TeacherWeekScheduleRequest;
import com.talsarel.school.request.WeekDataRequest;
import com.talsarel.school.request.LessonRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.dialog.SelectDeviceDialog;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.classroom.adapter.DayAdapter;
import com.talsarel.school.modules.classroom.adapter.LessonContentAdapter;
import com.talsarel.school.modules.classroom.lessonView.SyllabusView;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.modules.course.request.CourseListRequest;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Registers itself as the click listener of every course and classroom cell in the week grid, so
 * onClick tells cells apart by view id.
 */
public class ClassroomFragment extends Fragment implements OnClickListener {
	private Context context;
	private MainActivity mainActivity;

	private CustomHorizontalScrollViewInLesson dateScrollView;
	private DayAdapter dateAdapter;
	private ViewFlow viewFlow;
	private LinearLayout firstLineLayout, classOnTimeLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout, sundayLayout;

	private LinearLayout weekScheduleLayout;
	private View rootView, lineView;
	private SelectDeviceDialog popupDialog;

	public ArrayList<Day> days;
	/**
	 * Sets the number of day pages, which is also the number of entries in days, syllabusViews and
	 * loadedFlags.
	 */
	public static final int PAGE_COUNT = 90;
	/**
	 * Page index currently shown; it starts at 45, which buildDateList assigns to today's date.
	 */
	private int selectedIndex = PAGE_COUNT / 2;
	/**
	 * Holds one SyllabusView per page index, created once in setupViewFlow and reused when data
	 * arrives.
	 */
	private SyllabusView[] syllabusViews = new SyllabusView[PAGE_COUNT];
	/**
	 * Set to true once a page's lessons loaded, or once the server answered with error type
	 * 100005. The day-view code then sends a quiet refresh for that page instead of a full load.
	 */
	private boolean[] loadedFlags = new boolean[PAGE_COUNT];
	/**
	 * Holds the last lesson list received for each page index. The handler reads it when it posts
	 * that page's data.
	 */
	private HashMap<Integer, ArrayList<Lesson>> lessonsByIndex = new HashMap<Integer, ArrayList<Lesson>>();
	private String[] weekNames;
	private UpdateSignReceiver updateSignReceiver;
	private String classOnWeek;
	/**
	 * Holds classOnWeek split on commas by setWeekMessage. The week-picker click handler reads it
	 * later, so setWeekMessage must have run first.
	 */
	private String[] classOnWeeks;
	/**
	 * Zero-based index into the week list of the week shown in the grid. It is derived from the
	 * server's todayWeek value or from the picker choice.
	 */
	private int todayWeekIndex;

	private String titleText = "";
	SpannableString titleSpannable;
	private TitleNavBarView titleNavBar;

	/**
	 * Set to 1 for the week grid and 0 for the day view. It starts at 1, but setupTitleBar toggles
	 * once, so the fragment opens in the day view.
	 */
	private int viewMode = 1;

	private SchoolApplication app;
	/**
	 * Lets refreshOnResume skip the refresh on the first resume, because onCreateView has just
	 * loaded today's lessons.
	 */
	private boolean firstLoad = true;

	/**
	 * Index 0 is empty so that indices 1 to 7 line up with schedule weeks 1 to 7 in
	 * buildWeekHeaders.
	 */
	private String[] weekdayLabels = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/**
	 * Height in dp of the header row cells and their dividers.
	 */
	private final int cellHeightDp = 50;
	/**
	 * Height in dp of each time-slot row in the week grid; one pixel is subtracted for the divider
	 * drawn under each row.
	 */
	private final int rowHeightDp = 100;

	// 课表周对象
	private List<GetTeacherCourseSchedWeek> scheduleWeeks = new ArrayList<GetTeacherCourseSchedWeek>();
	// 课节数据集合

	private List<SchedData> slotData = new ArrayList<SchedData>();
	/**
	 * Each entry has the form "HH:mm\n|\nHH:mm", begin time then end time. Characters 0 to 4 hold
	 * the begin time and characters 8 to 12 the end time.
	 */
	private List<String> timeSlots = new ArrayList<String>();
	private List<AllWeekData> weekDataList = new ArrayList<AllWeekData>();
	private List<Course> courses = new ArrayList<Course>();

	/**
	 * Runs day-view and course-lookup steps on the thread that owns this Handler. The steps are a
	 * page switch (0), page loaded (1), page load failed (2), toast (3) and open course by id (4).
	 */
	private Handler lessonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i;
			switch (msg.what) {
			case 0:
				// A swipe in the ViewFlow posts the new page position, which becomes the selected
				// page and is highlighted in the date strip.
				int position = (Integer) msg.obj;
				selectedIndex = position;
				updateScrollState(position);
				// A page not yet loaded gets a full load, which also fetches sign times when it is
				// today. A loaded page only gets a quiet refresh.
				if (!loadedFlags[selectedIndex]) {
					loadDayLessons(app.sUser.id, days.get(selectedIndex).date);
				} else {
					getLessonData(app.sUser.id, days.get(selectedIndex).date, true);
				}
				break;
			case 1:
				// Cases 1 and 2 act on the page in arg1, the one selected when the request was sent.
				loadedFlags[msg.arg1] = true;
				syllabusViews[msg.arg1].setData(lessonsByIndex.get(msg.arg1));
				break;
			case 2:
				loadedFlags[msg.arg1] = false;
				syllabusViews[msg.arg1].setData(lessonsByIndex.get(msg.arg1));
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 4:
				// 查找Course
				if (!(courses.size() == 0) && courses != null) {
					Course course = null;
					String temp = (String) msg.obj;
					for (i = 0; i < courses.size(); i++) {
						if (temp.equals(courses.get(i).getCourse_id())) {
							course = courses.get(i);
							break;
						}
					}
					if (course != null) {
						Intent coursePlayIntent = new Intent(context, CourseDetailsActivity.class);
						coursePlayIntent.putExtra("course", course);
						context.startActivity(coursePlayIntent);
					}
				}
				break;
			}
		}
	};

	/**
	 * Runs week-grid steps: build the grid (1), pick the current week after the week list arrives
	 * (2), and show a toast (3).
	 */
	private Handler scheduleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A blank week is put in front so that indices 1 to 7 are the seven day columns.
				// The grid therefore expects the server to return at least seven week entries.
				GetTeacherCourseSchedWeek week = new GetTeacherCourseSchedWeek();
				scheduleWeeks.add(0, week);
				clearScheduleViews();
				buildWeekHeaders();
				timeSlots.clear();
				// collectTimeSlots appends into timeSlots and returns the distinct values. Those
				// are sorted by begin time and become the row order that every column uses.
				List<String> allTimeList = collectTimeSlots();
				timeSlots.clear();
				timeSlots = sortTimeSlots(allTimeList);
				// The first column is the time column. addCourseCell detects its container id and
				// writes the time-slot text rather than a course.
				fillScheduleColumn(scheduleWeeks.get(0).getSchedData(), timeSlots.size(), "月", null, classOnTimeLayout);
				// 添加每列课程表信息
				fillScheduleColumn(scheduleWeeks.get(1).getSchedData(), timeSlots.size(), "周一", scheduleWeeks.get(1).getDateStrShow(), mondayLayout);
				fillScheduleColumn(scheduleWeeks.get(2).getSchedData(), timeSlots.size(), "周二", scheduleWeeks.get(2).getDateStrShow(), tuesdayLayout);
				fillScheduleColumn(scheduleWeeks.get(3).getSchedData(), timeSlots.size(), "周三", scheduleWeeks.get(3).getDateStrShow(), wednesdayLayout);
				fillScheduleColumn(scheduleWeeks.get(4).getSchedData(), timeSlots.size(), "周四", scheduleWeeks.get(4).getDateStrShow(), thursdayLayout);
				fillScheduleColumn(scheduleWeeks.get(5).getSchedData(), timeSlots.size(), "周五", scheduleWeeks.get(5).getDateStrShow(), fridayLayout);
				fillScheduleColumn(scheduleWeeks.get(6).getSchedData(), timeSlots.size(), "周六", scheduleWeeks.get(6).getDateStrShow(), saturdayLayout);
				fillScheduleColumn(scheduleWeeks.get(7).getSchedData(), timeSlots.size(), "周日", scheduleWeeks.get(7).getDateStrShow(), sundayLayout);
				break;
			case 2:
				// Returns when the week list is null or empty, so no grid is built.
				if (weekDataList != null && weekDataList.size() == 0 || weekDataList == null) {
					return;
				}
				String weekCode;
				// An empty todayWeek falls back to week "1" at index 0. Otherwise, for example,
				// todayWeek "3" selects index 2 of the week list.
				if (weekDataList.get(0).getTodayWeek() == null || weekDataList.get(0).getTodayWeek().equals("")) {
					weekCode = "1";
					todayWeekIndex = 0;
				} else {
					todayWeekIndex = Integer.parseInt(weekDataList.get(0).getTodayWeek()) - 1;
					weekCode = weekDataList.get(0).getTodayWeek();
				}
				if (weekDataList.get(0).getWeekData() == null || weekDataList.get(0).getWeekData().size() == 0) {
					return;
				}
				// Stops when the selected week has no usable begin date. Otherwise the date loses
				// its dashes for the request, so "yyyy-MM-dd" becomes "yyyyMMdd".
				if (!ToastUtils.isStringLegal(weekDataList.get(0).getWeekData().get(todayWeekIndex).getBeginDate())) {
					return;
				}
				// 获取本周课程表信息
				loadWeekSchedule(weekDataList.get(0).getWeekData().get(todayWeekIndex).getBeginDate().replace("-", ""));
				// classOnWeek must be stored before setWeekMessage, which splits it to mark weeks
				// that have classes.
				classOnWeek = weekDataList.get(0).getClassOnWeek();
				setWeekMessage(weekCode);
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Switches between the day view and the week grid, and relabels the toggle. The label's first
	 * character names the current mode and the rest the mode a tap will switch to.
	 */
	private void toggleViewMode() {
		if (viewMode == 0) {
			// 周表
			titleText = "日/周";
			titleSpannable = new SpannableString(titleText);
			viewMode = 1;
			lineView.setVisibility(View.GONE);
			dateScrollView.setVisibility(View.GONE);
			viewFlow.setVisibility(View.GONE);
			weekScheduleLayout.setVisibility(View.VISIBLE);
			titleNavBar.setDownSanjiaoVisibility(View.VISIBLE);
			// Entering the week grid starts the chain loadAllWeeks, then message 2, then
			// loadWeekSchedule, then message 1, which builds the grid.
			loadAllWeeks(app.sUser.getUserUUID(), "2");
		} else if (viewMode == 1) {
			// 日视图
			titleText = "周/日";
			titleSpannable = new SpannableString(titleText);
			viewMode = 0;
			lineView.setVisibility(View.VISIBLE);
			dateScrollView.setVisibility(View.VISIBLE);
			viewFlow.setVisibility(View.VISIBLE);
			weekScheduleLayout.setVisibility(View.GONE);
			titleNavBar.setMessage("课表");
			titleNavBar.setDownSanjiaoVisibility(View.GONE);
			// Leaving the week grid removes every cell it built, so the next entry rebuilds from
			// fresh data.
			clearScheduleViews();
		}
		// Characters 1 to the end, the second half of the three-character label, are drawn in
		// white at 1.4 times size. The first character is drawn at 0.8 times size.
		ForegroundColorSpan accentRed = new ForegroundColorSpan(Color.parseColor("#ffffff"));
		titleSpannable.setSpan(accentRed, 1, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan rSizeSpan = new RelativeSizeSpan(1.4f);
		titleSpannable.setSpan(rSizeSpan, 1, titleText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan rSizeSpan2 = new RelativeSizeSpan(0.8f);
		titleSpannable.setSpan(rSizeSpan2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		titleNavBar.setTv_day_weekMessage(titleSpannable);
	}

	/**
	 * Waits 800 ms on a Timer thread after a date tap. It then loads or quietly refreshes
	 * whichever page is selected at that moment.
	 */
	private void scheduleDelayedRefresh() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if (!loadedFlags[selectedIndex]) {
					loadDayLessons(app.sUser.id, days.get(selectedIndex).date);
				} else {
					getLessonData(app.sUser.id, days.get(selectedIndex).date, true);
				}
			}
		}, 800);
	};

	/**
	 * Requests the list of term weeks. schedType is passed as given; toggleViewMode sends "2".
	 */
	private void loadAllWeeks(String userId, String schedType) {
		WeekDataRequest request = new WeekDataRequest(userId, schedType);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse weekDatas = (PagedListResponse) res;
				weekDataList.clear();
				List<Object> list = weekDatas.items;
				if (list != null) {
					for (Object obj : list) {
						AllWeekData course = (AllWeekData) obj;
						weekDataList.add(course);
					}
					// Message 2 is posted only when the response has an item list. A null list
					// leaves weekDataList cleared and the grid unbuilt.
					scheduleHandler.sendEmptyMessage(2);
				}
			}
		};
		IErrorListener errListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					scheduleHandler.sendMessage(scheduleHandler.obtainMessage(3, error.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errListener);
	}

	/**
	 * Returns today's date as "yyyyMMdd", for example "20240105" style, matching Day.date and
	 * lastDateString.
	 */
	private String todayString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}

	/**
	 * Sends a full lesson load for one date, which shows a toast on error. When the date equals
	 * the date stored in today, it also fetches that day's sign times.
	 */
	private void loadDayLessons(String userId, String dateStr) {
		getLessonData(userId, dateStr, false);
		// today is fixed when the fragment is created, so this compares against the creation date
		// rather than the current clock.
		String todayTime = dateFormat.format(today);
		if (todayTime.equals(dateStr)) {
			getSignTime(todayTime);
		}
	}

	/**
	 * Stores the server's auto-sign flag in the application. When the request fails with an error
	 * object, the flag is set to "0".
	 */
	private void loadAutoSignSetting(String userId) {
		IdRequest request = new IdRequest(userId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse p_Res, BaseHttpRequest p_Req, ControlRunnable controlRunnable) {
				StatusInfoResponse autoSign = (StatusInfoResponse) p_Res;
				if (autoSign != null) {
					app.isOpenStuAutoSign = autoSign.autoSignOpen;
				}
			}
		};

		IErrorListener errListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse p_ErrRes, BaseHttpRequest p_Req, ControlRunnable controlRunnable) {
				if (p_ErrRes != null) {
					app.isOpenStuAutoSign = "0";
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errListener);
	}

	/**
	 * Loads the course list for the given student, term and plan, then asks lessonHandler to open
	 * the course whose id matches courseId.
	 */
	private void loadCourseAndOpen(String studentId, String termCode, String coursePlanId, final String courseId) {
		final CourseListRequest dataRequest = new CourseListRequest(studentId, termCode, coursePlanId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse courseListRes = (PagedListResponse) res;
				courses.clear();
				List<Object> list = courseListRes.items;
				if (list != null) {
					for (Object obj : list) {
						Course course = (Course) obj;
						courses.add(course);
					}
					lessonHandler.sendMessage(lessonHandler.obtainMessage(4, courseId));
				} else {
					lessonHandler.sendMessage(lessonHandler.obtainMessage(3, getResources().getString(R.string.NoCourse)));
				}
			}
		};

		IErrorListener errListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					// Error type 100005 shows the NoCourse string; every other error shows the
					// server's error description.
					if (error.getErrorType() == 100005) {
						lessonHandler.sendMessage(lessonHandler.obtainMessage(3, getResources().getString(R.string.NoCourse)));
					} else {
						lessonHandler.sendMessage(lessonHandler.obtainMessage(3, error.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(dataRequest, listener, errListener, null);
	}

	/**
	 * The lenient Calendar normalises out-of-range days. For example, day 30 plus 5 becomes day
	 * 35, which rolls into the following month.
	 */
	private Date dateOffset(int offset) {
		Calendar cal = Calendar.getInstance();
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DATE, dayOfMonth + offset);
		return cal.getTime();
	}

	public ClassroomFragment() {
	}

	
	
	/**
	 * Shared formatter in "yyyyMMdd" form, used to compare today with page dates and to request
	 * sign times.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Captured once, when the fragment object is built.
	 */
	Date today = new Date(System.currentTimeMillis());
	/**
	 * 获取一周课表
	 */
	private void loadWeekSchedule(String beginDate) {
		// Requests the schedule of the week starting at beginDate ("yyyyMMdd") for the current
		// user and user type.
		TeacherWeekScheduleRequest data = new TeacherWeekScheduleRequest(app.getCurrentUserId(), beginDate, app.isUserType);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request,
					ControlRunnable runnable) {
				PagedListResponse courseDetailRes = (PagedListResponse) res;
				scheduleWeeks.clear();
				List<Object> list = courseDetailRes.items;
				if (list != null) {
					for (Object obj : list) {
						GetTeacherCourseSchedWeek week = (GetTeacherCourseSchedWeek) obj;
						scheduleWeeks.add(week);
					}
					// Message 1 is posted only when the response has an item list; the grid is
					// then rebuilt from scheduleWeeks.
					scheduleHandler.sendEmptyMessage(1);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(data, listener);
	}

	/**
	 * Turns week index i into an "MM-dd～MM-dd" range from characters 5 to 9 of its "yyyy-MM-dd"
	 * dates. For example, "2020-09-07" and "2020-09-13" give "09-07～09-13". If either date is null
	 * or shorter than 10 characters, it returns an empty string.
	 */
	private String formatWeekRange(int index) {
		String begin = weekDataList.get(0).getWeekData().get(index).getBeginDate();
		String end = weekDataList.get(0).getWeekData().get(index).getEndDate();
		if (begin == null || begin.length() < 10 || end == null || end.length() < 10)
			return "";
		return begin.substring(5, 10) + "～" + end.substring(5, 10);
	}

	/**
	 * Opens a week list dialog titled with message. On OK it switches the grid to the chosen week,
	 * if that differs from the one shown.
	 */
	private void showWeekPicker(List<String> listWeeks, String message) {
		popupDialog = new SelectDeviceDialog(context, R.style.umeng_socialize_popup_dialog, (ArrayList<String>) listWeeks, message);
		if (!popupDialog.isShowing()) {
			popupDialog.setOkButton(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog's item index is used as the index into the week list, so items
					// must be built in week-list order.
					if (todayWeekIndex != popupDialog.getItemId()) {
						todayWeekIndex = popupDialog.getItemId();
						setWeekMessage(weekDataList.get(0).getWeekData().get(todayWeekIndex).getWeekCode());
						if (weekDataList.get(0).getWeekData().get(todayWeekIndex).getBeginDate() != null) {
							loadWeekSchedule(weekDataList.get(0).getWeekData().get(todayWeekIndex).getBeginDate().replace("-", ""));
						} else {
							// A chosen week without a begin date leaves the grid empty rather than
							// requesting a schedule.
							clearScheduleViews();
						}
					}
				}
			});
			popupDialog.setCanceledOnTouchOutside(true);
			popupDialog.show();
		}
	}

	/**
	 * Gathers the time slots from every schedule entry of every day into one list without
	 * duplicates. The HashSet drops repeats but also loses order, which sortTimeSlots restores.
	 */
	private List<String> collectTimeSlots() {
		for (int i = 0; i < scheduleWeeks.size(); i++) {
			if (scheduleWeeks.get(i).getSchedData() != null && scheduleWeeks.get(i).getSchedData().size() != 0) {
				for (int j = 0; j < scheduleWeeks.get(i).getSchedData().size(); j++) {
					String beginTime = scheduleWeeks.get(i).getSchedData().get(j).getClassBeginTime().trim();
					String endTime = scheduleWeeks.get(i).getSchedData().get(j).getClassEndTime().trim();
					// A begin time of "yyyy-MM-dd HH:mm:ss" gives "HH:mm" from characters 11 to
					// 15. For example, 08:00 to 08:45 becomes "08:00\n|\n08:45".
					if (beginTime.length() >= 16 && endTime.length() >= 16) {
						timeSlots.add(beginTime.substring(11, 16) + "\n" + "|" + "\n" + endTime.substring(11, 16));
					}
				}
			}
		}
		HashSet<String> hashset = new HashSet<String>(timeSlots);
		List<String> list = new ArrayList<String>();
		list.addAll(hashset);

		return list;
	}

	/**
	 * Must run after rootView is set, because every setup step looks views up in it. The date
	 * strip and ViewFlow must exist before setupTitleBar, whose toggle changes their visibility.
	 */
	private void bindViews(View rootView) {
		lineView = rootView.findViewById(R.id.view_line);
		weekScheduleLayout = (LinearLayout) rootView.findViewById(R.id.ll_week_schedyle);
		firstLineLayout = (LinearLayout) rootView.findViewById(R.id.firstline_ll);
		classOnTimeLayout = (LinearLayout) rootView.findViewById(R.id.classon_time_ll);
		mondayLayout = (LinearLayout) rootView.findViewById(R.id.monday_ll);
		tuesdayLayout = (LinearLayout) rootView.findViewById(R.id.tuesday_ll);
		wednesdayLayout = (LinearLayout) rootView.findViewById(R.id.wednesday_ll);
		thursdayLayout = (LinearLayout) rootView.findViewById(R.id.thursday_ll);
		fridayLayout = (LinearLayout) rootView.findViewById(R.id.friday_ll);
		saturdayLayout = (LinearLayout) rootView.findViewById(R.id.saturday_ll);
		sundayLayout = (LinearLayout) rootView.findViewById(R.id.sunday_ll);
		setupDateScroll();
		setupViewFlow();
		setupTitleBar();
	}

	/**
	 * 构建日期列表
	 */
	private void buildDateList() {
		// Rebuilds days in place so the adapter already holding the list sees the change. It
		// creates one Day per page, from offset -45 to +44 relative to today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format = new SimpleDateFormat("MM.dd");
		if (days == null) {
			days = new ArrayList<Day>();
		} else {
			days.clear();
		}
		// Page index is offset plus 45. For example, offset -45 is page 0, offset 0 (today) is
		// page 45 and offset 44 is page 89.
		for (int i = -PAGE_COUNT / 2; i < PAGE_COUNT / 2; i++) {
			Date d = dateOffset(i);
			Day day = new Day();
			// Date.getDay() returns 0 for Sunday through 6 for Saturday, which indexes the week
			// names loaded in onAttach.
			day.day = weekNames[d.getDay()];
			day.date = sdf.format(d);
			day.dateWithoutYear = format.format(d);
			if (i + PAGE_COUNT / 2 == selectedIndex) {
				day.selected = true;
			} else {
				day.selected = false;
			}
			days.add(day);
		}
	}

	/**
	 * 对课程节次进行排序
	 * 
	 * @param allTimeList
	 * @return
	 */
	private List<String> sortTimeSlots(List<String> allTimeList) {
		// Sorts the slots in place by begin time, comparing each position with every later one and
		// swapping when the later one starts earlier. Slots with the same begin time keep no
		// guaranteed order.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		for (int j = 0; j < allTimeList.size() - 1; j++) {
			for (int i = j + 1; i < allTimeList.size(); i++) {
				ParsePosition pos1 = new ParsePosition(0);
				ParsePosition pos2 = new ParsePosition(0);
				// Only the first five characters, the begin "HH:mm", are parsed.
				Date dt1 = sdf.parse(allTimeList.get(j).trim().substring(0, 5), pos1);
				Date dt2 = sdf.parse(allTimeList.get(i).trim().substring(0, 5), pos2);
				if (dt2.before(dt1)) {
					// 交换
					String temp = allTimeList.get(j);
					allTimeList.set(j, allTimeList.get(i));
					allTimeList.set(i, temp);
				}
			}
		}
		return allTimeList;
	}

	/**
	 * Removes the header row and all eight columns so that a rebuild starts from empty containers.
	 */
	private void clearScheduleViews() {
		firstLineLayout.removeAllViews();
		classOnTimeLayout.removeAllViews();
		mondayLayout.removeAllViews();
		tuesdayLayout.removeAllViews();
		wednesdayLayout.removeAllViews();
		thursdayLayout.removeAllViews();
		fridayLayout.removeAllViews();
		saturdayLayout.removeAllViews();
		sundayLayout.removeAllViews();
	}

	/**
	 * Builds the header row with one equal-width cell per schedule week. Cell 0 shows the month of
	 * week 1's date, and cells 1 to 7 show a date plus a weekday label. A one-pixel divider
	 * follows each of the first seven cells.
	 */
	private void buildWeekHeaders() {
		for (int i = 0; i < scheduleWeeks.size(); i++) {
			GetTeacherCourseSchedWeek week = scheduleWeeks.get(i);
			TextView tvMonth = new TextView(context);
			if (i == 0) {
				// getMonthDate turns week 1's "yyyyMMdd" date into "MM", so for example "20200907"
				// shows "09月".
				tvMonth.setText(getMonthDate(scheduleWeeks.get(1).getDateStr()) + "月");
				tvMonth.setTextSize(18);
			} else {
				tvMonth.setText(week.getDateStrShow() + "\n" + weekdayLabels[i]);
			}
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, DensityUtils.dip2px((float) cellHeightDp, app.scale));
			cellParams.weight = 1;
			tvMonth.setLayoutParams(cellParams);
			tvMonth.setGravity(Gravity.CENTER);
			tvMonth.setTextColor(Color.BLACK);
			firstLineLayout.addView(tvMonth);
			firstLineLayout.setGravity(Gravity.CENTER);
			if (i < 7) {
				View verticalDivider = new View(context);
				verticalDivider.setBackgroundColor(getResources().getColor(R.color.line_color));
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, DensityUtils.dip2px((float) cellHeightDp, app.scale));
				verticalDivider.setLayoutParams(dividerParams);
				firstLineLayout.setBackgroundColor(getResources().getColor(R.color.open_bg3));
				firstLineLayout.addView(verticalDivider);
			}
		}
	}

	/**
	 * Creates all 90 page views up front and shows page 45, today, first.
	 */
	private void setupViewFlow() {
		viewFlow = (ViewFlow) rootView.findViewById(R.id.viewflow);
		viewFlow.setFixFlag(false);
		// A swipe must move four times the system touch slop before the ViewFlow starts paging.
		viewFlow.setTouchSlop(4 * ViewConfiguration.get(context).getScaledTouchSlop());
		for (int i = 0; i < PAGE_COUNT; i++) {
			SyllabusView syllabusView = new SyllabusView(context, i);
			syllabusViews[i] = syllabusView;
		}
		LessonContentAdapter lessonAdapater = new LessonContentAdapter(syllabusViews);
		viewFlow.setAdapter(lessonAdapater, PAGE_COUNT / 2);
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position, int direction) {
				// A date tap sets selectedIndex before scrolling, so the switch it causes is
				// ignored here. That tap's loading comes from scheduleDelayedRefresh instead.
				if (selectedIndex != position) {
					lessonHandler.sendMessage(lessonHandler.obtainMessage(0, Integer.valueOf(position)));
				}
			}
		});
	}

	/**
	 * 添加课程布局格子，并配置点击事件
	 * 
	 * @param i
	 *            课节段
	 * @param strWeek
	 *            星期一\二\三...
	 * @param strText
	 *            课程名字
	 * @param strClassroom
	 *            教室
	 * @param parentLayout
	 *            放置的那一天
	 */
	private int addCourseCell(int i, String strWeek, String strText, String teachBuildName, String strClassroom, ViewGroup parentLayout, SchedData mSchedData) {
		// Adds one row cell, numbered i, to a day column, or the slot label when parentLayout is
		// the time column. The weekday text picks the ids that onClick switches on. The cell's
		// SchedData goes into the tags so that a click can find the course.
		LinearLayout cellLayout = new LinearLayout(this.context);
		cellLayout.setOrientation(LinearLayout.VERTICAL);
		cellLayout.setGravity(Gravity.CENTER);
		// The row is one pixel shorter than rowHeightDp, which leaves room for the divider that
		// fillScheduleColumn adds after it.
		TableLayout.LayoutParams cellLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px((float) rowHeightDp, app.scale) - 1);
		cellLayoutParams.gravity = Gravity.CENTER;
		cellLayout.setLayoutParams(cellLayoutParams);

		RelativeLayout cellContainer = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px((float) rowHeightDp, app.scale) - 1);
		cellContainer.setLayoutParams(containerParams);

		// Even rows are white and odd rows use the second background colour, which stripes the
		// grid.
		if (i % 2 == 0) {
			cellLayout.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			cellLayout.setBackgroundColor(getResources().getColor(R.color.open_bg2));
		}

		TextView courseTextView = new TextView(this.context);
		// 在月的下面设置中间的ID
		if (strWeek.contains("月")) {
			courseTextView.setId(R.id.id_month_middle);
		} else if (strWeek.contains("周一")) {
			courseTextView.setId(R.id.id_monday_top);
		} else if (strWeek.contains("周二")) {
			courseTextView.setId(R.id.id_tuesday_top);
		} else if (strWeek.contains("周三")) {
			courseTextView.setId(R.id.id_wednesday_top);
		} else if (strWeek.contains("周四")) {
			courseTextView.setId(R.id.id_thursday_top);
		} else if (strWeek.contains("周五")) {
			courseTextView.setId(R.id.id_friday_top);
		} else if (strWeek.contains("周六")) {
			courseTextView.setId(R.id.id_saturday_top);
		} else if (strWeek.contains("周日")) {
			courseTextView.setId(R.id.id_sunday_top);
		}

		courseTextView.setTag(mSchedData);
		courseTextView.setGravity(Gravity.CENTER);
		courseTextView.setTextColor(Color.BLACK);

		// The time column shows the i-th sorted slot and has no click listener.
		if (parentLayout.getId() == R.id.classon_time_ll) {
			// 课程节次名字
			courseTextView.setText(timeSlots.get(i));
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER;
			courseTextView.setLayoutParams(textParams);
			cellLayout.addView(courseTextView);
		} else {
			// The course name view and the classroom view both forward clicks to this fragment's
			// onClick.
			courseTextView.setOnClickListener(this);
			courseTextView.setText(strText);
			courseTextView.setTextSize(12);
			courseTextView.setMaxLines(2);
			courseTextView.setEllipsize(TruncateAt.END);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER;
			courseTextView.setLayoutParams(textParams);
			cellLayout.addView(courseTextView);

			TextView classroomTextView = new TextView(this.context);
			// 设置底部ID，用于设置监听
			if (strWeek.contains("周一")) {
				classroomTextView.setId(R.id.id_monday_bottom);
				classroomTextView.setTag("周一classroomId");
			} else if (strWeek.contains("周二")) {
				classroomTextView.setId(R.id.id_tuesday_bottom);
				classroomTextView.setTag("周二classroomId");
			} else if (strWeek.contains("周三")) {
				classroomTextView.setId(R.id.id_wednesday_bottom);
				classroomTextView.setTag("周三classroomId");
			} else if (strWeek.contains("周四")) {
				classroomTextView.setId(R.id.id_thursday_bottom);
				classroomTextView.setTag("周四classroomId");
			} else if (strWeek.contains("周五")) {
				classroomTextView.setId(R.id.id_friday_bottom);
				classroomTextView.setTag("周五classroomId");
			} else if (strWeek.contains("周六")) {
				classroomTextView.setId(R.id.id_saturday_bottom);
				classroomTextView.setTag("周六classroomId");
			} else if (strWeek.contains("周日")) {
				classroomTextView.setId(R.id.id_sunday_bottom);
				classroomTextView.setTag("周日classroomId");
			}

			// This replaces the weekday tag set just above, so onClick always reads this slot's
			// SchedData, or null for an empty slot.
			classroomTextView.setTag(mSchedData);
			classroomTextView.setOnClickListener(this);
			classroomTextView.setGravity(Gravity.CENTER);
			classroomTextView.setTextSize(12);
			classroomTextView.setTextColor(Color.BLACK);

			// 此处显示教室名称
			if (!teachBuildName.equals("") && !strClassroom.equals("")) {
				classroomTextView.setText(teachBuildName + "\n" + "-" + "\n" + strClassroom);
			} else if (teachBuildName.equals("") && !strClassroom.equals("")) {
				classroomTextView.setText("-\n" + strClassroom);
			}
			LinearLayout.LayoutParams classroomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			classroomParams.gravity = Gravity.CENTER;
			classroomTextView.setLayoutParams(classroomParams);
			cellLayout.addView(classroomTextView);
		}

		ImageView iv = new ImageView(this.context);
		iv.setImageResource(R.drawable.icon_classon);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ALIGN_RIGHT);
		iv.setLayoutParams(iconParams);

		cellContainer.addView(cellLayout);
		parentLayout.addView(cellContainer);

		return -1;
	}

	// 添加水平分割线
	private void addDivider(ViewGroup parentLayout) {
		TextView divider = new TextView(this.context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerParams.gravity = Gravity.CENTER;
		divider.setBackgroundResource(R.color.line_color);
		divider.setLayoutParams(dividerParams);
		parentLayout.addView(divider);
	}

	/**
	 * Sets the title to the week number, adding "(有课)" when weekCode is one of the comma-separated
	 * class weeks. For example, classOnWeek "1,3,5" with weekCode "3" gives "第3周 (有课)".
	 */
	private void setWeekMessage(String weekCode) {
		if (classOnWeek != null && !classOnWeek.equals("")) {
			classOnWeeks = classOnWeek.split(",");
			for (int i = 0; i < classOnWeeks.length; i++) {
				// The first match sets the marked title and returns. Each earlier non-match has
				// already set the plain title, which is what stays when no entry matches.
				if (classOnWeeks[i].equals(weekCode)) {
					titleNavBar.setMessage("第" + weekCode + "周 (有课)");
					return;
				}
				titleNavBar.setMessage("第" + weekCode + "周");
			}
		} else {
			titleNavBar.setMessage("第" + weekCode + "周");
		}
	}

	/**
	 * Sets up the title bar: the more-menu button, the mode toggle, and the week title that opens
	 * the week picker.
	 */
	private void setupTitleBar() {
		titleNavBar = (TitleNavBarView) rootView.findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("课表");
		titleNavBar.setTouping_ImageVisibility(View.INVISIBLE);
		titleNavBar.setOkButton("", R.drawable.btn_more_xml, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).showPopupWindow(v);
			}
		});
		titleNavBar.setTv_day_weekVisibility(View.VISIBLE);
		// This first toggle moves viewMode from 1 to 0, so the fragment starts in the day view
		// with the title "课表".
		toggleViewMode();
		titleNavBar.setDayWeekOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toggleViewMode();
			}
		});
		titleNavBar.setmMessageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In the day view the title reads "课表", and tapping it does nothing.
				String strMessage = titleNavBar.getMessageTextView().getText().toString();
				if (strMessage.equals("课表")) {
					return;
				}

				// The week picker needs a loaded week list, so nothing opens before loadAllWeeks
				// has answered with data.
				if (weekDataList == null || weekDataList.size() == 0) {
					return;
				}

				String wholeWeek = "";
				List<String> items = new ArrayList<String>();
				String item;
				for (int i = 0; i < weekDataList.get(0).getWeekData().size(); i++) {
					item = new String();
					String weekCode = weekDataList.get(0).getWeekData().get(i).getWeekCode();
					// Without class-week data, each item is only the week number and range.
					// Otherwise today's week is labelled "本周", and a week found among classOnWeeks
					// also gets "(有课)".
					if (weekDataList.get(0).getClassOnWeek() == null || weekDataList.get(0).getClassOnWeek().equals("")) {
						item = "第" + weekCode + "周" + " " + formatWeekRange(i);
					} else {
						// Relies on classOnWeeks having been set by setWeekMessage when this
						// class-week string was non-empty.
						for (int j = 0; j < classOnWeeks.length; j++) {
							if (TextUtils.equals(weekDataList.get(0).getTodayWeek(), weekCode)) {
								if (classOnWeeks[j].equals(weekCode)) {
									item = "本周 (有课) " + formatWeekRange(i);
									break;
								}
								item = "本周 " + formatWeekRange(i);
							} else {
								if (classOnWeeks[j].equals(weekCode)) {
									item = "第" + weekCode + "周" + " (有课) " + formatWeekRange(i);
									break;
								}
								item = "第" + weekCode + "周" + " " + formatWeekRange(i);
							}
						}
					}
					items.add(item);
				}
				// The dialog title is "本周" plus the range when the shown week is today's week.
				// Otherwise it is the current title text plus the range.
				if (weekDataList.get(0).getWeekData().size() != 0 && weekDataList.get(0).getWeekData() != null) {
					String weekCode = weekDataList.get(0).getWeekData().get(todayWeekIndex).getWeekCode();
					if (TextUtils.equals(weekDataList.get(0).getTodayWeek(), weekCode)) {
						if (classOnWeeks != null && classOnWeeks.length != 0) {
							for (int i = 0; i < classOnWeeks.length; i++) {
								if (weekCode.equals(classOnWeeks[i])) {
									wholeWeek = "本周 (有课) ";
									break;
								}
								wholeWeek = "本周 ";
							}
						}
						// wholeWeek stays empty when there are no class weeks, so the title is
						// then only the date range.
						showWeekPicker(items, wholeWeek + formatWeekRange(todayWeekIndex));
					} else {
						showWeekPicker(items, titleNavBar.getMessageTextView().getText().toString() + " " + formatWeekRange(todayWeekIndex));
					}
				}
			}
		});
	}

	/**
	 * Fills one grid column with count cells, one per sorted time slot. A schedule entry lands in
	 * the row whose begin and end times both match; rows without an entry get blank placeholders.
	 * A divider follows each cell.
	 */
	private void fillScheduleColumn(List<SchedData> schedData, int count, String weekDay, String dateStrShow, ViewGroup container) {
		List<SchedData> currentAllSchedules = new ArrayList<SchedData>();
		int i;
		if (schedData != null && schedData.size() != 0) {

			for (i = 0; i < schedData.size(); i++) {
				currentAllSchedules.add(schedData.get(i));
			}

			// slotData is shared across columns, so it is refilled with one blank entry per time
			// slot for each column before matching.
			slotData.clear();
			for (i = 0; i < timeSlots.size(); i++) {
				SchedData sched = new SchedData();
				sched.setCourseName("");
				sched.setClassroomName("");
				sched.setTeachBuildName("");
				slotData.add(sched);
			}

			for (i = 0; i < schedData.size(); i++) {
				for (int j = 0; j < timeSlots.size(); j++) {
					String courseBegin = schedData.get(i).getClassBeginTime().substring(11, 16);
					String courseEnd = schedData.get(i).getClassEndTime().substring(11, 16);
					String timeBegin = timeSlots.get(j).substring(0, 5);
					String timeEnd = timeSlots.get(j).substring(8, 13);
					// For example, an entry from 08:00 to 08:45 fills the row whose slot is
					// "08:00\n|\n08:45". If two entries share a slot, the later one replaces the
					// earlier.
					if (courseBegin.equals(timeBegin) && courseEnd.equals(timeEnd)) {
						slotData.set(j, schedData.get(i));
					}
				}
			}

			for (i = 0; i < count; i++) {
				SchedData currentSlotData = slotData.get(i);
				int adapterIndex = addCourseCell(i, weekDay, currentSlotData.getCourseName(), currentSlotData.getTeachBuildName(), currentSlotData.getClassroomName(), container, currentSlotData);
				if (-1 != adapterIndex) {
					i = adapterIndex;
				}
				addDivider(container);
			}
		} else {
			// A column with no schedule entries still gets count blank rows with a null tag, so it
			// stays aligned with the other columns and its cells open nothing.
			for (i = 0; i < count; i++) {
				int adapterIndex = addCourseCell(i, weekDay, "", "", "", container, null);
				if (-1 != adapterIndex) {
					i = adapterIndex;
				}
				addDivider(container);
			}
		}

	}

	/**
	 * Builds the date list, binds it to the horizontal date strip, and handles taps on dates.
	 */
	private void setupDateScroll() {
		buildDateList();
		dateScrollView = (CustomHorizontalScrollViewInLesson) rootView.findViewById(R.id.customHorizontalScrollView);
		dateAdapter = new DayAdapter(context, days);
		dateScrollView.setAdapter(dateAdapter, dateAdapter.getCount(), 0, 0, 0);
		dateScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a different date highlights it and scrolls the ViewFlow to the same
				// index. The page's lessons then load after the 800 ms delay.
				if (selectedIndex != position) {
					selectedIndex = position;
					updateSelectState(position);
					viewFlow.moveSmoothScroll(position);
					scheduleDelayedRefresh();
				}
			}
		});
		dateScrollView.initSelectView(selectedIndex + 4);
	}

	/**
	 * Called on resume and on each update broadcast. It rebuilds the day view if the date changed,
	 * or quietly refreshes the current page after the first load.
	 */
	private void refreshOnResume() {
		String todayDate = todayString();
		// On a new day every page counts as unloaded and the date list is rebuilt. The selected
		// index keeps its number, so it now shows the date at that offset from the new today.
		if (!todayDate.equals(app.lastDateString)) {
			app.lastDateString = todayDate;
			for (int i = 0; i < loadedFlags.length; i++) {
				loadedFlags[i] = false;
			}
			buildDateList();
			dateAdapter.notifyDataSetChanged();
			dateScrollView.fullLayout();
			loadDayLessons(app.sUser.id, days.get(selectedIndex).date);
		} else if (!firstLoad && app.sUser != null) {
			getLessonData(app.sUser.id, days.get(selectedIndex).date, true);
			String todayTime = dateFormat.format(today);
			getSignTime(todayTime);
		}
		firstLoad = false;
	}

	/**
	 * Fetches lessons for one date. With isTwo false, an error shows a toast; with isTwo true, the
	 * load is a quiet refresh and uses the four-argument asynGetResponse.
	 */
	public void getLessonData(final String userId, String time, final boolean isTwo) {
		BaseHttpRequest coursesRequest = new LessonRequest(app.isUserType, userId, time);
		// Captures the selected page when the request is sent, so a reply that arrives after the
		// user has swiped still fills the page it was asked for.
		final int index = selectedIndex;
		Log.e("JYD_获取课程数据", "" + coursesRequest.getAbsoluteURI());
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request, ControlRunnable runnable) {
				PagedListResponse coursesRes = (PagedListResponse) res;
				ArrayList<Lesson> currentLessons = new ArrayList<Lesson>();
				List<Object> lessons = coursesRes.items;
				if (lessons != null) {
					for (Object m : lessons) {
						Lesson lesson = (Lesson) m;
						currentLessons.add(lesson);
					}
				}
				// The lessons are stored under the page selected when the request was sent, not
				// when the reply arrives. Message 1 or 2 then applies to that same index.
				lessonsByIndex.put(index, currentLessons);
				lessonHandler.sendMessage(lessonHandler.obtainMessage(1, index, 0));
			}
		};
		IErrorListener errListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				ArrayList<Lesson> currentLessons = new ArrayList<Lesson>();
				if (error != null) {
					if (!isTwo || error.getErrorType() == 100005) {
						lessonsByIndex.put(index, currentLessons);
					}
					// Error type 100005 is treated like an empty day: the empty list is shown and
					// the page counts as loaded. Other errors leave the page unloaded so the next
					// visit fetches again; a quiet refresh (isTwo) that fails with one keeps the
					// lessons shown. They show a toast only on a first load, when isTwo is false.
					if (error.getErrorType() == 100005) {
						lessonHandler.sendMessage(lessonHandler.obtainMessage(1, index, 0));
					} else {
						lessonHandler.sendMessage(lessonHandler.obtainMessage(2, index, 0));
						if (!isTwo) {
							lessonHandler.sendMessage(lessonHandler.obtainMessage(3, error.getErrorDesc()));
						}
					}
				}
			}
		};
		if (isTwo) {
			ClientSession.getInstance().asynGetResponse(coursesRequest, listener, errListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(coursesRequest, listener, errListener);
		}
	}

	/**
	 * Converts a "yyyyMMdd" string to its "MM" month part through DateUtils.
	 */
	public String getMonthDate(String dateStr) {
		return DateUtils.dateFormat(dateStr, "yyyyMMdd", "MM");
	}

	/**
	 * Fetches sign times for one date and stores the returned items in the static
	 * SchoolApplication.curSignTimeList; no error listener is passed.
	 */
	public void getSignTime(String classWeekTime) {
		SignTimeRequest req = new SignTimeRequest(app.getCurrentUserId(), classWeekTime);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse res, BaseHttpRequest request, ControlRunnable runnable) {

				PagedListResponse courseDetailRes = (PagedListResponse) res;

				SchoolApplication.curSignTimeList = courseDetailRes.items;

			}

		};

		ClientSession.getInstance().asynGetResponse(req, listener, null, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context, mainActivity, app and weekNames are all set here. onCreateView and
		// buildDateList depend on them, so attach must come first.
		this.context = activity;
		this.mainActivity = ((MainActivity) activity);
		this.app = ((SchoolApplication) getActivity().getApplication());
		this.weekNames = getResources().getStringArray(R.array.week);
	}

	/**
	 * Handles clicks on the week-grid course and classroom cells. Every weekday top or bottom id
	 * does the same thing: load the course list with term "1" and an empty plan, then open the
	 * slot's course.
	 */
	@Override
	public void onClick(View v) {
		SchedData sdt = null;
		try {
			// A tag that is not a SchedData leaves sdt null through the caught cast, and a null
			// tag is null already. In both cases the click does nothing.
			sdt = (SchedData) v.getTag();
		} catch (Exception e) {
		}
		switch (v.getId()) {
		case R.id.id_friday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_friday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_monday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_monday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_saturday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_saturday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_sunday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_sunday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_thursday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_thursday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_tuesday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_tuesday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_wednesday_bottom:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		case R.id.id_wednesday_top:
			if (sdt != null)
				loadCourseAndOpen(app.getCurrentUserId(), "1", "", sdt.getCourseId());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_classroom, container, false);
		this.updateSignReceiver = new UpdateSignReceiver();
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("com.updateSign");
		// Listens for "com.updateSign" broadcasts, accepted only from senders holding the named
		// permission. Each one runs refreshOnResume.
		context.registerReceiver(updateSignReceiver, updateFilter, "com.talsarel.school.updateSign", null);
		mainActivity.setTips(0);
		// Storing today's date first means the first refreshOnResume sees no date change. Since
		// firstLoad is still true, it then skips loading again.
		app.lastDateString = todayString();
		// Binding must finish before the loads, because days, which the lesson load indexes, is
		// built inside bindViews.
		bindViews(this.rootView);
		loadAutoSignSetting(app.getCurrentUserId());
		loadDayLessons(app.getCurrentUserId(), days.get(selectedIndex).date);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView registered.
		context.unregisterReceiver(updateSignReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Scrolls the date strip to the index and then highlights it; a ViewFlow swipe calls this.
	 */
	public void updateScrollState(int index) {
		dateScrollView.showSelectView(index);
		updateSelectState(index);
	}

	/**
	 * Marks only the given index as selected, then redraws the date strip.
	 */
	public void updateSelectState(int index) {
		for (int i = 0; i < days.size(); i++) {
			if (i == index) {
				days.get(i).selected = true;
			} else {
				days.get(i).selected = false;
			}
		}
		dateAdapter.notifyDataSetChanged();
		dateScrollView.fullLayout();
	}

	/**
	 * Refreshes the day view whenever the sign-update broadcast registered in onCreateView
	 * arrives.
	 */
	class UpdateSignReceiver extends BroadcastReceiver {
		/**
		 * 接收通知更新
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshOnResume();
		}
	}

}
