/*
 * Builds a teacher-facing statistics dashboard for one course, identified by the "courseId"
 * argument. onCreateView binds every view, then starts five asynchronous requests through
 * ClientSession: course summary, weekly learning activity, attendance, classroom questions and
 * video totals. Each listener stores its result in a field and posts a numbered message to the
 * handler, whose switch fills text views and builds the MPAndroidChart and ChartView charts on the
 * handler's thread. The last/this/next week buttons shift weekOffset, rebuild dateLabels and
 * re-request activity data, and latestDateRange lets only the newest week's data reach the chart.
 * The field each message case reads must be set before that message is sent.
 */
package com.talsarel.school.teacher.course.bigdata.accounted;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.teacher.course.bigdata.ChartView;
import com.talsarel.school.teacher.course.bigdata.adapter.CoursewareTopAdapter;
import com.talsarel.school.teacher.course.bigdata.adapter.NoteTopAdapter;
import com.talsarel.school.teacher.course.data.CourseDetailRequest;
import com.talsarel.school.teacher.course.data.CourseInfoRequest;
import com.talsarel.school.teacher.course.data.CourseSearchRequest;
import com.talsarel.school.teacher.course.data.CourseStudentsRequest;
import com.talsarel.school.teacher.course.data.CourseSummaryRequest;
import com.talsarel.school.teacher.entitys.CourseStatistics;
import com.talsarel.school.teacher.entitys.SignStatistics;
import com.talsarel.school.teacher.entitys.VideoStats;
import com.talsarel.school.net.response.ObjectResponse;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 功   能: 课程数据概览
 */
public class CourseOverviewFragment extends Fragment implements View.OnClickListener
{
	private SchoolApplication app;
	/**
	 * Read from the "courseId" argument and passed to every request; stays null when the fragment
	 * has no arguments.
	 */
	private String courseId;
	/**
	 * Set in onAttach and used for adapters, toasts, colour lookups and inflating question rows.
	 */
	private Context context;
	/**
	 * Starts as an empty object and is replaced by the summary response before message 1 fills the
	 * header, courseware, note and radar sections from it.
	 */
	private CourseStatistics courseDetail = new CourseStatistics();
	/**
	 * attendanceStatistics and classStatistics stay null until their responses arrive, so messages
	 * 5 and 2 are only sent after assignment; questionStatistics starts empty and is replaced by
	 * the question response.
	 */
	private SignStatistics attendanceStatistics/*出勤率数据*/, questionStatistics = new SignStatistics() /*提问数据*/, classStatistics /*学习活跃度*/;
	/**
	 * Set only when the video request returns data; only message 7 reads it.
	 */
	private VideoStats videoStatistics;
	/**
	 * One label per day of the selected week in "MM.dd" form, rebuilt by loadWeekData before each
	 * activity request and matched against response dates in setupLearningActiveChart.
	 */
	private List<String> dateLabels = new ArrayList<String>();

	// 上方课程简要信息
	private TextView tvCourseName /*课程名称*/, tvClassName /*班级名称*/, tvClassPeople /*班级人数*/, tvAllSectionNum /*共计节*/, tvAlreadySectionNum /*已上节*/, tvCourseAttendanceRate /*出勤率*/,
			tvVideoCourseNum /*视频*/, tvNoteNum /*笔记*/, tvCoursewareCount /*课件*/, tvQuestionAnswerRate /*提问回答率*/, tvQuestionRightRate /*提问答对率*/, tvTestAnswerRate /*测试回答率*/,
			tvTestRightRate /*测试答对率*/;

	// 全局信息-学习活跃度
	private TextView tvCoverStudents /*覆盖学生数*/, tvAllLoginCount /*总登录次数*/, tvAllLearnCount /*总学习次数*/, tvWeekLast, tvWeekThis, tvWeekNext;
	private LineChart learningActiveChart; // 课程学习活跃度-折线图

	// 全局信息-学生学习度
	private TextView tvVideoMinutes /*课堂视频*/, tvQuestionMinutes /*课堂提问*/, tvExamMinutes /*课堂测验*/, tvCoursewareMinutes /*课堂课件*/;
	/**
	 * Radar of four study-time values, filled by showLearningTimeStatistics.
	 */
	private ChartView chartLearningTime; // 课程学习时长-雷达图

	// 全局信息-学生数据参与度
	private TextView tvNotesNum /*学生笔记*/, tvClassVideoNum /*课堂视频*/, tvQuestionNum /*课堂提问*/, tvTestNum /*课堂测验*/, tvHomeworkNum /*课堂作业*/, tvCoursewareNum /*课堂课件*/;
	/**
	 * Radar of six participation counts, filled by showNoteStatistics.
	 */
	private ChartView chartLearningNum; // 学生数据参与度-雷达图

	// 出勤统计
	private BarChart attendanceBarChart; /*出勤统计*/
	private TextView tvStuAllCount /*学生总人数*/, tvShouldAttendCount /*应出勤*/, tvActualAttendCount /*实际出勤*/, tvAttendanceRate /*出勤率*/;

	private TextView tvVideoAllCount /*视频总数*/, tvVideoAccessCount /*访问数*/, tvVideoLearningTime /*学习时长*/, tvVideoDownloadCount /*下载次数*/, tvVideoShareCount /*分享次数*/;// 课堂视频
	private TextView tvVideoLastWeek, tvVideoThisWeek, tvVideoNextWeek;
	private LineChart videoLineChart; // 上课次数-折线图
	/**
	 * Parent of the video line chart; hidden with the attendance chart on message 4, since both
	 * charts are drawn from attendance data.
	 */
	private RelativeLayout videoChartLayout;

