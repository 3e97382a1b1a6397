/*
 * Shows the details of one course and lets the student enroll in it or go on to study it. The
 * course arrives as an Intent extra, either a timetable Course or a NetCourse; when both are
 * present the Course is used. onCreate reads the extra, then initView fills the views and sets the
 * apply button's label from the stored status. The enroll requests run asynchronously, and their
 * status codes come back through the handler, which updates the button and the held entity. On
 * back or cancel, that entity is returned to the caller as the result.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.modules.find.netcourse.SaveNetCourseStuRequest;
import com.talsarel.school.modules.find.netcourse.CourseClickRequest;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Nearly every method branches on whether course is null, and takes netCourse when it is. So at
 * least one of the two extras must be supplied.
 */
public class SelectCourseDetailsActivity extends BaseActivity implements
		OnClickListener {

	private ImageView courseImageView;
	private TextView teacherNameTv, courseNumberTv, applyNumberTv,
			courseTimeTv, courseClassroomTv, courseNameTv, courseTitleTv,
			contentTv;

	private LinearLayout teacherLl, courseLl;
	private RoundedImageView headImageView;

	private Button applyBtn;
	private Course course;
	private NetCourse netCourse;

	/**
	 * Hold the course and teacher texts for the two tabs, already replaced by the no-introduction
	 * string when they are empty. onClick swaps contentTv between them.
	 */
	private String courseBrief, teacherBrief;
	/**
	 * Both dialogs are created on first use and then reused.
	 */
	private RegisterDialog tipDialog;
	private RegisterAlertDialog confirmDialog;
	// 处理报名结果
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.obj is the status string from either request. The new button label also decides
			// what the next tap does, because onClick matches on that label.
			case 1:
				String str = (String) msg.obj;
				// 0：报名成功，1：报名失败，2：等待选课结果中，3：您可报的课程数量已满，4：报名人数已满，5：所选课程与已选课程时间存在冲突，9：该课程已经报过
				if ("0".equals(str)) {
					showTipDialog("恭喜你报名成功！");
					applyBtn.setText("开始学习");
					applyBtn.setTextColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.white));
					applyBtn.setBackgroundColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.study_btn1));

					// The returned status is copied onto whichever entity is showing, so the
					// caller gets the updated state back on exit.
					if( course != null ){
						course.setRegister_result_status("0");
					}else{
						netCourse.setIsSelectCourse("1");
					}
				} else if ("3".equals(str)) {
					showTipDialog("您可报课程数量已满，不能再报课程");
				} else if ("4".equals(str)) {
					applyBtn.setText("报名人数已满");
					applyBtn.setTextColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.white));
					applyBtn.setBackgroundColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.orange_bg));
					if( course != null ){
						course.setRegister_result_status("4");
					}else{
						netCourse.setIsFull("1");
					}
				} else if ("1".equals(str)) {
					showTipDialog("报名失败！");
				} else if ("5".equals(str)) {
					showTipDialog("所选课程与已选课程时间存在冲突");
				} else if ("9".equals(str)) {
					handler.sendEmptyMessage(2);
				} else if ("2".equals(str)) {
					
					applyBtn.setText("等待选课结果中");
					applyBtn.setTextColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.white));
					applyBtn.setBackgroundColor(SelectCourseDetailsActivity.this
							.getResources().getColor(R.color.orange_bg));
					// For a net course a pending result changes only the button. No field of
					// netCourse is updated.
					if( course != null ){
						course.setRegister_result_status("2");
					}
				}
				break;
			// Reached only through status "9". Confirming the dialog calls registerCourse again
			// with type "1" instead of "0".
			case 2:
				if (course != null) {
					showRepeatRegisterDialog(course.getId());
				} else {
					showTipDialog("该课程已经报过");
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Splits on the 年 character and returns the second piece. For "A年B" this gives "B", and for
	 * "A年B年C" only "B". Null or empty input gives "".
	 */
	private String stripYear(String date) {
		if (date != null && !"".equals(date)) {
			String[] s = date.split("年");
			return s[1];
		}
		return "";
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		courseImageView = (ImageView) findViewById(R.id.course_iv);
		teacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
		courseNumberTv = (TextView) findViewById(R.id.course_number_tv);
		applyNumberTv = (TextView) findViewById(R.id.apply_number_tv);
		courseTimeTv = (TextView) findViewById(R.id.course_time_tv);
		courseClassroomTv = (TextView) findViewById(R.id.course_classroom_tv);
		courseNameTv = (TextView) findViewById(R.id.course_name_tv);
		courseTitleTv = (TextView) findViewById(R.id.course_title_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);

		courseLl = (LinearLayout) findViewById(R.id.course_ll);
		teacherLl = (LinearLayout) findViewById(R.id.teacher_ll);

		headImageView = (RoundedImageView) findViewById(R.id.headImageView);

		applyBtn = (Button) findViewById(R.id.apply_btn);
		// The timetable branch fills every field from course. The else branch uses netCourse,
		// hides the session-count view and shows start and end dates in the time and classroom
		// slots.
		if (course != null) {
			// Image URLs are built as VE_URL + "download.shtml?p=room_photo&f=" + the picture
			// name. The header image starts with the same course picture.
			String url = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ course.getCourse_pic();
			Glide.with(context).load(url).into(courseImageView);
			teacherNameTv.setText("老师：" + course.getTeacher_name());
			courseNumberTv.setText("节数：" + course.getJc_num());
			applyNumberTv.setText("人数：" + course.getRegister_limit_num());

			if (course.getCourse_beginTime() != null && !"".equals(course.getCourse_beginTime())) {
				// Commas in the begin time become HTML line breaks, so "a,b" shows as two lines in
				// black.
				String sreplace = course.getCourse_beginTime().replace(",",
						"<br />");

				courseTimeTv.setText(Html.fromHtml("<font color='#000000'>"
						+ sreplace + "</font>"));
			}
			if (course.getCourse_address() != null && !"".equals(course.getCourse_address())) {
				courseClassroomTv.setText(course.getCourse_address());
			} else {
				courseClassroomTv.setText("");
			}
			courseNameTv.setText(course.getCourse_name());

			// Maps the stored status to the button label and color. "7" and "3" give 报名, and null
			// gives 开始学习 just as "0" does. Any other status leaves the label from the layout, and
			// then taps do nothing.
			String reslut_result_status = course.getRegister_result_status();
			if ("6".equals(reslut_result_status)) {
				applyBtn.setTextColor(getResources().getColor(R.color.black));
				applyBtn.setText("未到报名时间");
				applyBtn.setBackgroundColor(getResources().getColor(
						R.color.huise_bg));
			} else if ("7".equals(reslut_result_status)
					|| "3".equals(reslut_result_status)) {
				applyBtn.setText("报名");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.text_color_green_45B035));
			} else if ("4".equals(reslut_result_status)) {
				applyBtn.setText("报名人数已满");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.orange_bg));
			}else if ("0".equals(reslut_result_status)) {
				applyBtn.setText("开始学习");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.study_btn1));
			}else if ("8".equals(reslut_result_status)) {
				applyBtn.setText("报名结束");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.orange_bg));
			}else if( reslut_result_status == null ){
				applyBtn.setText("开始学习");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.study_btn1));
			}else if( "2".equals(reslut_result_status) ){
				applyBtn.setText("等待选课结果中");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.orange_bg));
			}

			courseTitleTv.setText("课程介绍");
			courseBrief = course.getCourse_brief();
			teacherBrief = course.getTeacher_brief();

			if (courseBrief == null || "".equals(courseBrief)) {
				courseBrief = getResString(R.string.NoIntroduction);
			}
			if (teacherBrief == null || "".equals(teacherBrief)) {
				teacherBrief = getResString(R.string.NoIntroduction);
			}
			contentTv.setText(courseBrief);

			String headUrl = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ course.getCourse_pic();
			Glide.with(context).load(headUrl).into(headImageView);
		} else {
			String url = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ netCourse.getPic();
			Glide.with(context).load(url).into(courseImageView);

			teacherNameTv.setText("老师：" + netCourse.getTeacher_name());

			courseNumberTv.setVisibility(View.GONE);

			// A null or empty limit is shown as 不限.
			if (netCourse.getLimit_number() != null && !"".equals(netCourse.getLimit_number())) {
				applyNumberTv.setText("人数：" + netCourse.getLimit_number());
			} else {
				applyNumberTv.setText("人数：不限");
			}
			courseTimeTv.setText("开始：" + stripYear(netCourse.getBegin_date()));
			courseClassroomTv
					.setText("结束：" + stripYear(netCourse.getEnd_date()));
			courseNameTv.setText(netCourse.getCourse_name());

			String isSelectCourse = netCourse.getIsSelectCourse();
			String isFull = netCourse.getIsFull();
			// Only a net course not yet selected and not full ("0" and "0") offers 报名. Any other
			// isSelectCourse value, including null, shows 开始学习.
			if ("0".equals(isSelectCourse)) {
				if ("0".equals(isFull)) {
					applyBtn.setText("报名");
					applyBtn.setTextColor(getResources().getColor(R.color.white));
					applyBtn.setBackgroundColor(getResources().getColor(R.color.text_color_green_45B035));
				} else {
					applyBtn.setText("报名人数已满");
					applyBtn.setTextColor(getResources().getColor(R.color.white));
					applyBtn.setBackgroundColor(getResources().getColor(R.color.orange_bg));
				}
			} else {
				applyBtn.setText("开始学习");
				applyBtn.setTextColor(getResources().getColor(R.color.white));
				applyBtn.setBackgroundColor(getResources().getColor(R.color.study_btn1));
			}

			courseTitleTv.setText("课程介绍");
			courseBrief = netCourse.getContent();
			teacherBrief = netCourse.getTeacher_info();

			if (courseBrief == null || "".equals(courseBrief)) {
				courseBrief = getResString(R.string.NoIntroduction);
			}
			if (teacherBrief == null || "".equals(teacherBrief)) {
				teacherBrief = getResString(R.string.NoIntroduction);
			}
			contentTv.setText(courseBrief);

			String headUrl = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ netCourse.getPic();
			Glide.with(context).load(headUrl).into(headImageView);
		}
	}

	// 网络课程报名
	private void registerNetCourse(String userId, String netcourseId) {
		// The status field of the StatusInfoResponse is forwarded as msg.obj of a what=1 message.
		SaveNetCourseStuRequest netCourseStudentRequest = new SaveNetCourseStuRequest(
				userId, netcourseId);
		IResponseListener netStudentResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse basePar,
					BaseHttpRequest request, ControlRunnable control) {
				StatusInfoResponse response = (StatusInfoResponse) basePar;
				Message msg = handler.obtainMessage(1, response.status);
				handler.sendMessage(msg);
			}
		};

		ClientSession.getInstance().asynGetResponse(netCourseStudentRequest,
				netStudentResponseListener);
	}

	// 课表报名
	private void registerCourse(String userId, String courseId, String type) {
		// type is "0" for a first enrollment and "1" when confirming a repeat from
		// showRepeatRegisterDialog. The reply's value field goes to the handler as a what=1
		// message.
		CourseClickRequest register = new CourseClickRequest(userId, courseId,
				type);
		IResponseListener clickListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse basePar,
					BaseHttpRequest request, ControlRunnable control) {
				FieldResponse response = (FieldResponse) basePar;
				Message msg = handler.obtainMessage(1, response.value);
				handler.sendMessage(msg);
			}
		};

		ClientSession.getInstance().asynGetResponse(register, clickListener);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (course != null) {
			titleNavBarView.setMessage(course.getCourse_name());
		} else {
			titleNavBarView.setMessage(netCourse.getCourse_name());
		}
		// The cancel button returns the same result as the back key in onKeyDown. Both paths must
		// stay in step so the caller always gets the possibly updated entity.
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (course != null) {
					Intent intent = new Intent();
					intent.putExtra("return_course", course);
					setResult(RESULT_OK, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("return_netcourse", netCourse);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * Called after initView, because the views are looked up there.
	 */
	private void setClickListeners() {
		courseLl.setOnClickListener(this);
		teacherLl.setOnClickListener(this);
		applyBtn.setOnClickListener(this);
	}

	private void showTipDialog(String content) {
		if (tipDialog == null) {
			tipDialog = new RegisterDialog(context, R.style.ShadowCustomDialog);
		}
		tipDialog.setCanceledOnTouchOutside(true);
		// If the tip is already showing, it is dismissed and shown again. The text is set after
		// show, so the newest message is displayed either way.
		if (!tipDialog.isShowing()) {
			tipDialog.show();
		} else {
			tipDialog.dismiss();
			tipDialog.show();
		}
		tipDialog.setContent(content);
	}

	/**
	 * 显示重复报名提示框
	 * 
	 * @param courseId
	 */
	private void showRepeatRegisterDialog(final String courseId) {
		if (confirmDialog == null) {
			confirmDialog = new RegisterAlertDialog(this.context,
					R.style.ShadowCustomDialog);
		}
		// The listeners are replaced on each call because courseId may differ. The 否 button has an
		// empty handler.
		confirmDialog.setTitle(-1, getResString(R.string.often_tips));
		confirmDialog.setMessage("本类型课程，您已报一门，请确认是否继续报该课程？");

		confirmDialog.setOkButton("是", -1, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerCourse(schoolApplication.getCurrentUserId(), courseId, "1");
			}
		});

		confirmDialog.setCancelButton("否", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		confirmDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_btn:
			// The action is chosen by the button's current text, not by a stored flag. Labels such
			// as 报名人数已满 or 等待选课结果中 make the tap do nothing.
			String disName = applyBtn.getText().toString();
			if( "报名".equals(disName) ){
				if (course != null) {
					registerCourse(schoolApplication.getCurrentUserId(),
							course.getId(), "0");
				} else {
					registerNetCourse(schoolApplication.getCurrentUserId(),
							netCourse.getNetCourseId());
				}
			}else if( "开始学习".equals(disName) ){
				if (course != null) {// 课表详情
					// Going on to study opens the matching details screen and finishes this one.
					// In this case no result Intent is set, unlike with back or cancel.
					Intent intent = new Intent( context , CourseDetailsActivity.class );
					intent.putExtra("course", course);
					intent.putExtra("flag", "1");
					context.startActivity(intent);
					schoolApplication.finishActivity(this);
				} else {
					Intent intent = new Intent( context , NetCourseDetailsActivity.class );
					intent.putExtra("netcourse_id", netCourse.getNetCourseId());
					context.startActivity(intent);
					schoolApplication.finishActivity(this);
				}
			}
			
			break;
		case R.id.course_ll:
			// The two tab layouts swap their line backgrounds to mark the selected one. The header
			// image changes with the tab.
			courseLl.setBackgroundResource(R.drawable.line_bg);
			teacherLl.setBackgroundResource(R.drawable.line_huise_bg);
			courseTitleTv.setText("课程介绍");
			contentTv.setText(courseBrief);
			if (course != null) {
				String courseurl = SchoolApplication.VE_URL
						+ "download.shtml?p=room_photo"
						+ "&f=" + course.getCourse_pic();
				Glide.with(context).load(courseurl).into(headImageView);
			} else {
				String netCourseurl = SchoolApplication.VE_URL
						+ "download.shtml?p=room_photo"
						+ "&f=" + netCourse.getPic();
				Glide.with(context).load(netCourseurl).into(headImageView);
			}
			break;

		case R.id.teacher_ll:
			teacherLl.setBackgroundResource(R.drawable.line_bg);
			courseLl.setBackgroundResource(R.drawable.line_huise_bg);
			courseTitleTv.setText("老师介绍");
			contentTv.setText(teacherBrief);

			// The teacher photo uses p=photo instead of room_photo. iv_head is shown while it
			// loads and if it fails.
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.placeholder(R.drawable.iv_head);
			requestOptions.error(R.drawable.iv_head);
			if (course != null) {
				String url = SchoolApplication.VE_URL
						+ "download.shtml?p=photo&f=" + course.getTeacher_pic();
				Glide.with(context).load(url).apply(requestOptions).into(headImageView);
			} else {
				String url = SchoolApplication.VE_URL
						+ "download.shtml?p=photo&f=" + netCourse.getTeacher_pic();
				Glide.with(context).load(url).apply(requestOptions).into(headImageView);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcourse_details);

		// Both extras are read before initTitleBar and initView, since both of those branch on
		// course being null.
		course = (Course) getIntent().getSerializableExtra("course");
		netCourse = (NetCourse) getIntent().getSerializableExtra("netcourse");

		initTitleBar();

		initView();
		setClickListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current entity with RESULT_OK instead of finishing without a result.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (course != null) {
				Intent intent = new Intent();
				intent.putExtra("return_course", course);
				setResult(RESULT_OK, intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("return_netcourse", netCourse);
				setResult(RESULT_OK, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
