/*
 * Feeds a ListView with courses and picks one of two row layouts for each course. A course_type of
 * "1" gets an enrolment-style row with start date, weekly class times and registration status.
 * Every other type gets a teaching row with class, course code, attendance, student count and
 * three click targets. getItemViewType drives both the inflation branch and the binding branch in
 * getView, and each row keeps its holder in the view tag, so a recycled convertView always matches
 * the layout that type expects. The list is kept by reference, so callers change it and then
 * notify the adapter.
 */
package com.talsarel.school.teacher.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.teacher.course.CalendarTableActivity;
import com.talsarel.school.teacher.course.CourseStudentActivity;
import com.talsarel.school.teacher.course.TeaCourseDetailsActivity;

import java.util.List;

/**
 * 课程列表
 */
public class CourseListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to start Glide loads and to launch the activities behind the click
	 * listeners.
	 */
	private Context context;

	private List<Course> courses;

	private SchoolApplication app;

	/**
	 * Both values must stay in the range 0 to getViewTypeCount()-1, as ListView requires for its
	 * recycle pools.
	 */
	private final int viewTypeOne = 0; // 课程类型一 (course_type 为 "1")
	private final int viewTypeTwo = 1;// 其他课程类型

	public CourseListAdapter(Context context, List<Course> courses) {
		this.context = context;
		this.courses = courses;
		app = (SchoolApplication) context.getApplicationContext();

	}

	@Override
	public int getCount() {
		return this.courses.size();
	}

	@Override
	public Object getItem(int position) {
		return this.courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes and are not stable per
		// course.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so ListView recycles
		// each layout only into rows of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Course info = this.courses.get(position);
		// Only the exact string "1" selects the first layout; null, empty or any other value such
		// as "2" falls through to viewTypeTwo.
		if ("1".equals(info.getCourse_type())) {
			return viewTypeOne;
		}

		return viewTypeTwo;

	}
	
	/**
	 * Caches the findViewById lookups for the item1 layout so a recycled row can be rebound
	 * without searching its views again.
	 */
	class CourseItemOneHolder {
		TextView courseName; // 课程名称
		ImageView coursePic; // 课程图片
		TextView courseNum; // 课程节数
		TextView courseTime; // 开课时间
		TextView courseWeek; // 上课时间
		TextView stateText;
		TextView signNum;
	}

	
	/**
	 * Caches the views of the item2 layout, including the student area and calendar button that
	 * receive listeners on every bind.
	 */
	class CourseItemTwoHolder {
		TextView courseName; // 课程名称
		TextView courseCode; // 课程编号
		TextView courseNum; // 课程节数
		TextView className; // 课程班级
		TextView studentNum; // 学生人数
		TextView attendance; // 出勤率
		ImageView coursePic; // 课程图片
		LinearLayout studentLayout;
		Button btnCalendarTable;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Course info = this.courses.get(position);

		int itemViewType = getItemViewType(position);
		
		// After the next block only the holder matching itemViewType is non-null, and the binding
		// code repeats the same type test so it never dereferences the other one.
		CourseItemOneHolder tempHolder = null;

		CourseItemTwoHolder tempHolder2 = null;

		if (convertView == null) {

			if (itemViewType == viewTypeOne) {

				tempHolder = new CourseItemOneHolder();

				convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_tea_school_course_item1, null);

				tempHolder.courseName = (TextView) convertView.findViewById(R.id.course_name_tv);
				tempHolder.coursePic = (ImageView) convertView.findViewById(R.id.course_pic_iv);
				tempHolder.courseWeek = (TextView) convertView.findViewById(R.id.course_week_tv);
				tempHolder.courseNum = (TextView) convertView.findViewById(R.id.course_num_tv);
				tempHolder.courseTime = (TextView) convertView.findViewById(R.id.course_time_tv);
				tempHolder.stateText = (TextView) convertView.findViewById(R.id.state_tv);
				tempHolder.signNum = (TextView) convertView.findViewById(R.id.sign_num_tv);
				// Storing the holder in the tag lets the recycled-view branch below recover it by
				// cast.
				convertView.setTag(tempHolder);

			} else if (itemViewType == viewTypeTwo) {

				tempHolder2 = new CourseItemTwoHolder();

				convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_tea_school_course_item2, null);

				tempHolder2.courseName = (TextView) convertView.findViewById(R.id.course_name_tv);
				tempHolder2.btnCalendarTable = (Button)convertView.findViewById(R.id.b_calendar_table);
				tempHolder2.courseCode = (TextView) convertView.findViewById(R.id.tv_course_code);
				tempHolder2.courseNum = (TextView) convertView.findViewById(R.id.course_num_tv);
				tempHolder2.className = (TextView) convertView.findViewById(R.id.tv_course_class);
				tempHolder2.studentNum = (TextView) convertView.findViewById(R.id.tv_student_num);
				tempHolder2.attendance = (TextView) convertView.findViewById(R.id.tv_attendance);
				tempHolder2.coursePic = (ImageView) convertView.findViewById(R.id.iv_course_pic);
				tempHolder2.studentLayout = (LinearLayout) convertView.findViewById(R.id.ll_student);
				convertView.setTag(tempHolder2);
			}

		} else {

			if (itemViewType == viewTypeOne) {
				// The cast holds because ListView only hands back a convertView that was created
				// for the same view type.
				tempHolder = (CourseItemOneHolder) convertView.getTag();
			} else if (itemViewType == viewTypeTwo) {
				tempHolder2 = (CourseItemTwoHolder) convertView.getTag();
			}

		}

		// Empty or missing counts become "0", so the row reads for example "共0节" or "已报0人" rather
		// than "null".
		String registering_num = info.getRegistering_num(); // 报名人数

		if (registering_num == null || "".equals(registering_num)) {
			registering_num = "0";
		}

		String registered_limit_num = info.getRegistered_limit_num(); // 限制人数

		if (registered_limit_num == null || "".equals(registered_limit_num)) {
			registered_limit_num = "0";
		}

		String jc_num = info.getJc_num(); // 课程节数

		if (jc_num == null || "".equals(jc_num)) {
			jc_num = "0";
		}

		if (itemViewType == viewTypeOne) {
			tempHolder.courseName.setText(info.getCourse_name());

			String picUrl = SchoolApplication.VE_URL + "download.shtml?p=room_photo&f=" + info.getCourse_pic();

			if (!picUrl.equals(tempHolder.coursePic.getTag())) {
				Glide.with(context).load(picUrl).into(tempHolder.coursePic);
			}

			tempHolder.courseNum.setText("共" + jc_num + "节");

			if (info.getCourse_beignDate() != null && !"".equals(info.getCourse_beignDate())) {
				tempHolder.courseTime.setText("开课时间:" + info.getCourse_beignDate());
			} else {
				tempHolder.courseTime.setText("开课时间:");
			}

			if (info.getCourse_beginTime() != null && !"".equals(info.getCourse_beginTime())) {
				
				// Commas become <br /> tags, which Html.fromHtml turns into line breaks, so "Mon
				// 1-2,Wed 3-4" is shown on two lines.
				String teaName = info.getCourse_beginTime().replace(",", "<br />");

				tempHolder.courseWeek.setText("上课时间:"
						+ Html.fromHtml("<font color='#000000'>" + teaName + "</font>"));

			} else {
				tempHolder.courseWeek.setText("上课时间:");
			}

			String state = info.getRegister_result_status(); // 状态

			// State "6" shows the registration time and hides the capacity text. "8" shows the
			// closed status with the registered count. Any other value, null included, shows
			// registration in progress with that count.
			if ("6".equals(state)) {
				tempHolder.stateText.setText("报名时间:" + info.getRegister_time());
				tempHolder.signNum.setText("可报"+registered_limit_num+"人");
				tempHolder.signNum.setTextColor(this.context.getResources().getColor(R.color.orange_font));
				tempHolder.signNum.setVisibility(View.GONE);

			} else if ("8".equals(state)) {
				tempHolder.stateText.setText("报名结束");
				tempHolder.signNum.setText("已报" + registering_num + "人");
				tempHolder.signNum.setTextColor(this.context.getResources().getColor(R.color.green_font));
				tempHolder.signNum.setVisibility(View.VISIBLE);
			} else {
				tempHolder.stateText.setText("报名进行中...");
				tempHolder.signNum.setText("已报" + registering_num + "人");
				tempHolder.signNum.setTextColor(this.context.getResources().getColor(R.color.green_font));
				tempHolder.signNum.setVisibility(View.VISIBLE);
			}

		} else if (itemViewType == viewTypeTwo) {

			tempHolder2.courseName.setText(info.getCourse_name());

			if (info.getClasses() != null && !info.getClasses().equals("")) {
				tempHolder2.className.setText("教学班:" + info.getClasses());
			} else {
				tempHolder2.className.setText("教学班:");
			}

			// A fz_id of exactly 32 characters hides the course-number label; INVISIBLE keeps its
			// space in the layout. Any other length shows the fz_id as the course number.
			if (info.getFz_id().length() == 32) {

				tempHolder2.courseCode.setVisibility(View.INVISIBLE);

			} else {

				tempHolder2.courseCode.setVisibility(View.VISIBLE);
				tempHolder2.courseCode.setText("课程号：" + info.getFz_id());

			}

			if (info.getSignlv() != null && !info.getSignlv().equals("")) {

				tempHolder2.attendance.setText(info.getSignlv());

			} else {

				// A missing attendance rate is shown as "0.0%".
				tempHolder2.attendance.setText("0.0%");

			}

			tempHolder2.courseNum.setText("共" + jc_num + "节");

			tempHolder2.studentNum.setText(registering_num);

			// Unlike the first layout, this branch starts a Glide load on every bind.
			Glide.with(context).load(SchoolApplication.VE_URL + "download.shtml?p=room_photo&f=" + info.getCourse_pic())
					.into(tempHolder2.coursePic);

			// Listeners are reassigned on every bind, so a recycled row acts on the course now
			// bound to it; info is the final local captured at this bind.
			tempHolder2.studentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, CourseStudentActivity.class);
					intent.putExtra("courseId", info.getCourse_id());
					intent.putExtra("type", info.getCourse_type());
					context.startActivity(intent);

				}
			});
			
			tempHolder2.btnCalendarTable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CalendarTableActivity.class);
					// These extras read the course from the list by position at click time, not at
					// bind time; the course_id extra is filled from getCourseNum().
					intent.putExtra("course_id", courses.get(position).getCourseNum());
					intent.putExtra("fz_id", courses.get(position).getFz_id());
					intent.putExtra("course_name", courses.get(position).getCourse_name());
					intent.putExtra("course_address", courses.get(position).getCourse_address());
					context.startActivity(intent);
				}
			});
			
			//点击条目跳转到课程详情页面
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Course info = courses.get(position);
					Intent intent = new Intent(context, TeaCourseDetailsActivity.class);
					// The whole Course goes into the Intent, which requires Course to be
					// Serializable or Parcelable; only type-two rows get this row click.
					intent.putExtra("course", info);
					context.startActivity(intent);
				}
			});
			
		}

		return convertView;
	}
}
