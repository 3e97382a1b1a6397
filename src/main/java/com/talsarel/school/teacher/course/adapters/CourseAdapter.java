/*
 * Renders a teacher's course list in two row layouts chosen by course type: course_type "1" gets a
 * registration-style row with begin date, schedule and sign-up state, every other type gets a
 * teaching row with class, course code, attendance, student count and links to the student list,
 * calendar and details screens. getItemViewType picks the layout, and getView inflates or reuses
 * the matching holder and then fills it. Missing counts are shown as "0".
 */
package com.talsarel.school.teacher.course.adapters;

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

public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<Course> courses;
	private SchoolApplication app;

	public CourseAdapter(Context context, List<Course> courses) {
		this.context = context;
		this.courses = courses;
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types let the ListView recycle each row only into a view of the same layout, which the
	 * holder casts in getView rely on.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Final with constant initialisers, so both are compile-time constants usable as case labels
	 * in getView.
	 */
	private final int viewTypeItem = 0;

	private final int viewTypeItem2 = 1;

	@Override
	public int getItemViewType(int position) {
		// The null-safe comparison sends a null course_type to the second layout.
		if ("1".equals(courses.get(position).getCourse_type())) {
			return viewTypeItem;
		} else {
			return viewTypeItem2;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 根据需要的值初始化相应的数据
		final Course course = courses.get(position);
		int type = getItemViewType(position);
		// Only the holder matching the type is filled; the other stays null and is never read in
		// that type's branch.
		CourseViewHolder1 holder1 = null;
		CourseViewHolder2 holder2 = null;
		if (convertView == null) {
			switch (type) {
			case viewTypeItem:
				holder1 = new CourseViewHolder1();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_item_course, null);
				holder1.courseNameText = (TextView) convertView
						.findViewById(R.id.course_name_tv);
				holder1.coursePic = (ImageView) convertView
						.findViewById(R.id.course_pic_iv);
				holder1.weekText = (TextView) convertView
						.findViewById(R.id.course_week_tv);
				holder1.courseNumText = (TextView) convertView
						.findViewById(R.id.course_num_tv);
				holder1.timeText = (TextView) convertView
						.findViewById(R.id.course_time_tv);
				holder1.stateText = (TextView) convertView
						.findViewById(R.id.state_tv);
				holder1.signNumText = (TextView) convertView
						.findViewById(R.id.sign_num_tv);
				convertView.setTag(holder1);
				break;
			case viewTypeItem2:
				holder2 = new CourseViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tea_item_course2, null);
				holder2.courseNameText = (TextView) convertView.findViewById(R.id.course_name_tv);
				holder2.calendarButton = (Button) convertView.findViewById(R.id.b_calendar_table);
				holder2.courseCodeText = (TextView) convertView.findViewById(R.id.tv_course_code);
				holder2.courseNumText = (TextView) convertView.findViewById(R.id.course_num_tv);
				holder2.classText = (TextView) convertView.findViewById(R.id.tv_course_class);
				holder2.studentNumText = (TextView) convertView.findViewById(R.id.tv_student_num);
				holder2.attendanceText = (TextView) convertView.findViewById(R.id.tv_attendance);
				holder2.coursePic = (ImageView) convertView.findViewById(R.id.iv_course_pic);
				holder2.studentLayout = (LinearLayout) convertView.findViewById(R.id.ll_student);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case viewTypeItem:
				holder1 = (CourseViewHolder1) convertView.getTag();
				break;
			case viewTypeItem2:
				holder2 = (CourseViewHolder2) convertView.getTag();
				break;
			}
		}
		
		// Registered count, limit and lesson count fall back to "0" when null or empty, so texts
		// read "共0节" rather than "共null节".
		String registerNum = course.getRegistering_num();
		if(registerNum==null||"".equals(registerNum)){
			registerNum = "0";
		}
		String register_limit_num = course.getRegistered_limit_num();
		if(register_limit_num==null||"".equals(register_limit_num)){
			register_limit_num = "0";
		}
		String course_num = course.getJc_num();
		if(course_num==null||"".equals(course_num)){
			course_num = "0";
		}
		switch (type) {
		case viewTypeItem:
			holder1.courseNameText.setText(course.getCourse_name());
			// The picture URL is VE_URL plus a download query naming the course picture; Glide
			// loads it only when the URL differs from the view's tag.
			String pic1 = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ course.getCourse_pic();
			if (!pic1.equals(holder1.coursePic.getTag())) {
				Glide.with(context).load(pic1).into(holder1.coursePic);
			}
			holder1.courseNumText.setText("共"+course_num+"节");
			
			if(course.getCourse_beignDate()==null||"".equals(course.getCourse_beignDate())){
				holder1.timeText.setText("开课时间:");
			}else{
				holder1.timeText.setText("开课时间:"+course.getCourse_beignDate());
			}
			
			if(course.getCourse_beginTime()==null||"".equals(course.getCourse_beginTime())){
				holder1.weekText.setText("上课时间:");
			}else{
				// Comma-separated schedule entries become HTML line breaks inside a black font
				// span, so "a,b" shows as two lines after the label.
				String course_beginTime = course.getCourse_beginTime().replace(",", "<br />");
				holder1.weekText.setText(Html.fromHtml("上课时间:<font color='#000000'>"+course_beginTime+"</font>"));
			}
			
			String state = course.getRegister_result_status();
			
			// State "6" shows the registration period and hides the count, "8" shows that
			// registration ended with the registered count in green, and any other value shows
			// registration in progress with the same green count.
			if("6".equals(state)){//报名时间
				holder1.stateText.setText("报名时间:"
						+ course.getRegister_time());
				holder1.signNumText.setText("可报"+register_limit_num+"人");
				holder1.signNumText.setTextColor(context.getResources().getColor(R.color.orange_font));
				holder1.signNumText.setVisibility(View.GONE);
			}else if("8".equals(state)){//报名结束
				holder1.stateText.setText("报名结束");
				holder1.signNumText.setText("已报"+registerNum+"人");
				holder1.signNumText.setTextColor(context.getResources().getColor(R.color.green_font));
				holder1.signNumText.setVisibility(View.VISIBLE);
			}else{//进行中
				holder1.stateText.setText("报名进行中...");
				holder1.signNumText.setText("已报"+registerNum+"人");
				holder1.signNumText.setTextColor(context.getResources().getColor(R.color.green_font));
				holder1.signNumText.setVisibility(View.VISIBLE);
			}
			break;
		case viewTypeItem2:
			holder2.courseNameText.setText(course.getCourse_name());
			if(course.getClasses()!=null && !course.getClasses().equals("")){
				holder2.classText.setText("教学班:"+course.getClasses());
			}else{
				holder2.classText.setText("教学班:");
			}
			// An fz_id of exactly 32 characters hides the course-code text (INVISIBLE, so it keeps
			// its space); any other length shows it. fz_id must be non-null here.
			if (course.getFz_id().length() == 32) {
				holder2.courseCodeText.setVisibility(View.INVISIBLE);
			} else {
				holder2.courseCodeText.setVisibility(View.VISIBLE);
				holder2.courseCodeText.setText("课程号："+course.getFz_id());
			}
			
			// Missing or empty attendance shows "0.0%".
			if(course.getSignlv()!=null && !course.getSignlv().equals("")){
				holder2.attendanceText.setText(course.getSignlv());
			}else{
				holder2.attendanceText.setText("0.0%");
			}
			
			
			holder2.courseNumText.setText("共"+course_num+"节");
			holder2.studentNumText.setText(registerNum);
			
			
			String pic2 = SchoolApplication.VE_URL
					+ "download.shtml?p=room_photo&f="
					+ course.getCourse_pic();
			
			// Unlike the first layout, this one loads the picture on every bind.
			Glide.with(context).load(pic2).into(holder2.coursePic);
			
			// Listeners are rebound on each bind, so a recycled row always opens the course now at
			// this position; the student list gets the course id and type.
			holder2.studentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CourseStudentActivity.class);
					intent.putExtra("courseId", course.getCourse_id());
					intent.putExtra("type", course.getCourse_type());
					context.startActivity(intent);
				}
			});
			
			holder2.calendarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intently = new Intent(context, CalendarTableActivity.class);
					// The calendar screen gets getCourseNum under the "course_id" key, plus fz_id,
					// name and address.
					intently.putExtra("course_id", (courses.get(position).getCourseNum()));
					intently.putExtra("fz_id", (courses.get(position).getFz_id()));
					intently.putExtra("course_name", (courses.get(position).getCourse_name()));
					intently.putExtra("course_address", (courses.get(position).getCourse_address()));
					context.startActivity(intently);
				}
			});
			
			// A tap anywhere else on the row passes the whole Course to the details screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Course course1 = courses.get(position);
					Intent intent = new Intent(context,
							TeaCourseDetailsActivity.class);
					intent.putExtra("course", course1);
					context.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}

	class CourseViewHolder2 {
		TextView courseNameText;
		TextView studentNumText;
		TextView courseNumText;
		TextView attendanceText;
		ImageView coursePic;
		Button calendarButton;
		TextView courseCodeText;
		TextView classText;
		LinearLayout studentLayout;
	}

	class CourseViewHolder1 {
		TextView courseNameText;
		TextView weekText;
		ImageView coursePic;
		TextView courseNumText;
		TextView timeText;
		TextView stateText;
		TextView signNumText;
	}
}
