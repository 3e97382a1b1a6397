/*
 * Renders a student's attendance records as rows with a month-day date, a status badge and, for
 * attended days, a time. getCount limits the rows to itemCount, which starts at 12 and changes
 * through setItemCount, and getView binds the record at the same position of the shared
 * StudentReport. Rows are recycled through a holder kept in the view tag.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.StudentReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** 考勤统计 */
public class AttendanceAdapter extends BaseAdapter {

	private StudentReport info;
	private Context context;
	/** item的数量 */
	private int itemCount = 12;
	/** 考勤统计 */
	public AttendanceAdapter(StudentReport info, Context mContext) {
		this.info = info;
		this.context = mContext;
	}

	/**
	 * Returns the smaller of the list size and itemCount: 20 records with the default 12 show 12
	 * rows, while 5 records show 5.
	 */
	@Override
	public int getCount() {

		return info.getAttendanceData().size() > itemCount ? itemCount : info.getAttendanceData().size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The holder caches the three TextViews so findViewById runs only when a row is first
		// inflated.
		AttendanceViewHolder holder;
		if (view == null) {
			holder = new AttendanceViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_study_data_details_item, null);
			holder.minutesView = (TextView) view.findViewById(R.id.tv_minutes);//时间
			holder.monthView = (TextView) view.findViewById(R.id.tv_month);//月日
			holder.scoreView =  (TextView) view.findViewById(R.id.tv_num);//数量
			view.setTag(holder);
		} else {
			holder = (AttendanceViewHolder) view.getTag();
		}
		/**设置数值*/
		StudentReport.AttendanceRecord record = info.getAttendanceData().get(i);

		// Slashes become dashes and the text is reparsed with the month-day pattern, so "5/7"
		// becomes "05-07"; if parsing fails, the dash form is shown unchanged.
		String dateText = record.getDateData().replace("/", "-");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
		try {
			dateText = monthDayFormat.format(monthDayFormat.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.monthView.setText(dateText);
		// The state must be non-null. Any other state leaves the badge and time view as the
		// recycled row last had them.
		if(record.getAbsenceState().equals("出勤")){
			holder.scoreView.setBackgroundResource(R.drawable.iv_attendance_yellow);
			holder.minutesView.setText(record.getTimeData());
			holder.minutesView.setVisibility(View.VISIBLE);
		}else if(record.getAbsenceState().equals("缺勤")){
			holder.scoreView.setBackgroundResource(R.drawable.iv_absenteeism);
			holder.minutesView.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 设置item的显示数量
	 */
	public void setItemCount(int count) {
		// notifyDataSetChanged makes the list call getCount again, so the new limit shows at once.
		this.itemCount = count;
		notifyDataSetChanged();
	}
	class AttendanceViewHolder {
		TextView monthView;//日月
		TextView scoreView;//数量
		TextView minutesView;//时间
	}

}
