/*
 * Binds a list of Student attendance records to list rows, one row per record, reusing inflated
 * rows through a holder stored as the view tag. Each row shows the class's start and end clock
 * time cut from the begin and end time strings, a sign-in state label with a matching background,
 * and the teaching date in a reformatted form with a week label derived from it.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The caller's list itself is kept and read on every getCount, getItem and getView, so changes
	 * the caller makes appear after it notifies a data change.
	 */
	private List<Student> studentAttendancePics;
	
	public AttendanceAdapter(Context context,List<Student> studentAttendancePics) {
		this.context = context;
		this.studentAttendancePics = studentAttendancePics;
	}
	
	@Override
	public int getCount() {
		return studentAttendancePics.size();
	}

	@Override
	public Object getItem(int position) {
		return studentAttendancePics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row gets back the
		// holder attached here through setTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance, null);
			holder = new AttendanceViewHolder();
			holder.stateText = (TextView) convertView.findViewById(R.id.attend_state);
			holder.dateText = (TextView) convertView.findViewById(R.id.attend_date_tv);
			holder.courseTimeText = (TextView) convertView.findViewById(R.id.attend_course_tv);
			holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
			holder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		}else{
			holder=(AttendanceViewHolder) convertView.getTag();
		}
		
		Student pic = studentAttendancePics.get(position);
		
		// For a value shaped yyyy-MM-dd HH:mm:ss, characters 10 to 15 are the space plus HH:mm, so
		// an 08:30 begin and a 10:05 end read 08:30-10:05 after trimming; a null or empty begin
		// time clears the text so a recycled row shows nothing.
		if (pic.getClassBeginTime()!=null && !"".equals(pic.getClassBeginTime())) {
			// 截取时间中的时分部分
			String classBeginTime = pic.getClassBeginTime().substring(10, 16);
			String classRealEndTime = pic.getClassEndTime().substring(10, 16);
			holder.courseTimeText.setText(classBeginTime.trim()+"-"+classRealEndTime.trim());
		} else {
			holder.courseTimeText.setText("");
		}
		
		// Only a status of 1 counts as present; every other value shows the Absenteeism string on
		// the gray background and removes any compound drawables from the label.
		if (pic.getSignStatus()==1) {
			holder.stateText.setText(context.getResources().getString(R.string.Chuqin));
			holder.stateLayout.setBackgroundResource(R.drawable.bg_orage_radius);
		}else{
			holder.stateText.setText(context.getResources().getString(R.string.Absenteeism));
			holder.stateLayout.setBackgroundResource(R.drawable.bg_gray_radius);
			holder.stateText.setCompoundDrawables(null, null, null, null);
		}
		
		String teachTimet = pic.getTeachTime();
		if (teachTimet!=null && !"".equals(teachTimet)) {
			// teachTime arrives as yyyyMMdd and is re-emitted as yyyy-MM-dd, the string that is
			// both shown and passed to ToastUtils.getWeek for the week label; on a ParseException
			// the trace is printed and both texts keep their previous values.
			SimpleDateFormat sdt = new SimpleDateFormat("yyyyMMdd");
			try {
				Date dateTime = sdt.parse(teachTimet);
				SimpleDateFormat sdTime = new SimpleDateFormat("yyyy-MM-dd");
				String teachTimeStr = sdTime.format(dateTime);
				holder.dateText.setText(teachTimeStr);
				String week = ToastUtils.getWeek(teachTimeStr);
				holder.weekText.setText(week);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class AttendanceViewHolder{
		TextView stateText;
		TextView dateText;
		TextView courseTimeText;
		TextView weekText;
		RelativeLayout stateLayout;
	}

}
