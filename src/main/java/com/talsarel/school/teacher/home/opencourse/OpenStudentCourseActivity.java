/*
 * Shows the details of one course passed in the Intent as "course", together with a grid of
 * function tiles that each open a per-course screen. onCreate reads the extras, fills the header
 * views, attaches the grid click listener and sets up the title bar. The grid gets its adapter
 * only after onResume asks the server for course detail counts: the listener stores the response
 * data in courseDetails and sends message 1, and handler then builds the adapter. The request
 * repeats on every resume, and only while a user is logged in, so without a user the grid has no
 * adapter.
 */
package com.talsarel.school.teacher.home.opencourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.item.AttendanceCActivity;
import com.talsarel.school.modules.course.item.CeYanActivity;
import com.talsarel.school.modules.course.item.CourseWaresActivity;
import com.talsarel.school.modules.course.item.HomeWorkActivity;
import com.talsarel.school.modules.course.item.NotesActivity;
import com.talsarel.school.modules.course.item.VideosActivity;
import com.talsarel.school.modules.course.item.WorksActivity;
import com.talsarel.school.modules.course.request.CourseClassInfoRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.course.adapter.CourseTypeAdapter;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程课表详情
 */
public class OpenStudentCourseActivity extends BaseActivity {
	private TextView courseNameText;
	private TextView courseTimeText;
	private TextView courseSizeText;
	private TextView signNumberText;// 报名人数
	private TextView progressText;
	private TextView roomText;
	private RoundedImageView teacherPhotoView;
	private TextView teacherNameText;
	private TextView learnedNumberText;
	private TextView introduceText;
	private CreateCourseInfoBean courseInfo;
	private GridView gridView;
	private CourseTypeAdapter functionAdapter;
	/**
	 * The click handler reads functionNames[position] and matches the label text, so every label
	 * must exactly equal a branch string, and the adapter is assumed to lay tiles out in array
	 * order.
	 */
	private String[] functionNames = { "预习", "作业", "课件", "笔记", "视频", "考勤", "课后测验", "轻课件" };
	/**
	 * Starts empty and is replaced by the response data before message 1 is sent, so the adapter
	 * is always built from the latest reply.
	 */
	private CourseDetailsNums courseDetails = new CourseDetailsNums();
	/**
	 * Defaults to "0", but onCreate overwrites it with the "flag" extra, which is null when the
	 * extra is absent.
	 */
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_student_course_details);

		// courseInfo is a precondition: initView, initTitleBar and onResume all dereference it
		// without a null check.
		courseInfo = (CreateCourseInfoBean) getIntent().getSerializableExtra("course");
		flag = getIntent().getStringExtra("flag");

		initView();
		
		initGridListener();
		initTitleBar();

	}
	
	/**
	 * Created without a Looper, the handler is bound to the thread that constructs the activity,
	 * so the adapter is set there no matter which thread the network listener runs on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A new adapter is built for each reply rather than updating the previous one.
				functionAdapter = new CourseTypeAdapter(functionNames, context, courseDetails, null);
				gridView.setAdapter(functionAdapter);
			}
		};
	};
	
	private void initView() {
		courseNameText = (TextView) findViewById(R.id.curse_name_tv);
		courseTimeText = (TextView) findViewById(R.id.curse_time_tv);
		courseSizeText = (TextView) findViewById(R.id.curse_size_tv);
		signNumberText = (TextView) findViewById(R.id.sign_number_tv);
		progressText = (TextView) findViewById(R.id.curse_progress_tv);
		roomText = (TextView) findViewById(R.id.room_tv);
		gridView = (GridView) findViewById(R.id.gridView);
		teacherPhotoView = (RoundedImageView) findViewById(R.id.teacher_photo_iv);
		teacherNameText = (TextView) findViewById(R.id.teacher_name_tv);
		learnedNumberText = (TextView) findViewById(R.id.learned_number_tv);
		introduceText = (TextView) findViewById(R.id.curse_introduce_tv);

		courseNameText.setText(courseInfo.getCourseName());
		courseTimeText.setText(courseInfo.getStartDate() + "~" + courseInfo.getEndDate());
		roomText.setText(courseInfo.getDormName());
		// For example, a courseNum of "12" shows as "共12节".
		courseSizeText.setText("共" + courseInfo.getCourseNum() + "节");
		// A null or an empty addNo both display "学生0人"; any other value is inserted as-is, for
		// example "30" becomes "学生30人".
		if (null != courseInfo.getAddNo() && !"".equals(courseInfo.getAddNo())) {
			signNumberText.setText("学生" + courseInfo.getAddNo() + "人");
		} else {
			signNumberText.setText("学生0人");
		}

		progressText.setText("已进行100%");

		// teacherPicUrl is appended as the f parameter of a photo download URL; a null value
		// becomes the text "null". The iv_head drawable shows while the image loads and again if
		// loading fails.
		String imageUrl = SchoolApplication.VE_URL + "download.shtml?p=photo&f=" + courseInfo.getTeacherPicUrl();
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.iv_head);
		requestOptions.error(R.drawable.iv_head);

		Glide.with(context).load(imageUrl).apply(requestOptions).into(teacherPhotoView);

		teacherNameText.setText(courseInfo.getTeacherName() + " 老师");
		learnedNumberText.setText("已学" + courseInfo.getClassNo() + "节");

		// A null or empty description falls back to "暂无介绍".
		if (null != courseInfo.getCourseDesc() && !"".equals(courseInfo.getCourseDesc())) {
			introduceText.setText(courseInfo.getCourseDesc());
		} else {
			introduceText.setText("暂无介绍");
		}
	}
	
	// 请求课程的详情
	private void requestCourseDetails(String cId, String courseId, String courseSchId, String tId, String classId,
			String userUUID, String collegeId) {
		// The request's constructor takes classId before courseSchId, which is not the order this
		// method receives them in.
		CourseClassInfoRequest courseRequest = new CourseClassInfoRequest(cId, courseId, classId, courseSchId, tId,
				userUUID, collegeId);
		IResponseListener courseLister = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable caller) {
				ObjectResponse currentStudentsResponse = (ObjectResponse) baseResponse;
				// A null response is ignored, so the grid keeps whatever adapter it already has,
				// or stays without one.
				if (currentStudentsResponse != null) {

					courseDetails = (CourseDetailsNums) currentStudentsResponse.data;
					handler.sendEmptyMessage(1);

				}
			}
		};

		// Returns at once; the result arrives later through courseLister.
		ClientSession.getInstance().asynGetResponse(courseRequest, courseLister);
	}
	
	private void initTitleBar() {
		// 标题栏
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(courseInfo.getCourseName());
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	private void initGridListener() {
		gridView.setOnItemClickListener(new OnSingleItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position) {
				// 预习 and 作业 open the same HomeWorkActivity and differ only in type ("1" or "2")
				// and title.
				String name = functionNames[position];
				if (name.equals("预习")) {
					Intent intent = new Intent(context, HomeWorkActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("title", "预习");
					intent.putExtra("course_id", courseInfo.getcId());
					startActivity(intent);
				} else if (name.equals("作业")) {
					Intent intent = new Intent(context, HomeWorkActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("title", "作业");
					intent.putExtra("course_id", courseInfo.getcId());
					startActivity(intent);
				} else if (name.equals("笔记")) {
					Intent intent = new Intent(context, NotesActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					// An empty courseSch_id is passed here instead of a schedule id.
					intent.putExtra("courseSch_id", "");
					startActivity(intent);
				} else if (name.equals("课件")) {
					Intent intent = new Intent(context, CourseWaresActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					intent.putExtra("teacher_id", courseInfo.getTeacherId());
					startActivity(intent);
				} else if (name.equals("视频")) {// 视频
					// 视频 and 轻课件 both open VideosActivity and are told apart by istag, "video" or
					// "kejian".
					Intent intent = new Intent(context, VideosActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					intent.putExtra("teacher_intid", courseInfo.getiTeacherId());
					intent.putExtra("istag", "video");
					startActivity(intent);
				} else if (name.equals("作品")) {
					Intent intent = new Intent(context, WorksActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					startActivity(intent);
				} else if (name.equals("考勤")) {
					Intent intent = new Intent(context, AttendanceCActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					startActivity(intent);
				} else if (name.equals("评价")) {

				} else if (name.equals("课后测验")) {
					Intent intent = new Intent(context, CeYanActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					startActivity(intent);
				} else if (name.equals("轻课件")) {
					Intent intent = new Intent(context, VideosActivity.class);
					intent.putExtra("course_id", courseInfo.getcId());
					intent.putExtra("teacher_intid", courseInfo.getiTeacherId());
					intent.putExtra("istag", "kejian");
					startActivity(intent);
				} else if (name.equals("智能学习")) {// 智能学习

				}

			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The request runs on every resume, so the counts are refetched each time the user returns
		// from a function screen, and it is skipped while no user is logged in.
		if (schoolApplication.sUser != null) {
			requestCourseDetails(schoolApplication.getCurrentUserId(), courseInfo.getcId(), courseInfo.getOpenCourseId(),
					courseInfo.getTeacherId(), courseInfo.getCourseNum(), schoolApplication.sUser.getUserUUID(),
					courseInfo.getStartDate());
		}

	}
}