	// 课堂课件
	private NoScrollListView listCoursewareReference /*课件引用排序*/, listCoursewareDownload /*课件下载排序*/;
	/**
	 * Created in message 1 only when the matching top list in the summary is non-null; otherwise
	 * the list gets no adapter.
	 */
	private CoursewareTopAdapter referenceAdapter, downloadAdapter;
	private TextView tvCoursewareUploadNum /*上传个数*/, tvCoursewareAccessNum /*访问个数*/, tvCoursewareDownloadNum /*下载个数*/, tvCoursewareShareNum /*分享次数*/, tvCoursewareReferenceNum /*引用个数*/,
			tvPreviewCount /*预习次数*/, tvInteractiveCount /*互动次数*/, tvNotesCount /*笔记人数*/, tvCommentsCount /*评论次数*/, tvLikeCount /*点赞次数*/;

	// 学生笔记
	private NoScrollListView listNoteComments /*笔记评论排序*/, listNoteLikes /*笔记点赞排序*/;
	private NoteTopAdapter noteCommentAdapter, noteLikeAdapter;

	// 课堂提问
	private CombinedChart questionChart; // 课堂提问-组合图
	/**
	 * Receives one inflated row per question data item from addQuestionRows.
	 */
	private LinearLayout questionRowsLayout;
	/**
	 * Hidden together with questionChartLayout on message 8.
	 */
	private LinearLayout questionScrollView;
	private RelativeLayout questionChartLayout;

	/**
	 * Week shift passed to ToastUtils.getLastTimeInterval: "the" resets it to 0, "last" adds 1 and
	 * "next" subtracts 1, so two "last" clicks then one "next" leave it at 1.
	 */
	private int weekOffset = 0;

	/**
	 * Date range of the most recent activity request; only its response is shown.
	 */
	private String latestDateRange;

