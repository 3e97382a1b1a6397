/*
 * Shows the course passed in the intent under "course": fills the header labels from it and turns
 * each tab into a launcher for another screen that carries the course id. On create it asks the
 * server for socket info. A schedule id other than "0" makes the live label visible through
 * handler message 1. Tapping live loads stream addresses for the course's dorm id, and the first
 * address reaches handler message 3, which opens the live screen. Network callbacks only post
 * messages; messageHandler is the one place that changes views or starts the live screen.
 */
package com.talsarel.school.modules.course.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.BuildCourse;
import com.talsarel.school.entitys.BuildCourseLiveUrl;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.ExpandableTextView;
import com.talsarel.school.modules.course.request.VideoWazaRequest;
import com.talsarel.school.modules.course.request.SocketInfoRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 自建课程详情
 */
public class BuildCourseDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 简介 */
	private ExpandableTextView courseDescView;
	/** 共几节 */
	private TextView courseNumTv;
	/** 已学几节 */
	private TextView studyNumTv;
	/** 学生数量 */
	private TextView studentNumTv;
	/** 上课时间 */
	private TextView timeTv;
	/** 上课时间 */
	private TextView classTimeTv;
	/** 上课地址 */
	private TextView addressTv;
	/** 课件 */
	private RadioButton coursewareRb;
	/** 笔记 */
	private RadioButton noteRb;
	/** 视频 */
	private RadioButton videoRb;
	/** 小课件 */
	private RadioButton smallCoursewareRb;
	/** 预习 */
	private RadioButton yuxiRb;
	/** 作业 */
	private RadioButton workRb;
	/** 测验 */
	private RadioButton testRb;
	/** 签到 */
	private RadioButton attendanceRb;
	/** 评教 */
	private RadioButton pingjiaoRb;
	/** 学习 */
	private RadioButton studyRb;
	/** 开启直播 */
	private TextView liveTv;
	/** 课程实体 */
	private BuildCourse course;
	private boolean liveChecked = false;
	private TextView headerTv;
	/**
	 * Filled from the latest live response and cleared at the start of each one; only the first
	 * entry is ever sent on.
	 */
	private List<BuildCourseLiveUrl> liveUrls = new ArrayList<BuildCourseLiveUrl>();

	/**
	 * Stays empty until a socket-info response with data arrives; its value is passed to the live
	 * screen as "courseschedid".
	 */
	private String courseSchedId = "";

	/**
	 * Needs setContentView and the course extra to be in place first. With no course, the lookups
	 * still run but the labels keep their layout text.
	 */
	private void initView() {
		courseDescView = (ExpandableTextView) findViewById(R.id.coursedesc_tv);
		courseNumTv = (TextView) findViewById(R.id.coursenum_tv);
		studyNumTv = (TextView) findViewById(R.id.studynum_tv);
		studentNumTv = (TextView) findViewById(R.id.studentnum_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		classTimeTv = (TextView) findViewById(R.id.classtime_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		studyRb = (RadioButton) findViewById(R.id.rb_study);
		liveTv = (TextView) findViewById(R.id.live_tv);
		coursewareRb = (RadioButton) findViewById(R.id.courseware_tv);
		noteRb = (RadioButton) findViewById(R.id.note_tv);
		videoRb = (RadioButton) findViewById(R.id.video_tv);
		smallCoursewareRb = (RadioButton) findViewById(R.id.small_courseware_tv);
		yuxiRb = (RadioButton) findViewById(R.id.yuxi_tv);
		workRb = (RadioButton) findViewById(R.id.work_tv);
		testRb = (RadioButton) findViewById(R.id.test_tv);
		attendanceRb = (RadioButton) findViewById(R.id.attendance_tv);
		pingjiaoRb = (RadioButton) findViewById(R.id.pingjiao_tv);
		if (course != null) {
			courseDescView.setText(course.getCourseDesc());
			courseNumTv.setText("共" + course.getCourseNum() + "节,");
			studyNumTv.setText("已学" + course.getClassNo() + "节");
			studentNumTv.setText("学生：" + course.getAddNo());
			timeTv.setText(course.getStartDate() + "至" + course.getEndDate());
			addressTv.setText(course.getDormName());
			String week = "";
			// Only the first comma-separated entry of the teach-time value is read, split on '-'.
			// For example "8-10-3,..." gives ss = ["8","10","3"] and the label "周三 8-10".
			String ss[] = course.getTeachTimeJson().split(",")[0].split("-");
			// Weekday numbers are compared as strings against "1" to "7". If none matches, week
			// stays empty and the label begins with a space. An entry of fewer than three parts
			// shows no time.
			for (int i = 1; ss.length >= 3 && i < weekDays.length + 1; i++) {
				if (ss[2].equals("" + i)) {
					week = weekDays[i - 1];
				}
			}
			if (ss.length >= 3) {
				week = week + " " + ss[0] + "-" + ss[1];
			}
			classTimeTv.setText(week);
		}
	}

	/**
	 * Sends a request keyed by the given organize id and converts the outcome into handler
	 * messages: message 2 with a toast text when there is nothing to show, message 3 with the
	 * first address otherwise.
	 */
	private void loadLiveUrls(String organizeId) {
		VideoWazaRequest request = new VideoWazaRequest(organizeId);
		IResponseListener reponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse reponse, BaseHttpRequest request, final ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) reponse;
				liveUrls.clear();

				// A null item list and an empty one both end in the same "no live info" toast.
				if (resp.items != null) {
					for (Object object : resp.items)
						liveUrls.add((BuildCourseLiveUrl) object);
					messageHandler.sendMessage(liveUrls.isEmpty() ? messageHandler.obtainMessage(2, "没有直播信息") : messageHandler.obtainMessage(3, liveUrls.get(0)));
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "没有直播信息"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable controlRunnable) {
				// A null error produces no message, so the user gets no feedback.
				if (error != null) {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "没有直播信息"));
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, reponseListener, errorListener);
	}

	/**
	 * Message codes: 1 shows the live label, 2 toasts the String in obj, 3 treats obj as a
	 * BuildCourseLiveUrl and tries to open the live screen.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				liveTv.setVisibility(View.VISIBLE);
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			case 3:
				if (msg.obj != null) {
					BuildCourseLiveUrl liveurl = (BuildCourseLiveUrl) msg.obj;
					// The live screen opens when at least one of the teacher or VGA addresses is
					// non-empty, and it is started for a result with request code 0.
					if (TextUtils.isEmpty(liveurl.getTea_ip()) && TextUtils.isEmpty(liveurl.getVga_ip())) {
						ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoCoursewareAndTeacherVideoUrl));
					} else {
						Intent intent = new Intent(context, BuildCourseLiveActivity.class);
						intent.putExtra("liveurl", liveurl);
						intent.putExtra("coursename", course.getCourseName());
						intent.putExtra("teacher_name", course.getTeacherName());
						intent.putExtra("courseschedid", courseSchedId);
						((Activity) context).startActivityForResult(intent, 0);
					}
				}
				break;
			}
		}
	};

	/**
	 * 获取课节的 courseSchedId
	 */
	private void fetchSocketInfo(String userId, String CId) {
		// Passes no error listener, so a failed request changes nothing and the live label keeps
		// its layout visibility.
		SocketInfoRequest request = new SocketInfoRequest(userId, CId);
		IResponseListener reponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse reponse, BaseHttpRequest request, final ControlRunnable controlRunnable) {
				ObjectResponse resp = (ObjectResponse) reponse;

				SocketInfo socket = (SocketInfo) resp.data;
				// Empty data returns before courseSchedId is touched, so it keeps its previous
				// value.
				if (socket == null) {
					return;
				}

				courseSchedId = socket.getCourseSchedId();
				// Any id other than the string "0", null included, posts message 1.
				if (!"0".equals(courseSchedId)) {
					messageHandler.sendEmptyMessage(1);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, reponseListener, null, null);
	}

	/**
	 * The title falls back to the course tab string when no course was passed. The OK button is
	 * made INVISIBLE, so it keeps its space in the bar.
	 */
	private void setupTitleBar() {
		TitleNavBarView titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (course != null) {
			titleBar.setMessage(course.getCourseName());
		} else {
			titleBar.setMessage(getResString(R.string.TABCourse));
		}
		titleBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setOkButtonVisibility(View.INVISIBLE);
	}

	/**
	 * Every tab and the live label share this activity's onClick, which picks the target by view
	 * id.
	 */
	private void bindClickListeners() {
		coursewareRb.setOnClickListener(this);
		noteRb.setOnClickListener(this);
		videoRb.setOnClickListener(this);
		smallCoursewareRb.setOnClickListener(this);
		yuxiRb.setOnClickListener(this);
		workRb.setOnClickListener(this);
		testRb.setOnClickListener(this);
		attendanceRb.setOnClickListener(this);
		pingjiaoRb.setOnClickListener(this);
		liveTv.setOnClickListener(this);
		studyRb.setOnClickListener(this);
	}

	/**
	 * The weekday "1" maps to index 0, and so on up to "7" for 周日. As a field initializer it is
	 * ready before onCreate calls initView.
	 */
	private String[] weekDays = new String[] {
			"周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };

	/**
	 * Every branch except default reads course, so a tap needs the course extra to have been
	 * present.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rb_study:
			intent = new Intent(this, StudyActivity.class);
			intent.putExtra("course_id", course.getcId());
			startActivity(intent);
			break;
		// The prepare-lessons and homework tabs open the same screen and differ only in type "1"
		// or "2" and the title.
		case R.id.yuxi_tv:
			intent = new Intent(this, HomeWorkActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("title", getResString(R.string.PrepareLessons));
			intent.putExtra("course_id", course.getcId());
			startActivity(intent);
			break;
		case R.id.work_tv:
			intent = new Intent(this, HomeWorkActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("title", getResString(R.string.Homework));
			intent.putExtra("course_id", course.getcId());
			startActivity(intent);
			break;
		case R.id.test_tv:
			intent = new Intent(this, CeYanActivity.class);
			intent.putExtra("course_id", course.getcId());
			startActivity(intent);
			break;
		case R.id.attendance_tv:
			intent = new Intent(this, AttendanceCActivity.class);
			intent.putExtra("course_id", course.getcId());
			startActivity(intent);
			break;
		// Uses the dorm id, not the course id; the result comes back later through messageHandler.
		case R.id.live_tv:
			loadLiveUrls(course.getDormId());
			break;
		// The video and small-courseware tabs open the same screen and differ only in the "istag"
		// value, "video" or "kejian".
		case R.id.video_tv:
			intent = new Intent(this, VideosActivity.class);
			intent.putExtra("course_id", course.getcId());
			intent.putExtra("teacher_intid", course.getiTeacherId());
			intent.putExtra("istag", "video");
			startActivity(intent);
			break;
		case R.id.small_courseware_tv:
			intent = new Intent(this, VideosActivity.class);
			intent.putExtra("course_id", course.getcId());
			intent.putExtra("teacher_intid", course.getiTeacherId());
			intent.putExtra("istag", "kejian");
			startActivity(intent);
			break;
		case R.id.note_tv:
			intent = new Intent(this, NotesActivity.class);
			intent.putExtra("course_id", course.getcId());
			// Opens the notes for the whole course, with an empty schedule id.
			intent.putExtra("courseSch_id", "");
			startActivity(intent);
			break;
		case R.id.courseware_tv:
			intent = new Intent(this, CourseWaresActivity.class);
			intent.putExtra("course_id", course.getcId());
			intent.putExtra("teacher_id", course.getTeacherId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters. The layout must be set before any findViewById, the course must be read
	 * before the title and labels use it, and listeners can be bound only after initView has
	 * assigned the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_course_detail);
		course = (BuildCourse) getIntent().getSerializableExtra("course");
		setupTitleBar();
		initView();
		bindClickListeners();
		// Without a course there is no socket lookup, so courseSchedId stays empty.
		if (course != null) {
			fetchSocketInfo(SchoolApplication.getInstance().getCurrentUserId(), course.getcId());
		}
	}
}
