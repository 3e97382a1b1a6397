/*
 * Shows a teacher's timetable in two modes that share one title bar. In day mode, a horizontal day
 * strip and a 90-page paging view cover 45 days before today through 44 days after, and each page
 * loads its day's lessons when first shown. In week mode, a grid with a time column and seven day
 * columns is built from one teaching week's lessons. ClientSession listeners store each network
 * reply in fields, then post numbered messages to two main-thread handlers: handler for day pages,
 * toasts and course details, and weekHandler for the grid. Week mode needs two requests: the
 * term's week list first, then the chosen week's lessons, whose distinct begin-end times become
 * the grid rows. selectedIndex ties the strip, the pages and the loaded flags together, and a
 * 30-second timer started in onResume rebuilds the strip and reloads the selected day when the
 * date changes.
 */
package com.talsarel.school.teacher.timetable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

import androidx.core.content.ContextCompat;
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
import com.talsarel.school.request.TeacherWeekScheduleRequest;
import com.talsarel.school.request.WeekDataRequest;
import com.talsarel.school.request.LessonRequest;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.DebugLogger;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.SelectDeviceDialog;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.viewflow.ViewFlow;
import com.talsarel.school.modules.classroom.adapter.DayAdapter;
import com.talsarel.school.modules.classroom.adapter.LessonContentAdapter;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.schedule.calendar.CalendarHelper;
import com.talsarel.school.teacher.course.TeaCourseDetailsActivity;
import com.talsarel.school.teacher.schedule.lessonView.TeaSyllabusView;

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
 * The host activity must be a MainTeacherActivity, because onAttach casts to it. The fragment also
 * registers itself as the click listener of every lesson and classroom cell in the week grid.
 */