	/**
	 * Stores the activity as the context used throughout; onCreateView casts its application
	 * context, which works because onAttach runs before onCreateView.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		context = activity;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent; every lookup in bindViews searches this view.
		View view = inflater.inflate(R.layout.fragment_tea_course_overview, null);
		app = (SchoolApplication) context.getApplicationContext();

		// Missing arguments leave courseId null, which is still passed to each request.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			courseId = bundle.getString("courseId");
		}

		// Views must be bound before any request starts, since every handler case writes straight
		// into these fields.
		bindViews(view); // 绑定控件
		requestCourseDetail();
		setWeekClickListeners(); // 绑定点击事件
		// "the" resets weekOffset to 0 and issues the first activity request for the current week.
		loadWeekData("the"); // 加载日期
		requestAttendance(); // 出勤数据
		requestQuestionStatistics(); // 课堂提问
		requestVideoStatistics(); // 课程视频
		return view;
	}

	/**
	 * Looks up every text view, chart, list and layout once; an id absent from
	 * fragment_tea_course_overview leaves its field null.
	 */
	private void bindViews(View view)
	{
		tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
		tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
		tvClassPeople = (TextView) view.findViewById(R.id.tv_class_people);
		tvAllSectionNum = (TextView) view.findViewById(R.id.tv_all_section_num);
		tvAlreadySectionNum = (TextView) view.findViewById(R.id.tv_already_section_num);
		tvCourseAttendanceRate = (TextView) view.findViewById(R.id.tv_attendance_rate);
		tvVideoCourseNum = (TextView) view.findViewById(R.id.tv_video_course_num);
		tvNoteNum = (TextView) view.findViewById(R.id.tv_note_num);
		tvCoursewareCount = (TextView) view.findViewById(R.id.tv_courseware_num);
		tvQuestionAnswerRate = (TextView) view.findViewById(R.id.tv_question_answer_rate);
		tvQuestionRightRate = (TextView) view.findViewById(R.id.tv_question_right_rate);
		tvTestAnswerRate = (TextView) view.findViewById(R.id.tv_test_answer_rate);
		tvTestRightRate = (TextView) view.findViewById(R.id.tv_test_right_rate);

		tvCoverStudents = (TextView) view.findViewById(R.id.tv_cover_students);
		tvAllLoginCount = (TextView) view.findViewById(R.id.tv_all_login_num);
		tvAllLearnCount = (TextView) view.findViewById(R.id.tv_all_learn_num);
		tvWeekLast = (TextView) view.findViewById(R.id.tv_learning_active_last_week);
		tvWeekThis = (TextView) view.findViewById(R.id.tv_learning_active_the_week);
		tvWeekNext = (TextView) view.findViewById(R.id.tv_learning_active_next_week);
		learningActiveChart = (LineChart) view.findViewById(R.id.learning_active_linechart);

		chartLearningTime = (ChartView) view.findViewById(R.id.chartview_learning_time);
		tvVideoMinutes = (TextView) view.findViewById(R.id.tv_learning_time_video);
		tvQuestionMinutes = (TextView) view.findViewById(R.id.tv_learning_time_question);
		tvExamMinutes = (TextView) view.findViewById(R.id.tv_learning_time_test);
		tvCoursewareMinutes = (TextView) view.findViewById(R.id.tv_learning_time_courseware);

		chartLearningNum = (ChartView) view.findViewById(R.id.chartview_learning_num);
		tvNotesNum = (TextView) view.findViewById(R.id.tv_learning_num_notes);
		tvClassVideoNum = (TextView) view.findViewById(R.id.tv_learning_num_classvideo);
		tvQuestionNum = (TextView) view.findViewById(R.id.tv_learning_num_question);
		tvTestNum = (TextView) view.findViewById(R.id.tv_learning_num_test);
		tvHomeworkNum = (TextView) view.findViewById(R.id.tv_learning_num_homework);
		tvCoursewareNum = (TextView) view.findViewById(R.id.tv_learning_num_courseware);

		attendanceBarChart = (BarChart) view.findViewById(R.id.barchart_attendance_statistical);
		tvStuAllCount = (TextView) view.findViewById(R.id.tv_statistical_stu_all_num);
		tvShouldAttendCount = (TextView) view.findViewById(R.id.tv_statistical_shouldbe_attendance);
		tvActualAttendCount = (TextView) view.findViewById(R.id.tv_statistical_ctual_attendance);
		tvAttendanceRate = (TextView) view.findViewById(R.id.tv_statistical_attendance_rate);

		tvVideoAllCount = (TextView) view.findViewById(R.id.tv_class_video_all_count);
		tvVideoAccessCount = (TextView) view.findViewById(R.id.tv_class_video_access_num);
		tvVideoLearningTime = (TextView) view.findViewById(R.id.tv_class_video_learning_time);
		tvVideoDownloadCount = (TextView) view.findViewById(R.id.tv_class_video_download_count);
		tvVideoShareCount = (TextView) view.findViewById(R.id.tv_class_video_share_count);
		tvVideoLastWeek = (TextView) view.findViewById(R.id.tv_class_video_last_week); // 课堂视频-上周
		tvVideoThisWeek = (TextView) view.findViewById(R.id.tv_class_video_the_week); // 本周
		tvVideoNextWeek = (TextView) view.findViewById(R.id.tv_class_video_next_week); // 下周
		videoLineChart = (LineChart) view.findViewById(R.id.course_video_linechart);
		videoChartLayout = (RelativeLayout) view.findViewById(R.id.rl_course_video_linechart);

		// 课堂课件
		listCoursewareReference = (NoScrollListView) view.findViewById(R.id.mylistview_class_courseware_reference);
		listCoursewareDownload = (NoScrollListView) view.findViewById(R.id.mylistview_class_courseware_download);
		tvCoursewareUploadNum = (TextView) view.findViewById(R.id.tv_class_courseware_upload_num);
		tvCoursewareAccessNum = (TextView) view.findViewById(R.id.tv_class_courseware_access_num);
		tvCoursewareDownloadNum = (TextView) view.findViewById(R.id.tv_class_courseware_download_num);
		tvCoursewareShareNum = (TextView) view.findViewById(R.id.tv_class_courseware_share_num);
		tvCoursewareReferenceNum = (TextView) view.findViewById(R.id.tv_class_courseware_reference_num);
		tvPreviewCount = (TextView) view.findViewById(R.id.tv_class_courseware_preview_count);
		tvInteractiveCount = (TextView) view.findViewById(R.id.tv_class_courseware_interactive_count);
		tvNotesCount = (TextView) view.findViewById(R.id.tv_class_courseware_notes_count);
		tvCommentsCount = (TextView) view.findViewById(R.id.tv_class_courseware_comments_count);
		tvLikeCount = (TextView) view.findViewById(R.id.tv_class_courseware_give_like_count);

		// 学生笔记
		listNoteComments = (NoScrollListView) view.findViewById(R.id.mylistview_stu_notes_comments);
		listNoteLikes = (NoScrollListView) view.findViewById(R.id.mylistview_stu_notes_give_like);

		// 课堂提问
		questionChart = (CombinedChart) view.findViewById(R.id.CombinedChart_class_question);
		questionRowsLayout = (LinearLayout) view.findViewById(R.id.linearLayout_HorizontalScrollView);
		questionScrollView = (LinearLayout) view.findViewById(R.id.linearLayout_question_scrollView);
		questionChartLayout = (RelativeLayout) view.findViewById(R.id.rl_question_combinechart);
		
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * listeners only post codes and all view changes run on that thread. Codes: 0 summary error, 1
	 * summary ready, 2 activity ready, 3 summary empty or activity empty/failed, 4 attendance
	 * missing, 5 attendance ready, 6 questions ready, 7 videos ready, 8 questions missing; other
	 * values are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Sent only by the summary error listener; both radar charts are hidden because
				// they are drawn from the summary.
				case 0: // 获取课程详情失败
					ToastUtils.showCustomTextToast(context, "暂无该课程信息");
					chartLearningTime.setVisibility(View.GONE);
					chartLearningNum.setVisibility(View.GONE);
					break;
				// Reads courseDetail, which the summary listener assigned just before sending this
				// code; each figure is the raw getter value with its unit appended.
				case 1: // 获取课程详情,绘制雷达图
					tvCourseName.setText(courseDetail.getCourseName()); // 课程名称
					tvClassName.setText(courseDetail.getClasses()); // 班级名称
					tvClassPeople.setText(courseDetail.getClassSize() + "人"); // 班级总人数
					tvAllSectionNum.setText(courseDetail.getCourseCharacters() + "次"); // 上课次数-总
					tvAlreadySectionNum.setText(courseDetail.getCourseCharactersOver() + "次"); // 上课次数-已上
					tvCourseAttendanceRate.setText(courseDetail.getSignRate() + "%"); // 出勤率
					tvVideoCourseNum.setText(courseDetail.getVideoCount() + "节");// 课堂视频
					tvNoteNum.setText(courseDetail.getNoteCount() + "条"); // 笔记数
					
					tvCoursewareCount.setText(courseDetail.getCoursewareCount() + "个"); // 课件数
					tvQuestionAnswerRate.setText(courseDetail.getQuestionAnswerRate() + "%"); // 提问回答率
					tvQuestionRightRate.setText(courseDetail.getQuestionTrueRate() + "%"); // 提问答对率
					tvTestAnswerRate.setText(courseDetail.getExamAnswerRate() + "%"); // 测试回答率
					tvTestRightRate.setText(courseDetail.getExamTrueRate() + "%"); // 测试答对率

					// 课堂课件
					tvCoursewareUploadNum.setText(courseDetail.getCoursewareUploadCount() + "条"); // 课堂课件-上传数量
					tvCoursewareAccessNum.setText(courseDetail.getCoursewarePlayCount() + "次"); // 课堂课件-总访问
					tvCoursewareDownloadNum.setText(courseDetail.getCoursewareDownCount() + "次"); // 课堂课件-总下载
					tvCoursewareShareNum.setText(courseDetail.getCoursewareShareCount() + "次"); // 课堂课件-总分享
					tvCoursewareReferenceNum.setText(courseDetail.getCoursewareRefCount() + "次"); // 课堂课件-总引用

					// 课件引用排序
					if (courseDetail.getCoursewareRefTopInfo() != null)
					{
						// Each adapter receives the whole summary object and a label string, not
						// the list checked just above.
						referenceAdapter = new CoursewareTopAdapter(context, courseDetail, "引用");
						listCoursewareReference.setAdapter(referenceAdapter);
					}

					// 课件下载排序
					if (courseDetail.getCoursewareDownTopInfo() != null)
					{
						downloadAdapter = new CoursewareTopAdapter(context, courseDetail, "下载");
						listCoursewareDownload.setAdapter(downloadAdapter);
					}

					// 笔记评论排序
					if (courseDetail.getNoteCommentTopInfo() != null)
					{
						noteCommentAdapter = new NoteTopAdapter(context, courseDetail, "评论");
						listNoteComments.setAdapter(noteCommentAdapter);
					}

					// 笔记点赞排序
					if (courseDetail.getNoteLikeTopInfo() != null)
					{
						noteLikeAdapter = new NoteTopAdapter(context, courseDetail, "点赞");
						listNoteLikes.setAdapter(noteLikeAdapter);
					}

					tvPreviewCount.setText(courseDetail.getPreviewCount() + "条"); // 预习次数
					tvInteractiveCount.setText(courseDetail.getTeaToStuInteractionCount() + "次"); // 互动次数
					tvNotesCount.setText(courseDetail.getStuNoteCount() + "人"); // 课堂笔记-笔记人数
					tvCommentsCount.setText(courseDetail.getStuCourseNoteCommentCount() + "次"); // 课堂笔记-评论次数
					tvLikeCount.setText(courseDetail.getStuCourseNoteLikeCount() + "次"); // 课堂笔记-点赞次数

					// Each helper fills its own text views, reads them back as radar values, and
					// hides its chart when the total is zero.
					showLearningTimeStatistics(); // 画课程学习时长雷达图
					showNoteStatistics(); // 画学生数据参与度雷达图
					break;
				// classStatistics is assigned only when the response's range still equals
				// latestDateRange.
				case 2: // 获取学习活跃度
					tvCoverStudents.setText(classStatistics.getClassSize() + "人"); // 覆盖学生数
					tvAllLoginCount.setText(classStatistics.getAllCount() + "次"); // 总登录次数
					tvAllLearnCount.setText(classStatistics.getStudyCount() + "次"); // 总学习次数
					// Plots against dateLabels, which loadWeekData built for the same week before
					// sending the request.
					setupLearningActiveChart(); // 画学习活跃度折线图

					break;
				// Shared by an empty summary response and by an empty or failed activity response,
				// so either one hides both radar charts and sets the week chart's empty text.
				case 3: // 暂无数据
					ToastUtils.showCustomTextToast(context, "暂无该课程信息");
					learningActiveChart.setNoDataText("本周无数据");
					learningActiveChart.invalidate();
					chartLearningTime.setVisibility(View.GONE);
					chartLearningNum.setVisibility(View.GONE);
					break;
				// Both charts are drawn from attendance data, so both are hidden together.
				case 4: // 无出勤数据
					attendanceBarChart.setVisibility(View.GONE);
					videoChartLayout.setVisibility(View.GONE);
					break;
				case 5: // 获取出勤数据
					tvStuAllCount.setText(attendanceStatistics.getStuCount() + "人");
					tvAttendanceRate.setText(attendanceStatistics.getSignRate() + "%");
					tvShouldAttendCount.setText(attendanceStatistics.getShouldSign() + "次");
					tvActualAttendCount.setText(attendanceStatistics.getRealSign() + "次");
					// The same attendance entries feed both the bar chart and the video line
					// chart.
					setupAttendanceChart();
					setupCourseVideoChart(); // 画课堂视频的折线图
					break;
				// Chart first, then the row table beneath it, both from questionStatistics.
				case 6: // 获取课堂提问数据
					setupQuestionChart(); // 设置课堂提问组合柱状图
					addQuestionRows();
					break;
				// Only the five totals are set; no chart is drawn from video data.
				case 7: // 获取课堂视频数据
					tvVideoAllCount.setText(videoStatistics.getVideoCount() + "条");
					tvVideoAccessCount.setText(videoStatistics.getVideoPlay() + "次");
					tvVideoLearningTime.setText(videoStatistics.getVideoTimes() + "分钟");
					tvVideoDownloadCount.setText(videoStatistics.getVideoDownload() + "次");
					tvVideoShareCount.setText(videoStatistics.getVideoShare() + "次");
					break;
				case 8: // 无课堂提问数据
					questionChartLayout.setVisibility(View.GONE);
					questionScrollView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Draws one bar per attendance data item at x index i, labelled with that item's date, with
	 * the value text hidden.
	 */
	private void setupAttendanceChart()
	{
		XAxis xAxis = attendanceBarChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 控制x轴落在什么样的位置
		xAxis.setDrawLabels(true);
		xAxis.setSpaceBetweenLabels(0);
		attendanceBarChart.getAxisRight().setEnabled(false); // 右侧坐标轴
		attendanceBarChart.getAxisLeft().setEnabled(true);

		ArrayList<BarEntry> vals1 = new ArrayList<BarEntry>();
		ArrayList<String> xLables = new ArrayList<String>();
		for (int i = 0; i < attendanceStatistics.getData().size(); i++)
		{
			xLables.add(attendanceStatistics.getData().get(i).getDate());
			// getCount must be a plain integer string; Integer.parseInt throws
			// NumberFormatException otherwise, and nothing here catches it.
			vals1.add(new BarEntry(Integer.parseInt(attendanceStatistics.getData().get(i).getCount()), i));
		}

		DataSet<BarEntry> set1 = new BarDataSet(vals1, "");
		attendanceBarChart.setBorderWidth(2);
		attendanceBarChart.setBorderColor(context.getResources().getColor(R.color.barchart_green));
		// Returning an empty string suppresses the value text above each bar.
		set1.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
			{
				return "";
			}
		});

