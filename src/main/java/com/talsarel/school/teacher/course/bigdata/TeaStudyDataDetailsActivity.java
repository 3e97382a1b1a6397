/*
 * Shows a teacher one student's regular-grade report for a course, split into four sections:
 * sign-in, questions, exams and homework. onCreate reads the course id, student id and four
 * section weight strings from the launching Intent, then binds the views and starts an
 * asynchronous request. The request callbacks post message code 1 (report received) or 2 (no data
 * or error) to dataHandler, which fills or hides the sections on the thread that created the
 * activity. Each section's toggle switches its adapter between a collapsed count of 12 and the
 * full list. The question and exam error links open TeaErrorTopicActivity for this student and
 * course.
 */
package com.talsarel.school.teacher.course.bigdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.teacher.course.bigdata.adapter.AttendanceAdapter;
import com.talsarel.school.teacher.course.bigdata.adapter.ExamAdapter;
import com.talsarel.school.teacher.course.bigdata.adapter.HomeworkAdapter;
import com.talsarel.school.teacher.course.bigdata.adapter.QuestionAdapter;
import com.talsarel.school.teacher.course.data.StudentCourseRequest;
import com.talsarel.school.teacher.entitys.StudentReport;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeaStudyDataDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private RoundedImageView headImage;
	private TextView nameText; // 名字
	private TextView attendanceScoreText; // 签到得分
	private TextView questionScoreText; // 问答得分
	private TextView testScoreText; // 考试得分
	private TextView homeworkScoreText; // 作业得分
	
	private TextView shouldAttendanceText;  // 应该签到
	private TextView actualAttendanceText;  // 实际签到
	private TextView absenteeismText;  // 缺勤
	
	private MyGridView attendanceGrid;  // 数据
	private RadioButton attendanceToggle;  // 展开
	private RelativeLayout attendanceLayout;
	private LinearLayout attendanceLinear;
	
	private LinearLayout questionLinear;
	private LinearLayout testLinear;
	private LinearLayout homeworkLinear;
	
	private LinearLayout attendanceContainer;
	private LinearLayout questionContainer;
	private LinearLayout testContainer;
	private LinearLayout homeworkContainer;
	
	private TextView shouldQuestionText;  // 应该回答问题
	private TextView actualQuestionText;  // 实际回答问题
	private TextView questionCorrectText;  // 正确率
	private MyGridView questionGrid;
	private RadioButton questionToggle;	
	private RelativeLayout questionLayout;
	private TextView questionErrorText;
	
	private TextView shouldTestText;  // 应该参加考试
	private TextView actualTestText;  // 实际参加考试
	private TextView testCorrectText;  // 正确率
	private MyGridView testGrid;
	private RadioButton testToggle;	
	private RelativeLayout testLayout;
	private TextView testErrorText;
	
	private TextView shouldHomeworkText;  // 应该提交作业
	private TextView actualHomeworkText;  // 实际提交作业
	private TextView homeworkCorrectText;  // 正确率
	private MyGridView homeworkGrid;
	private RadioButton homeworkToggle;	
	private RelativeLayout homeworkLayout;
	
	/**
	 * Starts as an empty report so the field is never null before the response arrives. onResponse
	 * replaces it, and dataHandler and onClick read the replacement.
	 */
	private StudentReport studyData = new StudentReport();
	
	/**
	 * The adapters stay null until dataHandler case 1 finds a non-empty list for that section.
	 * onClick checks them for null, so a toggle tapped before the data arrives, or in a section
	 * without data, does nothing.
	 */
	private AttendanceAdapter attendanceAdapter;
	private QuestionAdapter questionAdapter;
	private ExamAdapter examAdapter;
	private HomeworkAdapter homeworkAdapter;
	
	private String courseId;
	private String stuId;
	
	/**
	 * Section weights come straight from the Intent. dataHandler calls equals("0") on each one, so
	 * all four extras must be present. A value of "0" hides the whole section.
	 */
	private String examPercent;
	private String questionPercent;
	private String signPercent;
	private String workPercent;
	
	// 收起时显示的数量
	private int defaultItemCount = 12;

	/**
	 * Builds the request from courseId and stuId, which onCreate must read first. It hands the
	 * request to ClientSession with a success listener and an error listener. The call returns at
	 * once, and both listeners only post message codes, so every view update happens in
	 * dataHandler.
	 */
	private void loadData() {
		//呈现请求
        StudentCourseRequest request=new StudentCourseRequest(courseId,stuId);
        //创建成功监听器
        IResponseListener responselistener=new IResponseListener() {
			
			// The response is cast to ObjectResponse. A non-null payload becomes studyData and
			// triggers code 1. A null payload triggers code 2, which hides the four detail blocks.
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
					ControlRunnable controlrunnable) {
				Object data=((ObjectResponse)response).data;
				if(data!=null) {
					studyData=(StudentReport)data;
					dataHandler.sendEmptyMessage(1);
				}else {
					dataHandler.sendEmptyMessage(2);
				}
				
			}
		};
		//创建一个错误监听器
        IErrorListener errorlistener=new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,
					ControlRunnable controlrunnable) {
				// Both branches send code 2, so the error type changes nothing shown. A null error
				// response sends no message, and the sections keep their layout defaults.
				if(response!=null) {
					//获取错误类型
					int error=response.getErrorType();
					if(error==100005){
						dataHandler.sendEmptyMessage(2);
					}else{
						dataHandler.sendEmptyMessage(2);
					}
				}				
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responselistener, errorlistener);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. Code
	 * 1 fills the header and all four sections from studyData. Code 2 hides only the detail
	 * layouts, leaving the name and score header as laid out.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 设置名字，分数
				nameText.setText(studyData.getStuName());
				// Each score is the report value with the suffix "分" added; a score of 85 shows as
				// "85分".
				attendanceScoreText.setText(studyData.getSignScore() + "分");
				questionScoreText.setText(studyData.getQuestionScore() + "分");
				testScoreText.setText(studyData.getExamScore() + "分");
				homeworkScoreText.setText(studyData.getWorkScore() + "分");
				
				// The avatar is loaded only when a URL exists. RequestOptions puts iv_head in its
				// place if the load fails.
				if(null != studyData.getPicUrl()) {
					RequestOptions options = new RequestOptions();
					options.error(R.drawable.iv_head);
					Glide.with((Context) context).load(studyData.getPicUrl()).apply(options).into(headImage);
				}
				
				// A weight of "0" hides both the section header and its container. Otherwise an
				// empty or null list hides only the detail layout, so the section header and its
				// weight stay visible.
				if(signPercent.equals("0")){
					attendanceLinear.setVisibility(View.GONE);
					attendanceContainer.setVisibility(View.GONE);
				}else {
					if(null!=studyData.getAttendanceData()&&studyData.getAttendanceData().size()!=0){
						// 签到列表
						shouldAttendanceText.setText(studyData.getAttendanceData().size() + "次");
						actualAttendanceText.setText(studyData.getRealSignCount() + "次");
						absenteeismText.setText(studyData.getRealNoSignCount() + "次");
						
						// A new adapter is built on each code 1 message. Its item count starts at
						// whatever AttendanceAdapter sets by default, and only the toggle changes
						// it later.
						attendanceAdapter = new AttendanceAdapter(studyData,context);
						attendanceGrid.setAdapter(attendanceAdapter);
					}else{
						attendanceLayout.setVisibility(View.GONE);
					}
				}
					
				if(questionPercent.equals("0")){
					questionLinear.setVisibility(View.GONE);
					questionContainer.setVisibility(View.GONE);
				}else {
					if(null!=studyData.getQuestionData()&&studyData.getQuestionData().size()!=0){
						// 提问列表
						shouldQuestionText.setText(studyData.getQuestionData().size() + "次");
						actualQuestionText.setText(studyData.getQuestionCount() + "次");
						// The rate is shown as reported with "%" added; no percentage is
						// calculated here.
						questionCorrectText.setText(studyData.getQuestionRate() + "%");
						
						questionAdapter = new QuestionAdapter(context,studyData);
						questionGrid.setAdapter(questionAdapter);
					}else{
						questionLayout.setVisibility(View.GONE);
					}
					
				}
					
				if(examPercent.equals("0")){
					testLinear.setVisibility(View.GONE);
					testContainer.setVisibility(View.GONE);
				}else {
					// This follows the same three-way rule as the sign-in section: weight "0"
					// hides everything, an empty list hides the detail block, and otherwise the
					// counts and adapter are filled.
					if(null!=studyData.getExamData()&&studyData.getExamData().size()!=0){
						// 考试列表
						shouldTestText.setText(studyData.getExamData().size() + "次");
						actualTestText.setText(studyData.getExamCount() + "次");
						testCorrectText.setText(studyData.getExamRate() + "%");
						
						examAdapter = new ExamAdapter(studyData,context);
						testGrid.setAdapter(examAdapter);
					}else{
						testLayout.setVisibility(View.GONE);
					}
					
				}
					
				if(workPercent.equals("0")){
					homeworkLinear.setVisibility(View.GONE);
					homeworkContainer.setVisibility(View.GONE);
				}else {
					if(null!=studyData.getHomeworkData()&&studyData.getHomeworkData().size()!=0){
						//作业提交列表
						shouldHomeworkText.setText(studyData.getHomeworkData().size() + "次");
						actualHomeworkText.setText(studyData.getHomeworkCount() + "次");
						homeworkCorrectText.setText(studyData.getHomeworkRate() + "%");
						
						homeworkAdapter = new HomeworkAdapter(studyData,context);
						homeworkGrid.setAdapter(homeworkAdapter);
					}else{
						homeworkLayout.setVisibility(View.GONE);
					}
					
				}
					
				break;
			// Reached on a null payload or on any error. The detail layouts are hidden for all
			// four sections, including those a weight of "0" would also have hidden.
			case 2:
				questionLayout.setVisibility(View.GONE);
				testLayout.setVisibility(View.GONE);
				attendanceLayout.setVisibility(View.GONE);
				homeworkLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Each toggle uses its own label as its state. "展开" means the section is collapsed, so a tap
	 * expands it to the full list size and relabels it "收起". Any other label collapses it back to
	 * defaultItemCount. For example, with 20 exam entries the first tap shows 20 items and the
	 * second shows 12.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_attendance_scaling: // 签到收缩
			String attendance = attendanceToggle.getText().toString();
			// The label is read before this check, but nothing changes when the adapter is null,
			// so the label stays as it was.
			if(attendanceAdapter == null) break;
			if(attendance.equals("展开")){
				attendanceAdapter.setItemCount(studyData.getAttendanceData().size());
				attendanceToggle.setText("收起");
			}else{
				attendanceAdapter.setItemCount(defaultItemCount);
				attendanceToggle.setText("展开");
			}
			break;
		case R.id.rb_homewrok_scaling: // 作业收缩
			String homework = homeworkToggle.getText().toString();
			if(homeworkAdapter == null) break;
			if(homework.equals("展开")){
				homeworkAdapter.setItemCount(studyData.getHomeworkData().size());
				homeworkToggle.setText("收起");
			}else{
				homeworkAdapter.setItemCount(defaultItemCount);
				homeworkToggle.setText("展开");
			}
			break;
		case R.id.rb_question_scaling: // 问答收缩

			String question = questionToggle.getText().toString();
			if(questionAdapter == null) break;
				
			if(question.equals("展开")){
				questionAdapter.setItemCount(studyData.getQuestionData().size());
				questionToggle.setText("收起");
			}else{
				questionAdapter.setItemCount(defaultItemCount);
				questionToggle.setText("展开");
			}
			break;
		case R.id.rb_test_scaling: // 考试收缩
			String test = testToggle.getText().toString();
			if(examAdapter == null) break;
			
			if(test.equals("展开")){
				examAdapter.setItemCount(studyData.getExamData().size());
				testToggle.setText("收起");
			}else{
				examAdapter.setItemCount(defaultItemCount);
				testToggle.setText("展开");
			}
			break;
		// Both error links open the same screen, passing the same course and student ids. Only the
		// type extra differs: "1" for questions and "2" for exams.
		case R.id.tv_question_error:	//问答错题
			Intent qeIntent = new Intent(context,TeaErrorTopicActivity.class);
			qeIntent.putExtra("type", "1");
			qeIntent.putExtra("courseId", courseId);
			qeIntent.putExtra("stuId", stuId);
			startActivity(qeIntent);
			break;
		case R.id.tv_test_error:	//考试错题
			Intent teIntent = new Intent(context,TeaErrorTopicActivity.class);
			teIntent.putExtra("type", "2");
			teIntent.putExtra("courseId", courseId);
			teIntent.putExtra("stuId", stuId);
			startActivity(teIntent);
			break;
		default:
			break;
		}
		
	}

	/**
	 * The Intent extras are read before any view work, because loadData needs the ids and
	 * dataHandler needs the weights. initView must run before loadData so the handler never writes
	 * to unbound fields. Listeners are attached after the request starts, and the adapter null
	 * checks cover taps that come before the data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseId = getIntent().getStringExtra("courseId");
		stuId = getIntent().getStringExtra("stuId");
		
		examPercent = getIntent().getStringExtra("examPercent");
		questionPercent = getIntent().getStringExtra("questionPercent");
		signPercent = getIntent().getStringExtra("signPercent");
		workPercent = getIntent().getStringExtra("workPercent");
		setContentView(R.layout.activity_tea_study_data_details);
		setupTitleBar();
		initView();
		loadData();
		bindClickListeners();
	}
	
	/**
	 * Six views share this activity's onClick, which tells them apart by view id. Homework has a
	 * toggle but no error link.
	 */
	private void bindClickListeners() {
		attendanceToggle.setOnClickListener(this);
		questionToggle.setOnClickListener(this);
		testToggle.setOnClickListener(this);
		homeworkToggle.setOnClickListener(this);
		questionErrorText.setOnClickListener(this);
		testErrorText.setOnClickListener(this);
	}

	/**
	 * The cancel button closes the screen with finish(). The OK button is hidden, so the title bar
	 * offers only a way back.
	 */
	private void setupTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("平时成绩");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * Looks up every view field by id in activity_tea_study_data_details. The include_ containers
	 * are cast to LinearLayout, so each included layout's root must be a LinearLayout for these
	 * casts to succeed.
	 */
	private void initView() {
		headImage = (RoundedImageView) findViewById(R.id.headImageView);
		nameText = (TextView) findViewById(R.id.tv_name);
		attendanceScoreText = (TextView) findViewById(R.id.tv_attendance_score);
		questionScoreText = (TextView) findViewById(R.id.tv_question_score);
		testScoreText = (TextView) findViewById(R.id.tv_test_score);
		homeworkScoreText = (TextView) findViewById(R.id.tv_homework_score);
		
		shouldAttendanceText = (TextView) findViewById(R.id.tv_Shouldbe_attendance);
		actualAttendanceText = (TextView) findViewById(R.id.tv_actual_attendance);
		absenteeismText = (TextView) findViewById(R.id.tv_absenteeism);
		attendanceGrid = (MyGridView) findViewById(R.id.gridView_attendance);
		attendanceToggle = (RadioButton) findViewById(R.id.rb_attendance_scaling);
		attendanceLayout = (RelativeLayout) findViewById(R.id.relativeLayout_attendance);
		attendanceLinear = (LinearLayout) findViewById(R.id.ll_attendance);
		
		questionLinear = (LinearLayout) findViewById(R.id.ll_question);
		testLinear = (LinearLayout) findViewById(R.id.ll_test);
		homeworkLinear = (LinearLayout) findViewById(R.id.ll_homework);
		
		attendanceContainer = (LinearLayout) findViewById(R.id.include_attendance);
		questionContainer = (LinearLayout) findViewById(R.id.include_question);
		testContainer = (LinearLayout) findViewById(R.id.include_test);
		homeworkContainer = (LinearLayout) findViewById(R.id.include_homework);
		
		shouldQuestionText = (TextView) findViewById(R.id.tv_Shouldbe_answer_question);
		actualQuestionText = (TextView) findViewById(R.id.tv_actual_answer_question);
		questionCorrectText = (TextView) findViewById(R.id.tv_answer_question_correct);
		questionGrid = (MyGridView) findViewById(R.id.gridView_question);
		questionToggle = (RadioButton) findViewById(R.id.rb_question_scaling);
		questionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_question);
		questionErrorText = (TextView) findViewById(R.id.tv_question_error);
		
		shouldTestText = (TextView) findViewById(R.id.tv_Shouldbe_answer_test);
		actualTestText = (TextView) findViewById(R.id.tv_actual_answer_test);
		testCorrectText = (TextView) findViewById(R.id.tv_answer_test_correct);
		testGrid = (MyGridView) findViewById(R.id.gridView_test);
		testToggle = (RadioButton) findViewById(R.id.rb_test_scaling);
		testLayout = (RelativeLayout) findViewById(R.id.relativeLayout_test);
		testErrorText = (TextView) findViewById(R.id.tv_test_error);
		
		shouldHomeworkText = (TextView) findViewById(R.id.tv_Shouldbe_submit_homework);
		actualHomeworkText = (TextView) findViewById(R.id.tv_actual_submit_homework);
		homeworkCorrectText = (TextView) findViewById(R.id.tv_homework_correct);
		homeworkGrid = (MyGridView) findViewById(R.id.gridView_homework);
		homeworkToggle = (RadioButton) findViewById(R.id.rb_homewrok_scaling);
		homeworkLayout = (RelativeLayout) findViewById(R.id.relativeLayout_homework);
	}

}