public class TeaScheduleFragment extends Fragment implements
		OnClickListener {
	/**
	 * activity context
	 */
	private MainTeacherActivity activity;
	/**
	 * The host activity, stored in onAttach. It is used to build views, show toasts, start the
	 * details activity, check permissions and query calendar events.
	 */
	private Context context;
	/**
	 * The application object, set in onAttach. It supplies the logged-in user, the density scale
	 * for dp conversion, the reminder preferences and lastDateString, which periodicRefresh
	 * compares with today.
	 */
	private SchoolApplication app;
	/**
	 * The inflated layout from onCreateView. The title bar and the day strip are looked up from
	 * it.
	 */
	private View rootView;
	/** 分隔线 */
	private View lineView;
	/** 星期控件 */
	private LinearLayout weekScheduleLayout, firstLineLayout,
			classOnTimeLayout, mondayLayout, tuesdayLayout, wednesdayLayout,
			thursdayLayout, fridayLayout, saturdayLayout, sundayLayout;
	/** 选择周对话框 */
	private SelectDeviceDialog weekDialog;
	/** 当前周 */
	private int currentWeekIndex;
	/** 标题栏 */
	private TitleNavBarView titleBar;
	/** 默认选项 */
	private int selectedIndex = 45;
	/** 是否为第一次启动 */
	private boolean firstLaunch = true;
	/** 周几 */
	private String[] weekDayNames = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	/** 课表 */
	private ViewFlow syllabusFlow;
	/** bar */
	private CustomHorizontalScrollViewInLesson dayScrollView;
	/** bar Adapter */
	private DayAdapter dayAdapter;
	/** bar List */
	private ArrayList<Day> days;
	/**
	 * 课表页数
	 */
	public static final int MAX_SYLLABUS_PAGES = 90;
	DebugLogger sessionManager;
	/**
	 * 课表
	 */
	private TeaSyllabusView syllabusViews[] = new TeaSyllabusView[MAX_SYLLABUS_PAGES];
	/** 已加载标志 */
	private boolean loadedFlags[] = new boolean[MAX_SYLLABUS_PAGES];
	/** 课程数据 */
	private HashMap<Integer, ArrayList<Lesson>> lessonsByDay = new HashMap<Integer, ArrayList<Lesson>>();
	/** 定期刷新器 */
	private Timer refreshTimer;
	/**
	 * The label and styled copy of the day/week toggle. switchViewMode rebuilds both on every
	 * switch.
	 */
	private String titleText = "";
	SpannableString titleSpan;

	/**
	 * Handler
	 */
	private Handler handler = new Handler() {
		// Day-mode messages: 0 means the paging view moved to the page in obj. 1 means the list
		// for page arg1 is stored and usable, and 2 means loading page arg1 failed. 3 shows obj as
		// a toast, and 4 opens the course whose id is in obj from the fetched course list. Network
		// listeners post here so that view work runs on the thread that created the handler.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 切换viewFlow
			case 0:
				// obj carries the boxed position from onSwitched. The new page becomes the
				// selection before the strip is scrolled to match it.
				int index = (int) msg.obj;
				selectedIndex = index;
				updateScrollState(index);
				// A page not yet loaded is fetched with error toasts. A loaded page is refetched
				// silently (true) so its data stays current. With no user, the strip moves but
				// nothing is requested.
				if (!loadedFlags[selectedIndex]) {
					if (app.sUser == null) {
						return;
					}
					loadLessons(app.sUser.id,
							days.get(selectedIndex).date);
				} else {
					getLessonData(
							app.sUser.id,
							days.get(selectedIndex).date, true);
				}
				break;
			case 1:
				// Marking the page loaded makes later visits take the silent refresh path in case
				// 0. The empty list stored for error 100005 also counts as loaded.
				loadedFlags[msg.arg1] = true;
				// The list is looked up by the page in arg1, the one selected when getLessonData
				// sent the request and the same key it stored the list under.
				syllabusViews[msg.arg1].setData(lessonsByDay
						.get(msg.arg1));
				break;
			case 2:
				// Any other failure clears the flag, so the next visit to that page retries with
				// toasts. Meanwhile the page shows the empty list that getLessonData stored on
				// error.
				loadedFlags[msg.arg1] = false;
				syllabusViews[msg.arg1].setData(lessonsByDay
						.get(msg.arg1));
				break;
			case 3:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 4:
				// msg.obj is the id captured when the course request was sent. A linear search
				// over the freshly fetched courses finds the match, and if nothing matches no
				// activity is started.
				if (courses.size() == 0 || courses == null)
					return;
				String courseId = (String) msg.obj;
				Course course = null;
				for (int i = 0; i < courses.size(); i++) {
					if (courseId.equals(courses.get(i).getCourse_id())) {
						course = courses.get(i);
						break;
					}
				}
				if (course != null) {
					Intent intent = new Intent(context,
							TeaCourseDetailsActivity.class);
					intent.putExtra("course", course);
					context.startActivity(intent);
				}
				break;
			}
		}
	};

	/***************************************** 周课表 *****************************************/
	/**
	 * 每行有多少dp
	 */
	private final int rowHeightDp = 50;

	/**
	 * 格高
	 */
	private final int cellHeightDp = 100;

	/**
	 * 课表格数据
	 */
	private List<GetTeacherCourseSchedWeek.SchedData> cellData = new ArrayList<GetTeacherCourseSchedWeek.SchedData>();

	/**
	 * 时间线
	 */
	private List<String> timeSlots = new ArrayList<String>();

	/**
	 * 表头星期名称
	 */
	private String[] weekLabels = { "", "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * 课表表头日期
	 */
	private List<GetTeacherCourseSchedWeek> weeks = new ArrayList<GetTeacherCourseSchedWeek>();

	/** 所有周的星期数据 */
	private List<AllWeekData> allWeekData = new ArrayList<AllWeekData>();

	/**
	 * 有课的周（逗号分隔）
	 */
	private String classOnWeek;

	/** 有课的周 */
	private String[] classOnWeeks;

	/** (日/周) (0/1) */
	private int viewMode = 0;

	/** 日历提醒时间 */
	private long remindTime;

	/***************************************** 周课表 *****************************************/

	/**
	 * 轮询刷新课表
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Any older timer is cancelled before a new one is made, so a resume replaces the previous
		// polling timer instead of adding a second one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTimer = new Timer();
		} else {
			refreshTimer = new Timer();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Ticks only refresh in day mode. In week mode the timer keeps running but does
				// nothing. The refresh rebuilds the day strip's list, so it runs on the main thread.
				if (viewMode == 0)
					handler.post(new Runnable() {
						@Override
						public void run() {
							periodicRefresh();
						}
					});
			}
		};
		// The first tick runs at once and then every 30 000 ms. On that first tick,
		// periodicRefresh only clears firstLaunch, unless the stored date already differs from
		// today.
		refreshTimer.schedule(task, 0, 30 * 1000);
	}

	/**
	 * 界面停顿
	 */
	@Override
	public void onPause() {
		super.onPause();
		// onPause, onStop and onDestroy each cancel and null the timer. Nulling it makes the later
		// calls skip the cancel and lets onResume start fresh.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * 切换日/周课表
	 */
	private void switchViewMode() {
		// Entering week mode shows the grid and the title dropdown arrow, then starts a two-step
		// load. loadAllWeekData for term code "1" replies through weekHandler 2, which picks the
		// week and requests its lessons, and those arrive through weekHandler 1.
		if (viewMode == 0) {// 显示周课表
			titleText = "日/周";
			titleSpan = new SpannableString(titleText);
			viewMode = 1;
			weekScheduleLayout.setVisibility(View.VISIBLE);
			titleBar.setDownSanjiaoVisibility(View.VISIBLE);
			loadAllWeekData(app.sUser.getUserUUID(), "1");
		} else if (viewMode == 1) {// 显示日课表
			titleText = "周/日";
			titleSpan = new SpannableString(titleText);
			viewMode = 0;
			weekScheduleLayout.setVisibility(View.GONE);
			titleBar.setMessage("课表");
			titleBar.setDownSanjiaoVisibility(View.GONE);
			// Back in day mode the grid is hidden and the title returns to "课表", which the title
			// click listener checks to ignore taps. The selected day is then reloaded with toasts.
			loadLessons(app.getCurrentUserId(),
					days.get(selectedIndex).date);
		}
		// Character 0 is drawn at 0.8x, and characters 1 to the end are white at 1.4x. For "日/周"
		// this makes "日" small and "/周" large and white.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#ffffff"));
		titleSpan.setSpan(colorSpan, 1, titleText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
		titleSpan.setSpan(sizeSpan, 1, titleText.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.8f);
		titleSpan.setSpan(sizeSpan1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		titleBar.setTv_day_weekMessage(titleSpan);
	}

	/**
	 * 周课表Handler
	 */
	private Handler weekHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Week-mode messages: 1 means weeks holds the chosen week's lessons, so the grid is
			// built. 2 means allWeekData holds the term's weeks, so a week is chosen and
			// requested. 3 shows obj as a toast.
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// An empty entry is inserted at index 0 so that weeks index i matches column i: 0
				// is the time column and 1 to 7 are Monday to Sunday, the same indexing as
				// weekLabels. The code below reads indices 1 to 7, so the reply must hold at least
				// seven days.
				GetTeacherCourseSchedWeek week = new GetTeacherCourseSchedWeek();
				weeks.add(0, week);

				// Old cells are removed before rebuilding, because the column views only ever gain
				// children.
				clearScheduleViews();

				buildWeekHeader();
				timeSlots.clear();

				// collectTimeSlots appends into timeSlots, which is why it is cleared first. Its
				// result has duplicates removed but is in no order, so it is sorted before being
				// kept as the row list.
				List<String> slots = collectTimeSlots();
				timeSlots.clear();
				timeSlots = sortTimeSlots(slots);

				// The time column is filled from the entry inserted at index 0, and addCourseCell
				// shows time labels because the target is classon_time_ll. Every column gets the
				// same row count, so rows line up across the grid.
				fillScheduleColumn(weeks.get(0).getSchedData(),
						timeSlots.size(), "月", null, classOnTimeLayout);
				fillScheduleColumn(weeks.get(1).getSchedData(),
						timeSlots.size(), "周一", weeks.get(1).getDateStrShow(),
						mondayLayout);
				fillScheduleColumn(weeks.get(2).getSchedData(),
						timeSlots.size(), "周二", weeks.get(2).getDateStrShow(),
						tuesdayLayout);
				fillScheduleColumn(weeks.get(3).getSchedData(),
						timeSlots.size(), "周三", weeks.get(3).getDateStrShow(),
						wednesdayLayout);
				fillScheduleColumn(weeks.get(4).getSchedData(),
						timeSlots.size(), "周四", weeks.get(4).getDateStrShow(),
						thursdayLayout);
				fillScheduleColumn(weeks.get(5).getSchedData(),
						timeSlots.size(), "周五", weeks.get(5).getDateStrShow(),
						fridayLayout);
				fillScheduleColumn(weeks.get(6).getSchedData(),
						timeSlots.size(), "周六", weeks.get(6).getDateStrShow(),
						saturdayLayout);
				fillScheduleColumn(weeks.get(7).getSchedData(),
						timeSlots.size(), "周日", weeks.get(7).getDateStrShow(),
						sundayLayout);

				// A stored reminder offset of 0 turns reminders off. The offset is subtracted from
				// each lesson's times when looking for existing events.
				remindTime = app.schedule_remindtime_sp.getLong("remind_time",0);
				// 将课程添加到日历中
				if (allWeekData.get(0).getTodayWeek() != null
						&& !allWeekData.get(0).getTodayWeek().equals("")) {
					int todayWeek = Integer
							.parseInt(allWeekData.get(0).getTodayWeek());
					for (int i = 0; i < weeks.size(); i++) {
						if (weeks.get(i).getSchedData() == null
								|| weeks.get(i).getSchedData().size() == 0) {
							continue;
						}
						// 时间为0，不提醒
						if (remindTime == 0) {
							// With remindTime 0, the loop stops at the first week entry that has
							// lessons, so no events are added.
							break;
						}
						// 所选周早于本周时不添加日历事件
						if (currentWeekIndex < (todayWeek - 1)) {
							// currentWeekIndex is 0-based and todayWeek is 1-based. With todayWeek
							// "5", any chosen index below 4 is a past week and gets no events. The
							// test does not depend on i, so it skips every day of that week.
							continue;
						}
						for (int j = 0; j < weeks.get(i).getSchedData().size(); j++) {
							// Lesson times must be "yyyy-MM-dd HH:mm:ss" strings for DateUtils to
							// turn them into milliseconds.
							long beginTime = DateUtils.getDateMillis(weeks
									.get(i).getSchedData().get(j)
									.getClassBeginTime(), "yyyy-MM-dd HH:mm:ss");
							long endTime = DateUtils.getDateMillis(weeks
									.get(i).getSchedData().get(j)
									.getClassEndTime(), "yyyy-MM-dd HH:mm:ss");
							// Events are added only while READ_CALENDAR is granted. This loop runs
							// on every redraw of a qualifying week, so a lesson whose event (shifted
							// by remindTime) is in the calendar already is not added again.
							if (hasPermission(context,
									Manifest.permission.READ_CALENDAR)
									&& !CalendarHelper.getCalendarEvent(context,
											beginTime - remindTime, endTime - remindTime)) {
								// 添加日历提醒
								calendarHelper.addCalendarEvent(context, weeks
										.get(i).getSchedData().get(j)
										.getCourseName(), beginTime, endTime,
										remindTime);
							}
						}
					}
				}
				break;
			case 2:
				// Only the first AllWeekData entry is read. Its todayWeek is a 1-based week code.
				if (allWeekData.size() == 0 || allWeekData == null)
					return;

				String weekTitle;
				// An empty today code selects the first week, with title "1". Otherwise the code
				// becomes a list index: "5" gives currentWeekIndex 4 and title "5".
				if (allWeekData.get(0).getTodayWeek().equals("")
						|| allWeekData.get(0).getTodayWeek() == null) {
					currentWeekIndex = 0;
					weekTitle = "1";
				} else {
					currentWeekIndex = Integer.parseInt(allWeekData.get(0)
							.getTodayWeek()) - 1;
					weekTitle = allWeekData.get(0).getTodayWeek();
				}

				// The request is skipped when the week list is empty or the chosen week has no
				// usable begin date. In that case the title is also left unchanged.
				if (allWeekData.get(0).getWeekData().size() == 0
						|| allWeekData.get(0).getWeekData() == null
						|| !ToastUtils.isStringLegal(allWeekData.get(0)
								.getWeekData().get(currentWeekIndex)
								.getBeginDate())) {
					return;
				}
				// Begin dates come as "yyyy-MM-dd". Removing the hyphens gives the "yyyyMMdd" form
				// sent to TeacherWeekScheduleRequest.
				loadWeekCourses(allWeekData.get(0).getWeekData()
						.get(currentWeekIndex).getBeginDate().replace("-", ""));

				// classOnWeek must be set before updateWeekTitle, which splits it into
				// classOnWeeks; the title click listener later reads that array. The lesson
				// request above completes later, through weekHandler 1.
				classOnWeek = allWeekData.get(0).getClassOnWeek();
				updateWeekTitle(weekTitle);

				break;
			case 3:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			}

		}
	};

	/**
	 * 获取周课程表数据
	 * 
	 * @param beginDate
	 */
	private void loadWeekCourses(String beginDate) {
		// Requests the week of lessons that starts at beginDate ("yyyyMMdd"). No error listener is
		// passed, so on a failure the grid keeps what it showed.
		TeacherWeekScheduleRequest request = new TeacherWeekScheduleRequest(app.getCurrentUserId(),
				beginDate, app.isUserType);

		IResponseListener responseListener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {

				PagedListResponse pagedListResponse = (PagedListResponse) response;

				// weeks is replaced in full. The message is sent only when the reply carries an
				// item list, and weekHandler 1 then inserts the placeholder column.
				weeks.clear();
				List<GetTeacherCourseSchedWeek> weekInfos = (List<GetTeacherCourseSchedWeek>) pagedListResponse.items;
				if (null != weekInfos) {
					for (Object weekData : weekInfos) {
						GetTeacherCourseSchedWeek week = (GetTeacherCourseSchedWeek) weekData;
						weeks.add(week);
					}
					weekHandler.sendEmptyMessage(1);
				}

			}

		};
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * 延迟刷新当前页课表
	 */
	private void scheduleReload() {
		// Reloads 800 ms after a tap on the day strip, on the Timer's own thread. loadLessons and
		// getLessonData only start asynchronous requests. selectedIndex is read when the task
		// runs, so the latest selection is the one loaded.
		Timer timer = new Timer();
		// 800毫秒后刷新
		TimerTask task = new TimerTask() {
			public void run() {
				if (!loadedFlags[selectedIndex]) {
					loadLessons(app.sUser.id,
							days.get(selectedIndex).date);
				} else {
					getLessonData(
							app.sUser.id,
							days.get(selectedIndex).date, true);
				}
			}
		};

		timer.schedule(task, 800);
	}

	/**
	 * 显示SelectDeviceDialog
	 * 
	 * @param weekList
	 * @param tvTitleContent
	 */
	private void showWeekSelectDialog(List<String> weekList,
			String tvTitleContent) {
		// A new dialog is built on every call, from the week labels and the header text.
		weekDialog = new SelectDeviceDialog(context,
				R.style.umeng_socialize_popup_dialog,
				(ArrayList<String>) weekList, tvTitleContent);

		if (!weekDialog.isShowing()) {
			weekDialog.setOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing the current week again does nothing. A new choice becomes
					// currentWeekIndex and indexes weekData directly, so the label list must
					// follow weekData order, as the title click listener builds it.
					if (currentWeekIndex != weekDialog.getItemId()) {
						currentWeekIndex = weekDialog.getItemId();

						updateWeekTitle(allWeekData.get(0).getWeekData()
								.get(currentWeekIndex).getWeekCode());

						String beginDateStr = allWeekData.get(0).getWeekData()
								.get(currentWeekIndex).getBeginDate();
						// A week without a begin date clears the grid instead of being requested.
						if (beginDateStr != null) {
							loadWeekCourses(beginDateStr.replace("-", ""));
						} else {
							clearScheduleViews();
						}
					}
				}
			});
			weekDialog.setCanceledOnTouchOutside(true);
			weekDialog.show();
		}
	}

	/**
	 * 获取所有周课程表数据
	 * 
	 * @param userId
	 * @param termCode
	 */
	private void loadAllWeekData(String userId, String termCode) {
		// Fetches every week of the given term for the user. Success fills allWeekData and posts
		// weekHandler 2, and an error with a response posts its description as weekHandler 3.
		WeekDataRequest request = new WeekDataRequest(userId, termCode);

		IResponseListener responseListener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				allWeekData.clear();

				List<AllWeekData> allWeekDatas = (List<AllWeekData>) pagedListResponse.items;
				if (null != allWeekDatas) {
					for (Object weekInfo : allWeekDatas) {
						AllWeekData allWeekejo = (AllWeekData) weekInfo;
						allWeekData.add(allWeekejo);
					}
					weekHandler.sendEmptyMessage(2);
				}
			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest request, ControlRunnable caller) {
				if (errorResponse != null) {
					weekHandler.sendMessage(weekHandler.obtainMessage(3,
							errorResponse.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	/**
	 * 获取今日日期
	 * 
	 * @return
	 */
	private String getTodayDateString() {
		// Today in "yyyyMMdd", the same form as Day.date and as app.lastDateString, so
		// periodicRefresh can compare them directly.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}

	/**
	 * 加载课表
	 * 
	 * @param userId
	 * @param dateStr
	 */
	private void loadLessons(String userId, String dateStr) {
		// A load with error toasts shown.
		getLessonData(userId, dateStr, false);
	}

	/**
	 * 获取课表数据 true:加载天日命令 不提示 false:加载天日命令 提示
	 * 
	 * @param userId
	 * @param dateStr
	 */
	@SuppressWarnings({ "unchecked" })
	private void getLessonData(String userId, String dateStr,
			final boolean loadForwardYesterday) {
		// The request carries the application's user type with the user id and a "yyyyMMdd" date.
		LessonRequest request = new LessonRequest(app.isUserType, userId,
				dateStr);
		// The page index is captured now. If the user pages on before the reply arrives, the
		// result still goes to the page that asked for it.
		final int index = selectedIndex;

		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {

				PagedListResponse pagedListResponse = (PagedListResponse) response;

				ArrayList<Lesson> lessons = new ArrayList<Lesson>();
				List<Lesson> pics = (List<Lesson>) pagedListResponse.items;
				if (null != pics) {
					for (Lesson pic : pics) {
						lessons.add(pic);
					}
				}

				// The list is stored under the page selected when the request was sent.
				lessonsByDay.put(index, lessons);
				handler.sendMessage(handler.obtainMessage(1, index, 0));

			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest request, ControlRunnable caller) {
				if (errorResponse != null) {
					ArrayList<Lesson> lessons = new ArrayList<Lesson>();
					// Every error that has a response stores an empty list, so the setData call in
					// handler case 1 or 2 receives a list rather than null.
					lessonsByDay.put(index, lessons);

					// 暂无课表，提示用户
					if (errorResponse.getErrorType() == 100005) {
						// Error 100005 is treated like an empty day, and the page is marked
						// loaded. Other errors use message 2 so the page stays unloaded. Toasts
						// appear only for loads that are not silent.
						handler.sendMessage(handler.obtainMessage(1, index, 0));
						if (!loadForwardYesterday) {
							handler.sendMessage(handler.obtainMessage(3,
									"暂无课表"));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(2, index, 0));
						if (!loadForwardYesterday) {
							handler.sendMessage(handler.obtainMessage(3,
									errorResponse.getErrorDesc()));
						}
					}
				}
			}
		};
		// Silent loads use the four-argument overload with a null last argument; other loads use
		// the three-argument one.
		if (loadForwardYesterday) {// 执行定期刷新课表命令
			ClientSession.getInstance().asynGetResponse(request,
					responseListener, errorListener, null);
		} else {
			ClientSession.getInstance().asynGetResponse(request,
					responseListener, errorListener);
		}

	}

	@Override
	public void onClick(View view) {
		// Lesson and classroom cells carry their SchedData as the tag. A tag of another type would
		// throw ClassCastException here, which leaves mCourseData null, so the click does nothing.
		SchedData mCourseData = null;
		try {
			mCourseData = (SchedData) view.getTag();
		} catch (Exception e) {
		}
		// All fourteen day-cell ids lead to the same action: fetch the course list for term code
		// "2" and open the course with this cell's id. Time-column cells have no click listener.
		switch (view.getId()) {
		// 点击周一课程,弹出该课程详情
		case R.id.id_monday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周二课程,弹出该课程详情
		case R.id.id_tuesday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周三课程,弹出该课程详情
		case R.id.id_wednesday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周四课程,弹出该课程详情
		case R.id.id_thursday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周五课程,弹出该课程详情
		case R.id.id_friday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周六课程,弹出该课程详情
		case R.id.id_saturday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周日课程,弹出该课程详情
		case R.id.id_sunday_top:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周一教室,弹出该课程详情
		case R.id.id_monday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周二教室,弹出该课程详情
		case R.id.id_tuesday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周三教室,弹出该课程详情
		case R.id.id_wednesday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周四教室,弹出该课程详情
		case R.id.id_thursday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周五教室,弹出该课程详情
		case R.id.id_friday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周六教室,弹出该课程详情
		case R.id.id_saturday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		// 点击周日教室,弹出该课程详情
		case R.id.id_sunday_bottom:
			if (mCourseData != null) {
				openCourseDetail(app.getCurrentUserId(), "2", "",
						mCourseData.getCourseId());
			}
			break;
		}
	}

	/***************************************** 周课表 *****************************************/

	private CalendarHelper calendarHelper;

	/***************************************** 周课表 *****************************************/

	/**
	 * 课程列表
	 */
	private List<Course> courses = new ArrayList<Course>();

	/**
	 * Opens course details in two steps: the course list is fetched, then handler message 4 picks
	 * the course matching courseId. The list is fetched again on every click.
	 */
	private void openCourseDetail(String userId, String termCode, String userType, final String courseId) {

		CourseListRequest request = new CourseListRequest(userId, termCode, userType);

		IResponseListener responseListener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable caller) {

				PagedListResponse pagedListResponse = (PagedListResponse) response;
				// courses is replaced in full. Message 4 is posted even when the reply has no
				// items, in which case it finds nothing to open.
				courses.clear();
				List<Course> pics = (List<Course>) pagedListResponse.items;
				if (null != pics) {
					for (Object pic : pics) {
						Course course = (Course) pic;
						courses.add(course);
					}
				}
				handler.sendMessage(handler.obtainMessage(4, courseId));

			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable caller) {
				if (errorResponse != null) {
					// Error 100005 means there are no courses and gets its own toast; any other
					// error shows its description.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, "暂无课程"));
					} else {
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}

	/**
	 * 清空课表
	 */
	private void clearScheduleViews() {
		// Empties the header row and all eight columns. buildWeekHeader refills the header, and
		// fillScheduleColumn refills the columns.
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
	 * 生成周课表表头
	 */
	private void buildWeekHeader() {
		// Adds one equal-weight header cell per entry in weeks, eight after the placeholder
		// insert. Cell 0 shows the month of the Monday date (weeks index 1) in larger text. Cells
		// 1 to 7 show their date above the weekday label from weekLabels.
		TextView dataView;
		for (int i = 0; i < weeks.size(); i++) {
			GetTeacherCourseSchedWeek week = weeks.get(i);
			dataView = new TextView(context);
			if (i == 0) {
				dataView.setText(getMonthDate(weeks.get(1).getDateStr()) + "月");
				dataView.setTextSize(18);
			} else {
				dataView.setText(week.getDateStrShow() + "\n" + weekLabels[i]);
			}
			LinearLayout.LayoutParams dataViewLayoutParams = new LinearLayout.LayoutParams(
					0, DensityUtils.dip2px(rowHeightDp, app.scale));
			dataViewLayoutParams.weight = 1;
			dataView.setLayoutParams(dataViewLayoutParams);
			dataView.setGravity(Gravity.CENTER);
			dataView.setTextColor(Color.BLACK);
			firstLineLayout.addView(dataView);
			firstLineLayout.setGravity(Gravity.CENTER);

			// Every cell before index 7 is followed by a 1-pixel divider, so the last column gets
			// no trailing line.
			if (i >= 7) {
				continue;
			}
			// 每日分隔线
			View view = new View(context);
			view.setBackgroundColor(getResources().getColor(R.color.line_color));
			view.setLayoutParams(new LinearLayout.LayoutParams(1, DensityUtils
					.dip2px(rowHeightDp, app.scale)));
			firstLineLayout.setBackgroundColor(getResources().getColor(
					R.color.open_bg3));
			firstLineLayout.addView(view);
		}

	}

	/**
	 * 时间线
	 * 
	 * @return
	 */
	private List<String> collectTimeSlots() {

		// Builds one label per lesson from characters 11 to 15 of its begin and end times.
		// "yyyy-MM-dd 08:00:00" yields "08:00", so a lesson from 08:00 to 09:40 gives
		// "08:00\n|\n09:40".
		for (int i = 0; i < weeks.size(); i++) {
			if (weeks.get(i).getSchedData() == null
					|| weeks.get(i).getSchedData().size() == 0) {
				continue;
			}
			for (int j = 0; j < weeks.get(i).getSchedData().size(); j++) {
				String begin = weeks.get(i).getSchedData().get(j)
						.getClassBeginTime().trim();
				String end = weeks.get(i).getSchedData().get(j)
						.getClassEndTime().trim();
				// Times shorter than 16 characters have no "HH:mm" part and are skipped.
				if (begin.length() < 16 || end.length() < 16)
					continue;

				timeSlots.add(begin.substring(11, 16) + "\n" + "|" + "\n"
						+ end.substring(11, 16));
			}
		}

		// The set merges lessons with identical begin and end times, so each distinct time pair
		// becomes one grid row. The order that comes out is arbitrary.
		HashSet<String> hashSet = new HashSet<String>(timeSlots);

		List<String> timeSlotss = new ArrayList<String>();
		timeSlotss.addAll(hashSet);

		return timeSlotss;
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		lineView = view.findViewById(R.id.view_line);
		weekScheduleLayout = (LinearLayout) view
				.findViewById(R.id.ll_week_schedyle);
		firstLineLayout = (LinearLayout) view.findViewById(R.id.firstline_ll);
		classOnTimeLayout = (LinearLayout) view
				.findViewById(R.id.classon_time_ll);
		mondayLayout = (LinearLayout) view.findViewById(R.id.monday_ll);
		tuesdayLayout = (LinearLayout) view.findViewById(R.id.tuesday_ll);
		wednesdayLayout = (LinearLayout) view.findViewById(R.id.wednesday_ll);
		thursdayLayout = (LinearLayout) view.findViewById(R.id.thursday_ll);
		fridayLayout = (LinearLayout) view.findViewById(R.id.friday_ll);
		saturdayLayout = (LinearLayout) view.findViewById(R.id.saturday_ll);
		sundayLayout = (LinearLayout) view.findViewById(R.id.sunday_ll);

		syllabusFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		dayScrollView = (CustomHorizontalScrollViewInLesson) rootView
				.findViewById(R.id.customHorizontalScrollView);

		// initDayScroll must run first because it builds days, which day-mode reloads read.
		// initTitleBar must run before switchViewMode writes to the title bar. Since viewMode
		// starts at 0, that first switchViewMode call enters week mode.
		initDayScroll();
		initSyllabusFlow();
		initTitleBar();

		// 当前视图为周课表
		switchViewMode();
	}

	/**
	 * 初始化日期
	 */
	private void initDays() {
		// Builds 90 days at offsets -45 to 44 from today, so list index = offset + 45. Index 45 is
		// today, which matches the default selectedIndex, the 90 pages and the paging view's start
		// page.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdfWithoutYear = new SimpleDateFormat("MM.dd");
		if (days == null) {
			days = new ArrayList<Day>();
		} else {
			days.clear();
		}
		for (int i = -45; i < 45; ++i) {
			Date date = getDateByOffset(i);
			Day day = new Day();
			// Date.getDay returns 0 for Sunday, which is why weekDayNames starts with 周日.
			day.day = weekDayNames[date.getDay()];
			day.date = sdf.format(date);
			day.dateWithoutYear = sdfWithoutYear.format(date);
			// Only the selected index is flagged. A rebuild keeps the same index selected, and
			// after a date change that index holds a different date.
			if (i + 45 == selectedIndex) {
				day.selected = true;
			} else {
				day.selected = false;
			}
			days.add(day);
		}
	}

	/**
	 * 时间线升序排序
	 * 
	 * @param slots
	 * @return
	 */
	private List<String> sortTimeSlots(List<String> slots) {
		// Sorts in place by begin time: the first five characters are parsed as HH:mm. Every later
		// element is compared with position i and swapped in if it starts earlier, so ["10:00…",
		// "08:00…"] becomes ["08:00…", "10:00…"]. End times play no part.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		for (int i = 0; i < slots.size() - 1; i++) {
			for (int j = i + 1; j < slots.size(); j++) {
				ParsePosition pos1 = new ParsePosition(0);
				ParsePosition pos2 = new ParsePosition(0);
				Date one = sdf.parse(slots.get(i).trim().substring(0, 5), pos1);
				Date two = sdf.parse(slots.get(j).trim().substring(0, 5), pos2);

				// Only a strictly earlier begin time causes a swap, so slots with equal begin
				// times are not exchanged.
				if (two.before(one)) {
					String temp;
					temp = slots.get(i);
					slots.set(i, slots.get(j));
					slots.set(j, temp);
				}

			}
		}

		return slots;
	}

	/**
	 * 0 is PackageManager.PERMISSION_GRANTED.
	 */
	private boolean hasPermission(Context context, String permName) {
		return ContextCompat.checkSelfPermission(context, permName) == 0;
	}

	/**
	 * 初始化SyllabusFlow
	 */
	private void initSyllabusFlow() {
		syllabusFlow.setFixFlag(false);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int mTouchSlop = configuration.getScaledTouchSlop();
		// A swipe must travel four times the system touch slop before the paging view starts
		// moving.
		syllabusFlow.setTouchSlop(mTouchSlop * 4);
		// One view per day page, each built with its page index and all created up front.
		for (int i = 0; i < MAX_SYLLABUS_PAGES; ++i) {
			TeaSyllabusView syllabusView = new TeaSyllabusView(context, i);
			syllabusViews[i] = syllabusView;
		}
		LessonContentAdapter adapter = new LessonContentAdapter(syllabusViews);
		// The paging view starts on page 45, today.
		syllabusFlow.setAdapter(adapter, 45);
		syllabusFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position, int direction) {
				// When a strip tap moves the pages, selectedIndex is already set, so a reported
				// switch posts nothing. Swipes change the page first and post message 0.
				if (selectedIndex != position) {
					handler.sendMessage(handler.obtainMessage(0, position));
				}
			}
		});
	}

	/**
	 * 添加课表
	 * 
	 * @param weekIndex
	 * @param tempClassOnWeek
	 * @param mCourseName
	 * @param mTeachBuildName
	 * @param mClassRoomName
	 * @param view
	 * @param cellData
	 * @return 始终为 -1
	 */
	private int addCourseCell(int weekIndex, String tempClassOnWeek,
			String mCourseName, String mTeachBuildName, String mClassRoomName,
			ViewGroup view, SchedData cellData) {
		// 单元格边框
		int borderWidth = 1;
		// 第Sth节,某天布局
		LinearLayout layoutItem = new LinearLayout(context);
		layoutItem.setOrientation(LinearLayout.VERTICAL);
		layoutItem.setGravity(Gravity.CENTER);

		// Each cell is cellHeightDp converted to pixels, minus the 1-pixel border. A cell plus its
		// 1-pixel divider therefore fill exactly one row step.
		LinearLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
				cellHeightDp, app.scale) - borderWidth);
		layoutParams.gravity = Gravity.CENTER;
		layoutItem.setLayoutParams(layoutParams);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils
						.dip2px(cellHeightDp, app.scale) - borderWidth);
		relativeLayout.setLayoutParams(relativeLayoutParams);

		// weekIndex is the row index here. Even rows are white and odd rows open_bg2, and because
		// every column uses the same row numbers, the stripes run straight across the grid.
		if (weekIndex % 2 == 0) {
			layoutItem.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			layoutItem.setBackgroundColor(getResources().getColor(
					R.color.open_bg2));
		}

		// 某天课程名称布局并且 点击事件
		TextView dayTopTextView = new TextView(context);
		// Ids follow the column's weekTag; the time column's tag is "月". onClick matches these
		// ids.
		if (tempClassOnWeek.contains("月"))
			dayTopTextView.setId(R.id.id_month_middle);
		else if (tempClassOnWeek.contains("周一"))
			dayTopTextView.setId(R.id.id_monday_top);
		else if (tempClassOnWeek.contains("周二"))
			dayTopTextView.setId(R.id.id_tuesday_top);
		else if (tempClassOnWeek.contains("周三"))
			dayTopTextView.setId(R.id.id_wednesday_top);
		else if (tempClassOnWeek.contains("周四"))
			dayTopTextView.setId(R.id.id_thursday_top);
		else if (tempClassOnWeek.contains("周五"))
			dayTopTextView.setId(R.id.id_friday_top);
		else if (tempClassOnWeek.contains("周六"))
			dayTopTextView.setId(R.id.id_saturday_top);
		else if (tempClassOnWeek.contains("周日"))
			dayTopTextView.setId(R.id.id_sunday_top);

		dayTopTextView.setTag(cellData);
		dayTopTextView.setGravity(Gravity.CENTER);
		dayTopTextView.setTextColor(Color.BLACK);
		// The time column is recognised by its container id. It shows the row's time label and
		// gets no click listener.
		if (view.getId() == R.id.classon_time_ll) {
			dayTopTextView.setText(timeSlots.get(weekIndex));
			LinearLayout.LayoutParams dataViewLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dataViewLayoutParams2.gravity = Gravity.CENTER;
			dayTopTextView.setLayoutParams(dataViewLayoutParams2);

			layoutItem.addView(dayTopTextView);
		} else {
			dayTopTextView.setOnClickListener(this);
			dayTopTextView.setText(mCourseName);
			dayTopTextView.setTextSize(12);
			dayTopTextView
					.setMaxLines(2);
			dayTopTextView
					.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams dataViewLayoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dataViewLayoutParams2.gravity = Gravity.CENTER;
			dayTopTextView.setLayoutParams(dataViewLayoutParams2);

			layoutItem.addView(dayTopTextView);

			// 某天教学楼、教室布局
			TextView dayBottomTextView = new TextView(context);
			if (tempClassOnWeek.contains("周一")) {
				dayBottomTextView.setId(R.id.id_monday_bottom);
				dayBottomTextView.setTag("周一classroomId");
			} else if (tempClassOnWeek.contains("周二")) {
				dayBottomTextView.setId(R.id.id_tuesday_bottom);
				dayBottomTextView.setTag("周二classroomId");
			} else if (tempClassOnWeek.contains("周三")) {
				dayBottomTextView.setId(R.id.id_wednesday_bottom);
				dayBottomTextView.setTag("周三classroomId");
			} else if (tempClassOnWeek.contains("周四")) {
				dayBottomTextView.setId(R.id.id_thursday_bottom);
				dayBottomTextView.setTag("周四classroomId");
			} else if (tempClassOnWeek.contains("周五")) {
				dayBottomTextView.setId(R.id.id_friday_bottom);
				dayBottomTextView.setTag("周五classroomId");
			} else if (tempClassOnWeek.contains("周六")) {
				dayBottomTextView.setId(R.id.id_saturday_bottom);
				dayBottomTextView.setTag("周六classroomId");
			} else if (tempClassOnWeek.contains("周日")) {
				dayBottomTextView.setId(R.id.id_sunday_bottom);
				dayBottomTextView.setTag("周日classroomId");
			}
			// This setTag replaces the string tag set just above, so onClick reads a SchedData
			// from both text views.
			dayBottomTextView.setTag(cellData);
			dayBottomTextView.setOnClickListener(this);
			dayBottomTextView.setGravity(Gravity.CENTER);
			dayBottomTextView.setTextSize(12);
			dayBottomTextView.setTextColor(Color.BLACK);
			// The building-and-room line stays blank for empty rows, whose building name is "".
			if (!mTeachBuildName.equals("")) {
				dayBottomTextView.setText(mTeachBuildName + "\n" + "-" + "\n"
						+ mClassRoomName);
			}
			LinearLayout.LayoutParams dataViewLayoutParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dataViewLayoutParams3.gravity = Gravity.CENTER;
			dayBottomTextView.setLayoutParams(dataViewLayoutParams3);

			layoutItem.addView(dayBottomTextView);
		}

		// 上课标记图标（未加入布局）
		ImageView iv_topan_top = new ImageView(context);
		iv_topan_top.setImageResource(R.drawable.icon_classon);

		RelativeLayout.LayoutParams layoutIv_topan = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutIv_topan.addRule(RelativeLayout.ALIGN_RIGHT);
		iv_topan_top.setLayoutParams(layoutIv_topan);
		// Only layoutItem is placed into relativeLayout; the icon built above is not added.
		relativeLayout.addView(layoutItem);

		view.addView(relativeLayout);
		// The caller compares the result with -1; with this value rows advance one at a time.
		return -1;
	}

	/**
	 * 添加一条分隔线
	 * 
	 * @param view
	 */
	private void addDivider(ViewGroup view) {
		// A 1-pixel full-width line in line_color, added below every cell.
		TextView lineTextView = new TextView(context);
		LinearLayout.LayoutParams dataViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		dataViewLayoutParams.gravity = Gravity.CENTER;
		lineTextView.setBackgroundResource(R.color.line_color);
		lineTextView.setLayoutParams(dataViewLayoutParams);
		view.addView(lineTextView);
	}

	/**
	 * 更新标题
	 */
	private void updateWeekTitle(String weekCode) {
		// Shows "第N周" and adds "(有课)" when weekCode appears in the comma-separated classOnWeek:
		// with "1,3,5" and code "3" it shows "第3周 (有课)". The split array is kept in classOnWeeks
		// for the week picker.
		if (!classOnWeek.equals("") && classOnWeek != null) {
			classOnWeeks = classOnWeek.split(",");
			for (int i = 0; i < classOnWeeks.length; i++) {
				// A match stops the loop. Each non-matching pass writes the plain title, so when
				// nothing matches the plain title is what remains.
				if (classOnWeeks[i].equals(weekCode)) {
					titleBar.setMessage("第" + weekCode + "周 (有课)");
					return;
				} else {
					titleBar.setMessage("第" + weekCode + "周");
				}

			}
		} else {
			titleBar.setMessage("第" + weekCode + "周");
		}
	}

	/**
	 * 初始化BAR
	 */
	private void initTitleBar() {
		titleBar = (TitleNavBarView) rootView
				.findViewById(R.id.titleNavBarView);
		titleBar.setMessage("课表");
		titleBar.setTouping_ImageVisibility(View.INVISIBLE);
		// The right button opens the host activity's popup menu.
		titleBar.setOkButton("", R.drawable.btn_more_xml, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainTeacherActivity) context).showPopupWindow(v);
			}
		});

		titleBar.setTv_day_weekVisibility(View.VISIBLE);
		titleBar.setDayWeekOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				switchViewMode();
			}
		});

		titleBar.setmMessageOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// (日命令)不弹选择框
				// The week picker opens only in week mode, once week data has arrived. In day mode
				// the title reads "课表".
				if (titleBar.getMessageTextView().getText().toString()
						.equals("课表") || allWeekData == null
						|| allWeekData.size() == 0) {
					return;
				}

				// One label per week, in weekData order, so the dialog position equals the week
				// index. A label looks like "本周 (有课) MM-dd～MM-dd".
				List<String> weeks = new ArrayList<String>();
				for (int i = 0; i < allWeekData.get(0).getWeekData().size(); i++) {
					String str = new String();
					String mWeekCode = allWeekData.get(0).getWeekData().get(i)
							.getWeekCode();
					// classOnWeeks was filled by updateWeekTitle from the same class-week string.
					// The inner loop stops at a matching code; without a match, the label from the
					// last pass stays. Today's week uses "本周" instead of "第N周".
					if (!allWeekData.get(0).getClassOnWeek().equals("")
							&& allWeekData.get(0).getClassOnWeek() != null) {
						for (int j = 0; j < classOnWeeks.length; j++) {
							if (allWeekData.get(0).getTodayWeek()
									.equals(mWeekCode)) {
								if (classOnWeeks[j].equals(mWeekCode)) {
									str = "本周 (有课) " + getWeekRangeLabel(i);
									break;
								} else {
									str = "本周 " + getWeekRangeLabel(i);
								}
							} else {
								if (classOnWeeks[j].equals(mWeekCode)) {
									str = "第" + mWeekCode + "周 (有课) "
											+ getWeekRangeLabel(i);
									break;
								} else {
									str = "第" + mWeekCode + "周 "
											+ getWeekRangeLabel(i);
								}
							}
						}

					} else {
						str = "第" + mWeekCode + "周 " + getWeekRangeLabel(i);
					}
					weeks.add(str);
				}

				if (allWeekData.get(0).getWeekData().size() == 0
						|| allWeekData.get(0).getWeekData() == null) {
					return;
				}

				// Dialog header: for today's week, "本周" plus "(有课)" if the week is listed, then
				// the date range. If classOnWeeks is null or empty, the prefix is empty. Other
				// weeks use the current title text plus the range.
				String allWeekCode = allWeekData.get(0).getWeekData()
						.get(currentWeekIndex).getWeekCode();

				if (allWeekData.get(0).getTodayWeek().equals(allWeekCode)) {
					if (allWeekData.get(0).getTodayWeek().equals(allWeekCode)) {
						String titleMessage = "";
						if (classOnWeeks != null && classOnWeeks.length != 0) {
							for (int i = 0; i < classOnWeeks.length; i++) {
								if (allWeekCode.equals(classOnWeeks[i])) {
									titleMessage = "本周 (有课) ";
									break;
								}
								titleMessage = "本周 ";
							}
						}

						showWeekSelectDialog(weeks, titleMessage
								+ getWeekRangeLabel(currentWeekIndex));
					}
					return;
				}
				showWeekSelectDialog(weeks, titleBar.getMessageTextView()
						.getText().toString()
						+ " " + getWeekRangeLabel(currentWeekIndex));

			}
		});
	}

	/**
	 * 从 yyyyMMdd 日期中取出月份
	 * 
	 * @param time
	 * @return
	 */
	public String getMonthDate(String time) {
		return DateUtils.dateFormat(time, "yyyyMMdd", "MM");
	}

	/**
	 * Takes characters 5 to 9 of the "yyyy-MM-dd" begin and end dates, giving "MM-dd～MM-dd". A
	 * missing or short date yields "".
	 */
	private String getWeekRangeLabel(int weekIndex) {
		String beginDate = allWeekData.get(0).getWeekData().get(weekIndex)
				.getBeginDate();
		String endDate = allWeekData.get(0).getWeekData().get(weekIndex)
				.getEndDate();
		if (beginDate == null || beginDate.length() < 10 || endDate == null
				|| endDate.length() < 10) {
			return "";
		}
		return beginDate.substring(5, 10) + "～" + endDate.substring(5, 10);
	}

	/**
	 * 填充周课表课程
	 * 
	 * @param schedDatas
	 * @param rows
	 * @param weekTag
	 * @param todayDateStr
	 * @param view
	 */
	private void fillScheduleColumn(
			List<GetTeacherCourseSchedWeek.SchedData> schedDatas, int rows,
			String weekTag, String todayDateStr, ViewGroup view) {

		List<GetTeacherCourseSchedWeek.SchedData> bufferSchedDatas = new ArrayList<GetTeacherCourseSchedWeek.SchedData>();
		// A column with no lessons gets rows empty cells, each followed by a divider.
		if (schedDatas == null || schedDatas.size() == 0) {
			for (int i = 0; i < rows; i++) {
				int result = addCourseCell(i, weekTag, "", "", "", view, null);
				if (-1 != result) {
					i = result;
				}
				addDivider(view);
			}
			return;
		} else {
			for (int i = 0; i < schedDatas.size(); i++) {
				bufferSchedDatas.add(schedDatas.get(i));
			}
		}

		// cellData is shared by all columns and is reset here to one blank entry per time slot,
		// which matches the row count used below.
		cellData.clear();
		GetTeacherCourseSchedWeek.SchedData patterns;
		for (int i = 0; i < timeSlots.size(); i++) {
			patterns = new GetTeacherCourseSchedWeek.SchedData();
			patterns.setCourseName("");
			patterns.setClassroomName("");
			patterns.setTeachBuildName("");
			cellData.add(patterns);
		}

		// A lesson fills the row whose label has both the same begin and the same end time; rows
		// were built from these same times. If two lessons on one day share both times, the later
		// one overwrites the earlier.
		for (int i = 0; i < schedDatas.size(); i++) {
			for (int j = 0; j < timeSlots.size(); j++) {
				if (!ToastUtils.isStringLegal(schedDatas.get(i)
						.getClassBeginTime())
						|| !ToastUtils.isStringLegal(schedDatas.get(i)
								.getClassEndTime()))
					continue;
				String minClassBeginTimes = schedDatas.get(i)
						.getClassBeginTime().substring(11, 16);
				String mMaxClassEndTimes = schedDatas.get(i).getClassEndTime()
						.substring(11, 16);
				// Labels are "HH:mm\n|\nHH:mm": characters 0 to 4 hold the begin time and 8 to 12
				// the end time. "08:00\n|\n09:40" gives "08:00" and "09:40".
				String mBeginTimes = timeSlots.get(j).substring(0, 5);
				String mEndTimes = timeSlots.get(j).substring(8, 13);
				if (mBeginTimes.equals(minClassBeginTimes)
						&& mEndTimes.equals(mMaxClassEndTimes)) {
					cellData.set(j, schedDatas.get(i));
				}
			}
		}

		// The caller passes timeSlots.size() as rows, which is the length of cellData, so every
		// get stays in range.
		for (int i = 0; i < rows; i++) {
			GetTeacherCourseSchedWeek.SchedData data = cellData.get(i);
			int result = addCourseCell(i, weekTag, data.getCourseName(),
					data.getTeachBuildName(), data.getClassroomName(), view,
					data);
			if (-1 != result) {
				i = result;
			}
			addDivider(view);
		}
	}

	/**
	 *
	 * 初始化DAY Flow控件
	 */
	private void initDayScroll() {
		// days must exist before the adapter is created around it.
		initDays();
		dayAdapter = new DayAdapter(context, days);
		dayScrollView.setAdapter(dayAdapter, dayAdapter.getCount(), 0, 0, 0);
		dayScrollView.initSelectView(selectedIndex + 4);
		dayScrollView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A strip tap sets selectedIndex first, then scrolls the paging view and schedules
				// the reload for 800 ms later.
				if (selectedIndex != position) {
					selectedIndex = position;
					updateSelectState(position);
					syllabusFlow.moveSmoothScroll(position);
					scheduleReload();
				}
			}
		});
	}

	/**
	 * 获取相对今天偏移若干天的日期
	 *
	 * @param offset
	 *            相对于现在的偏移量。 如offset = 2则返回现在的后2天日期。
	 * @return
	 */
	private Date getDateByOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so a day of month outside the month rolls over. On the
		// 10th, offset -45 sets day -35, which resolves to 45 days earlier in a previous month.
		calendar.set(Calendar.DAY_OF_MONTH, day + offset);
		Date date = calendar.getTime();
		return date;
	}

	/**
	 * 周期刷新课表
	 */
	private void periodicRefresh() {

		String nowDateString = getTodayDateString();
		if (app != null && app.lastDateString != null) {
			// On a date change, all pages are marked unloaded and days is rebuilt around the new
			// today. The strip is then redrawn and the selected page reloaded with toasts.
			if (!nowDateString.equals(app.lastDateString)) {
				app.lastDateString = nowDateString;
				for (int i = 0; i < loadedFlags.length; ++i) {
					loadedFlags[i] = false;
				}
				initDays();
				dayAdapter.notifyDataSetChanged();
				dayScrollView.fullLayout();
				// 更新当前pageView
				loadLessons(app.sUser.id,
						days.get(selectedIndex).date);
			}
		} else {
			// With no stored date, every tick after the first silently reloads the selected day.
			if (!firstLaunch) {
				getLessonData(
						app.getCurrentUserId(),
						days.get(selectedIndex).date, true);
			}
		}
		// Cleared after the first tick, so the branch above skips only that tick.
		firstLaunch = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity context) {
		// context and activity are stored first; the application then comes from getActivity().
		// calendarHelper is created here because weekHandler uses it when adding reminders.
		super.onAttach(context);
		this.context = context;
		this.activity = (MainTeacherActivity) context;
		app = (SchoolApplication) getActivity().getApplication();
		sessionManager = DebugLogger.getInstance(this.context);
		calendarHelper = new CalendarHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews enters week mode and sends its first request. lastDateString is then set to
		// today, so the timer sees no date change at first.
		rootView = inflater.inflate(R.layout.fragment_classroom, container,
				false);
		initViews(rootView);
		activity.setTips(0);
		app.lastDateString = getTodayDateString();
		return rootView;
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
	public void onStart() {
		super.onStart();
	}

	/**
	 * Scrolls the strip to the position, then marks that day selected.
	 */
	public void updateScrollState(int position) {
		dayScrollView.showSelectView(position);
		updateSelectState(position);
	}

	/**
	 * Exactly one day is marked selected, then the adapter and the strip are redrawn.
	 */
	public void updateSelectState(int position) {
		for (int i = 0; i < days.size(); ++i) {
			if (i == position) {
				days.get(i).selected = true;
			} else {
				days.get(i).selected = false;
			}
		}
		dayAdapter.notifyDataSetChanged();
		dayScrollView.fullLayout();
	}
}