		set1.setColor(context.getResources().getColor(R.color.green_15A260));
		ArrayList dataSets = new ArrayList();
		dataSets.add(set1);
		BarData leftAxis = new BarData(xLables, dataSets);
		attendanceBarChart.setData(leftAxis);

		attendanceBarChart.getLegend().setEnabled(false); // 设置标识

		XAxis xLabels = attendanceBarChart.getXAxis();
		xLabels.setDrawAxisLine(true);
		xLabels.setDrawGridLines(false);

		attendanceBarChart.setScaleEnabled(false);
		// Scaling by touch is off, so the chart is zoomed once to fit about seven bars across: 14
		// items give 14 / 7 = 2.0, a twofold horizontal zoom.
		float scale = attendanceStatistics.getData().size() / 7.0F;
		attendanceBarChart.zoom(scale, 1, 0, 0);
		attendanceBarChart.setDescription("");
		attendanceBarChart.setMaxVisibleValueCount(7);
		attendanceBarChart.setGridBackgroundColor(context.getResources().getColor(R.color.white));
		attendanceBarChart.invalidate();
	}

	/**
	 * Builds a combined chart on one x axis: stacked bars of answers per session and a line of
	 * answer rate on the right axis.
	 */
	private void setupQuestionChart()
	{
		questionChart.getXAxis().setDrawGridLines(false);
		questionChart.getXAxis().setDrawLabels(true);
		questionChart.getXAxis().setSpaceBetweenLabels(0);
		questionChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		// Returns each label unchanged, so the x labels are the raw getTime strings.
		questionChart.getXAxis().setValueFormatter(new XAxisValueFormatter()
		{
			@Override
			public String getXValue(String original, int index, ViewPortHandler viewPortHandler)
			{
				return original;
			}
		});

		List<BarEntry> yVals1 = new ArrayList<BarEntry>();
		List<String> xVals = new ArrayList<String>();
		for (int index = 0; index < questionStatistics.getData().size(); index++)
		{
			xVals.add(questionStatistics.getData().get(index).getTime());
			int realAnswerNum = Integer.parseInt(questionStatistics.getData().get(index).getRealAnswerNum());
			int shouldAnswerNum = Integer.parseInt(questionStatistics.getData().get(index).getShouldAnswerNum());
			// Answered is the bottom segment and unanswered the top, so the full height equals
			// shouldAnswerNum: 8 answered of 10 expected gives {8, 2}, a bar 10 high.
			yVals1.add(new BarEntry(new float[] { realAnswerNum, shouldAnswerNum - realAnswerNum }, index));
		}

		// The two colours set below apply to the two stack segments in order, the darker one to
		// the answered part.
		DataSet<BarEntry> set1 = new BarDataSet(yVals1, "");

		// 应答人数
		set1.setColors(new int[] { Color.parseColor("#008256"), Color.parseColor("#15A260") });
		set1.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
			{
				return "";
			}
		});

		BarData barData = new BarData();
		barData.addDataSet(set1);

		List<Entry> vals = new ArrayList<Entry>();
		for (int i = 0; i < questionStatistics.getData().size(); i++)
		{
			// getRealRate is parsed as a float and plotted against the right axis, whose maximum
			// is set to 100.
			vals.add(new Entry(Float.parseFloat(questionStatistics.getData().get(i).getRealRate()), i));
		}

		LineDataSet set2 = new LineDataSet(vals, "");
		set2.setColor(Color.parseColor("#DD7709"));
		set2.setCircleColor(Color.parseColor("#DD7709"));
		set2.setValueFormatter(new ValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
			{
				return "";
			}
		});
		set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
		set2.setLineWidth(1f);
		set2.setHighlightEnabled(false);

		LineData lineData = new LineData();
		lineData.addDataSet(set2);

		// Bar and line data both index into this one label list, so entry i of each shares x label
		// i.
		CombinedData combinedData = new CombinedData(xVals);

		questionChart.getLegend().setEnabled(false);
		questionChart.getAxisLeft().setAxisMaxValue(100);
		questionChart.getAxisRight().setAxisMaxValue(100);
		questionChart.getAxisRight().setDrawGridLines(false);
		questionChart.getAxisRight().setAxisMaxValue(100);
		// DecimalFormat "0.0" keeps one decimal place: 62.5 shows as "62.5%" and 40 as "40.0%".
		questionChart.getAxisRight().setValueFormatter(new YAxisValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, YAxis yAxis)
			{
				DecimalFormat format = new DecimalFormat("0.0");
				String answerRate = format.format(value);
				return answerRate + "%";
			}
		});

		// Setting the bar data and then the line data gives the combined chart both layers.
		combinedData.setData(barData);
		combinedData.setData(lineData);
		questionChart.setData(combinedData);
		questionChart.setScaleEnabled(false);
		// Same fit-about-seven zoom as the attendance chart; 21 sessions give a threefold zoom.
		float scale = questionStatistics.getData().size() / 7.0F;
		questionChart.zoom(scale, 1, 0, 0);
		questionChart.setMaxVisibleValueCount(10);
		questionChart.setGridBackgroundColor(Color.WHITE);
		questionChart.setDescription("");
		questionChart.invalidate();
	}

	/**
	 * Plots the attendanceStatistics counts per date as a line; it runs on message 5, when
	 * attendance data arrives.
	 */
	private void setupCourseVideoChart()
	{
		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		ArrayList<String> xLables = new ArrayList<String>();

		for (int i = 0; i < attendanceStatistics.getData().size(); i++)
		{
			// BarEntry extends Entry, so it fits this Entry list.
			vals1.add(new BarEntry(Integer.parseInt(attendanceStatistics.getData().get(i).getCount()), i));
			xLables.add(attendanceStatistics.getData().get(i).getDate());
		}

		LineDataSet set1;
		set1 = new LineDataSet(vals1, "");
		set1.setHighlightEnabled(false);
		set1.setColor(Color.parseColor("#15A260"));
		set1.setCircleColor(Color.parseColor("#15A260"));
		set1.setDrawValues(false);

		XAxis xAxis = videoLineChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(true);
		xAxis.setSpaceBetweenLabels(0);
		LineData data = new LineData(xLables, set1);
		// Auto-scaling fits the y axis to the entries visible after the zoom below.
		videoLineChart.setAutoScaleMinMaxEnabled(true);

		videoLineChart.setMaxVisibleValueCount(7);
		videoLineChart.getLegend().setEnabled(false); // 设置标识
		videoLineChart.setData(data);
		videoLineChart.setNoDataText("暂无数据");
		videoLineChart.setScaleEnabled(false);
		float scale = attendanceStatistics.getData().size() / 7.0F;
		videoLineChart.zoom(scale, 1, 0, 0);
		videoLineChart.getAxisLeft().setGridColor(context.getResources().getColor(R.color.huise_bg2));
		videoLineChart.setGridBackgroundColor(context.getResources().getColor(R.color.white));
		videoLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		videoLineChart.getAxisRight().setEnabled(false);
		videoLineChart.setDescription("");
		videoLineChart.invalidate();
	}

	/**
	 * Appends one inflated row per question item with date, expected, answered and rate strings as
	 * received; existing children stay, so each call adds a full new set.
	 */
	private void addQuestionRows()
	{
		for (int i = 0; i < questionStatistics.getData().size(); i++)
		{
			View item = LinearLayout.inflate(context, R.layout.adapter_tea_horizontalscrollview_question_item, null);
			TextView tvDate = (TextView) item.findViewById(R.id.tv_date);
			TextView tvShouldAnswerNum = (TextView) item.findViewById(R.id.tv_shouldbe_answer_num);
			TextView tvRealAnswerNum = (TextView) item.findViewById(R.id.tv_real_answer_num);
			TextView tvAnswerRate = (TextView) item.findViewById(R.id.tv_answer_rate);

			tvDate.setText(questionStatistics.getData().get(i).getTime()); // 日期
			tvShouldAnswerNum.setText(questionStatistics.getData().get(i).getShouldAnswerNum()); // 应回答
			tvRealAnswerNum.setText(questionStatistics.getData().get(i).getRealAnswerNum()); // 已回答
			tvAnswerRate.setText(questionStatistics.getData().get(i).getRealRate());
			questionRowsLayout.addView(item);
		}
	}

	/**
	 * Turns a week command into a date range: adjusts weekOffset, gets a "start,end" string from
	 * ToastUtils.getLastTimeInterval, rebuilds dateLabels for every day between them, then
	 * requests activity for "start - end". Any other command leaves the offset unchanged.
	 */
	private void loadWeekData(String type)
	{
		if (type.equals("last"))
		{
			weekOffset++;
		}
		else if (type.equals("next"))
		{
			weekOffset--;
		}
		else if (type.equals("the"))
		{
			weekOffset = 0;
		}

		String timeInterval = ToastUtils.getLastTimeInterval(weekOffset);
		// The string must contain a comma-separated pair; the parts are trimmed only for parsing,
		// while the untrimmed parts form the request range.
		String[] weekDate = timeInterval.split(",");
		String startDate = weekDate[0];
		String endDate = weekDate[1];

		// "yyyy-MM-dd" parses the range bounds; "MM.dd" formats the day labels, the form
		// setupLearningActiveChart compares with response dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("MM.dd");

		try
		{
			Date start = format.parse(startDate.trim());
			Date end = format.parse(endDate.trim());
			List<Date> dateList = ToastUtils.findDates(start, end);

			// Cleared only after both bounds parse, so a ParseException leaves the previous week's
			// labels while the request still goes out.
			dateLabels.clear();
			for (Date date : dateList)
			{
				String time = format2.format(date);
				dateLabels.add(time);
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// Called after dateLabels is rebuilt, so the chart drawn on message 2 uses the labels of
		// the requested week.
		requestLearningActive(startDate + " - " + endDate);
	}

	/**
	 * Builds one entry per label: for each day it takes the first response item whose date equals
	 * the label, else plots 0.
	 */
	private void setupLearningActiveChart()
	{
		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		ArrayList<String> xLables = new ArrayList<String>();

		for (int i = 0; i < dateLabels.size(); i++)
		{
			for (int j = 0; j < classStatistics.getData().size(); j++)
			{
				if (dateLabels.get(i).equals(classStatistics.getData().get(j).getDate()))
				{
					vals1.add(new BarEntry(Integer.parseInt(classStatistics.getData().get(j).getCount()), i));
					break;
				}
			}

			// 当天无数据时补 0
			if (vals1.size() == i)
			{
				// vals1 still holding i entries means no item matched day i. With labels L0, L1,
				// L2 and only L1 counted 5, the entries become 0, 5, 0 at indexes 0, 1, 2.
				vals1.add(new BarEntry(0, i));
			}

			xLables.add(dateLabels.get(i));
		}

		LineDataSet set1;
		set1 = new LineDataSet(vals1, "");
		set1.setHighlightEnabled(false);
		set1.setColor(Color.parseColor("#15A260"));
		set1.setCircleColor(Color.parseColor("#15A260"));

		XAxis xAxis = learningActiveChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(0);

		LineData data = new LineData(xLables, set1);

		learningActiveChart.setMaxVisibleValueCount(7);
		learningActiveChart.getLegend().setEnabled(false); // 不显示标识
		learningActiveChart.setData(data);
		learningActiveChart.setNoDataText("暂无数据");
		learningActiveChart.getAxisLeft().setGridColor(context.getResources().getColor(R.color.huise_bg2)); // 浅灰色底线
		learningActiveChart.setGridBackgroundColor(context.getResources().getColor(R.color.white));
		learningActiveChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		learningActiveChart.getAxisRight().setEnabled(false);
		learningActiveChart.getXAxis().setSpaceBetweenLabels(0);
		learningActiveChart.setDescription("");
		learningActiveChart.invalidate();
	}

	/**
	 * Shows six participation counts and feeds them into a six-axis radar; a null or empty count
	 * shows "0次" and adds nothing to noteSum.
	 */
	private void showNoteStatistics()
	{
		// 学生参与总次数
		int noteSum = 0;
		// The same null/empty check repeats for each count; a non-numeric count makes
		// Integer.parseInt throw.
		if (courseDetail.getStuCourseNoteCount() != null && !courseDetail.getStuCourseNoteCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuCourseNoteCount());
			tvNotesNum.setText(courseDetail.getStuCourseNoteCount() + "次");
		}
		else
		{
			tvNotesNum.setText("0次");
		}

		if (courseDetail.getStuVideoPlayCount() != null && !courseDetail.getStuVideoPlayCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuVideoPlayCount());
			tvClassVideoNum.setText(courseDetail.getStuVideoPlayCount() + "次");
		}
		else
		{
			tvClassVideoNum.setText("0次");
		}

		if (courseDetail.getStuQuestionCount() != null && !courseDetail.getStuQuestionCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuQuestionCount());
			tvQuestionNum.setText(courseDetail.getStuQuestionCount() + "次");
		}
		else
		{
			tvQuestionNum.setText("0次");
		}

		if (courseDetail.getStuExamCount() != null && !courseDetail.getStuExamCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuExamCount());
			tvTestNum.setText(courseDetail.getStuExamCount() + "次");
		}
		else
		{
			tvTestNum.setText("0次");
		}

		if (courseDetail.getStuHomeWorkCount() != null && !courseDetail.getStuHomeWorkCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuHomeWorkCount());
			tvHomeworkNum.setText(courseDetail.getStuHomeWorkCount() + "次");
		}
		else
		{
			tvHomeworkNum.setText("0次");
		}

		if (courseDetail.getStuCoursewareCount() != null && !courseDetail.getStuCoursewareCount().equals(""))
		{
			noteSum += Integer.parseInt(courseDetail.getStuCoursewareCount());
			tvCoursewareNum.setText(courseDetail.getStuCoursewareCount() + "次");
		}
		else
		{
			tvCoursewareNum.setText("0次");
		}

		// 画雷达图
		if (noteSum != 0)
		{
			// Values are read back from the text views with "次" stripped, so a missing count gives
			// 0. The order notes, video, homework, test, courseware, question must match the label
			// array below, which differs from the order of the text views.
			chartLearningNum.setDatas(new double[] { Double.valueOf(tvNotesNum.getText().toString().replace("次", "")), Double.valueOf(tvClassVideoNum.getText().toString().replace("次", "")),
					Double.valueOf(tvHomeworkNum.getText().toString().replace("次", "")), Double.valueOf(tvTestNum.getText().toString().replace("次", "")),
					Double.valueOf(tvCoursewareNum.getText().toString().replace("次", "")), Double.valueOf(tvQuestionNum.getText().toString().replace("次", "")) });

			chartLearningNum.setTexts(new String[] { "学生笔记", "课堂视频", "课堂作业", "课堂测验", "课堂课件", "课堂提问" });
			// Number of radar axes, equal to the six values and six labels.
			chartLearningNum.setMaxNum(6);
			chartLearningNum.invalidate();
		}
		else
		{
			// When every count is 0 or missing the chart is hidden rather than drawn empty.
			chartLearningNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern for four study times in minutes with "分钟" as the unit, summed into learnSum to
	 * decide whether the radar is drawn.
	 */
	private void showLearningTimeStatistics()
	{
		// 学习总时间
		int learnSum = 0;
		if (courseDetail.getViedoTimes() != null && !courseDetail.getViedoTimes().equals(""))
		{
			learnSum += Integer.parseInt(courseDetail.getViedoTimes());
			tvVideoMinutes.setText(courseDetail.getViedoTimes() + "分钟");
		}
		else
		{
			tvVideoMinutes.setText("0分钟");
		}

		if (courseDetail.getQuestionTimes() != null && !courseDetail.getQuestionTimes().equals(""))
		{
			learnSum += Integer.parseInt(courseDetail.getQuestionTimes());
			tvQuestionMinutes.setText(courseDetail.getQuestionTimes() + "分钟");
		}
		else
		{
			tvQuestionMinutes.setText("0分钟");
		}

		if (courseDetail.getExamTimes() != null && !courseDetail.getExamTimes().equals(""))
		{
			learnSum += Integer.parseInt(courseDetail.getExamTimes());
			tvExamMinutes.setText(courseDetail.getExamTimes() + "分钟");
		}
		else
		{
			tvExamMinutes.setText("0分钟");
		}

		if (courseDetail.getCoursewareTimes() != null && !courseDetail.getCoursewareTimes().equals(""))
		{
			learnSum += Integer.parseInt(courseDetail.getCoursewareTimes());
			tvCoursewareMinutes.setText(courseDetail.getCoursewareTimes() + "分钟");
		}
		else
		{
			tvCoursewareMinutes.setText("0分钟");
		}

		// 画雷达图
		if (learnSum != 0)
		{
			// The order video, question, exam, courseware matches the four labels below, and four
			// values need setMaxNum(4).
			chartLearningTime.setDatas(new double[] { Double.valueOf(tvVideoMinutes.getText().toString().replace("分钟", "")), Double.valueOf(tvQuestionMinutes.getText().toString().replace("分钟", "")),
					Double.valueOf(tvExamMinutes.getText().toString().replace("分钟", "")), Double.valueOf(tvCoursewareMinutes.getText().toString().replace("分钟", "")) });
			chartLearningTime.setTexts(new String[] { "课堂视频", "课堂提问", "课堂测验", "课堂课件" });
			chartLearningTime.setMaxNum(4);
			chartLearningTime.invalidate();
		}
		else
		{
			chartLearningTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes all three week buttons to onClick.
	 */
	private void setWeekClickListeners()
	{
		tvWeekLast.setOnClickListener(this);
		tvWeekThis.setOnClickListener(this);
		tvWeekNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Maps each week button to its loadWeekData command; every click issues a new activity
		// request.
		switch (v.getId())
		{
			case R.id.tv_learning_active_last_week:
				loadWeekData("last");
				break;
			case R.id.tv_learning_active_next_week:
				loadWeekData("next");
				break;
			case R.id.tv_learning_active_the_week:
				loadWeekData("the");
				break;

			default:
				break;
		}
	}

	/*************************** 网络请求 ******************************/
	/*
	 * 获取课程详情
	 */
	private void requestCourseDetail()
	{
		// Summary request: data posts 1, empty data posts 3, an error posts 0.
		CourseSummaryRequest request = new CourseSummaryRequest(this.courseId);

		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;

				if (data != null)
				{
					// Assigned before the message so message 1 reads the new object.
					courseDetail = (CourseStatistics) data;
					handler.sendEmptyMessage(1);
				}
				else
				{
					handler.sendEmptyMessage(3);
				}
			}
		};

		IErrorListener errorlistener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ErrorResponse errorResponse = response;

				// A null error response posts nothing, leaving the page as laid out.
				if (errorResponse != null)
				{
					// 暂无该课程信息
					if (errorResponse.getErrorType() == 100005)
					{
						handler.sendEmptyMessage(0);
					}
					else
					{
						handler.sendEmptyMessage(0);
					}
				}
			}
		};

		// Returns at once; the listeners run later and report only through the handler.
		ClientSession.getInstance().asynGetResponse(request, listener, errorlistener);
	}

	/*
	 * 获取提问数据
	 */
	private void requestQuestionStatistics()
	{
		// Question request: data posts 6, empty data or an error posts 8.
		CourseStudentsRequest request = new CourseStudentsRequest(this.courseId);

		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;

				if (data != null)
				{
					questionStatistics = (SignStatistics) data;
					handler.sendEmptyMessage(6);
				}
				else
				{
					handler.sendEmptyMessage(8);
				}
			}
		};

		IErrorListener errorlistener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ErrorResponse errorResponse = response;

				if (errorResponse != null)
				{
					// 暂无该课程信息
					if (errorResponse.getErrorType() == 100005)
					{
						handler.sendEmptyMessage(8);
					}
					else
					{
						handler.sendEmptyMessage(8);
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorlistener);
	}

	/*
	 * 获取课程视频相关数据 
	 */
	private void requestVideoStatistics()
	{
		// Video request: data posts 7; empty data or an error posts nothing, so the video totals
		// keep their layout text.
		CourseDetailRequest request = new CourseDetailRequest(this.courseId);

		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;

				if (data != null)
				{
					videoStatistics = (VideoStats) data;
					handler.sendEmptyMessage(7);
				}
			}
		};

		IErrorListener errorlistener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ErrorResponse errorResponse = response;

				if (errorResponse != null)
				{
					// 获取失败时不做处理
					errorResponse.getErrorType();
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorlistener);
	}

	/*
	 * 获取课程学习活跃度
	 */
	private void requestLearningActive(final String dateRange)
	{
		// Recorded before sending so that a reply for an earlier week arriving later fails the
		// check in onResponse; dateRange is final so the listener can compare it.
		latestDateRange = dateRange;
		CourseSearchRequest request = new CourseSearchRequest(this.courseId, dateRange);

		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;

				if (data != null)
				{
					// Clicking last week then this week quickly sends two requests; if the
					// last-week reply arrives second, its range no longer equals latestDateRange
					// and it is ignored.
					if (!dateRange.equals(latestDateRange))
					{
						return;
					}
					classStatistics = null;
					classStatistics = (SignStatistics) data;
					handler.sendEmptyMessage(2);
				}
				else
				{
					// Empty data posts 3 without checking latestDateRange.
					handler.sendEmptyMessage(3);
				}
			}
		};

		IErrorListener errorlistener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ErrorResponse errorResponse = response;

				if (errorResponse != null)
				{
					// 暂无该课程信息
					if (errorResponse.getErrorType() == 100005)
					{
						handler.sendEmptyMessage(3);
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorlistener);
	}

	/*
	 * 获取课程出勤率
	 */
	private void requestAttendance()
	{
		// Attendance request: data posts 5, empty data or an error posts 4.
		CourseInfoRequest request = new CourseInfoRequest(this.courseId);

		IResponseListener listener = new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ObjectResponse objectResponse = (ObjectResponse) response;
				Object data = objectResponse.data;

				if (data != null)
				{
					attendanceStatistics = null;
					attendanceStatistics = (SignStatistics) data;
					handler.sendEmptyMessage(5);
				}
				else
				{
					handler.sendEmptyMessage(4);
				}
			}
		};

		IErrorListener errorlistener = new IErrorListener()
		{
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlrunnable)
			{
				ErrorResponse errorResponse = response;

				if (errorResponse != null)
				{
					// 暂无该课程信息
					if (errorResponse.getErrorType() == 100005)
					{
						handler.sendEmptyMessage(4);
					}
					else
					{
						handler.sendEmptyMessage(4);
					}
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorlistener);
	}

}
