/*
 * Binds attendance records to list rows, one record per row. A row shows a year.month header only
 * when that month differs from the previous record's. It also shows a weekday icon computed from
 * the record's date, the date, the weekday text, the class time span, and the expected, actual and
 * absent counts. The absent count is the difference of the two parsed counts. Views are inflated
 * once per recycled row and cached in a ViewHolder through the row's tag.
 */
package com.talsarel.school.teacher.course.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.AttendanceRecord;

import java.util.Calendar;
import java.util.List;

public class AttendanceRecordAdapter extends BaseAdapter {
	/**
	 * Used as given; the header check compares each record with the one before it, so if two
	 * months interleave the header reappears at every change.
	 */
	private List<AttendanceRecord> records;
	private Context context;
	
	public AttendanceRecordAdapter(Context context, List<AttendanceRecord> records) {
		super();
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null only for a fresh row; a recycled row already carries its ViewHolder
		// in its tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_tea_attendance_record_item, null);
			holder.monthText = (TextView) convertView
					.findViewById(R.id.month_tv);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.left_icon_iv);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
			holder.weekText = (TextView) convertView.findViewById(R.id.week_tv);
			holder.courseText = (TextView) convertView
					.findViewById(R.id.course_tv);
			holder.shouldArriveText = (TextView) convertView
					.findViewById(R.id.yd_num_tv);
			holder.realArriveText = (TextView) convertView
					.findViewById(R.id.sd_num_tv);
			holder.absentText = (TextView) convertView
					.findViewById(R.id.qq_num_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AttendanceRecord attendanceRecord = records.get(position);
		String dateString = attendanceRecord.getDate();
		// Example: the dates 2015-06-12, 2015-06-15 and 2015-07-01 give the headers 2015.06, none,
		// 2015.07. Every branch sets visibility, so a recycled row never keeps a stale header.
		if (position == 0) {
			holder.monthText.setVisibility(View.VISIBLE);
			holder.monthText.setText(formatMonthDay(dateString));
		} else {
			String temp = formatMonthDay(records.get(position - 1).getDate());
			if (formatMonthDay(dateString).equals(temp)) {
				holder.monthText.setVisibility(View.GONE);
			} else {
				holder.monthText.setVisibility(View.VISIBLE);
				holder.monthText.setText(formatMonthDay(dateString));
			}
		}
		// 星期几的图片显示
		int d = dayOfWeek(dateString);
		// The icon follows the record's date. Values 1 to 5 give Monday to Friday; weekends and
		// unreadable dates show no icon.
		if (d == 1) {
			// 周一
			holder.iconView.setImageResource(R.drawable.icon_time_monday);
		} else if (d == 2) {
			holder.iconView.setImageResource(R.drawable.icon_time_tuesday);
		} else if (d == 3) {
			holder.iconView.setImageResource(R.drawable.icon_time_wednesday);
		} else if (d == 4) {
			holder.iconView.setImageResource(R.drawable.icon_time_thursday);
		} else if (d == 5) {
			holder.iconView.setImageResource(R.drawable.icon_time_friday);
		} else {
			// Clearing the drawable stops a recycled row from keeping the previous row's weekday
			// icon.
			holder.iconView.setImageDrawable(null);
		}
		if ((attendanceRecord.getDate()) != null && !"".equals(attendanceRecord.getDate())) {
			// Only the part before the first space is shown, so "2015-06-12 08:00" displays as
			// 2015-06-12.
			String[] dates = (attendanceRecord.getDate()).split(" ");
			holder.dateText.setText(dates[0]);
		} else {
			holder.dateText.setText("");
		}

		if ((attendanceRecord.getWeekDay()) != null && !"".equals(attendanceRecord.getWeekDay())) {
			holder.weekText.setText(attendanceRecord.getWeekDay());
		} else {
			holder.weekText.setText("");
		}

		if ((attendanceRecord.getClassBeginTime()) != null && !"".equals(attendanceRecord.getClassBeginTime()) ) {
			// Begin and end times are joined by a dash, for example 08:00-09:40.
			holder.courseText.setText(attendanceRecord.getClassBeginTime()
					+ "-" + attendanceRecord.getClassEndTime());
		} else {
			holder.courseText.setText("");
		}

		holder.shouldArriveText.setText(attendanceRecord.getShouldArriveNum());
		holder.realArriveText.setText(attendanceRecord.getRealArriveNum());
		
		String qqshouldArriveNum = attendanceRecord.getShouldArriveNum();
		String qqrealArriveNum =  attendanceRecord.getRealArriveNum();
		int qq = 0;
		int shouldArriveNum = 0;
		int realArriveNum = 0;
		// A null or empty count is treated as 0. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException, and nothing here catches it.
		if (qqshouldArriveNum != null && !"".equals(qqshouldArriveNum)) {
			shouldArriveNum = Integer.parseInt(qqshouldArriveNum);
		} 
		if (qqrealArriveNum != null && !"".equals(qqrealArriveNum)) {
			realArriveNum = Integer.parseInt(qqrealArriveNum);
		}
		
		// 缺勤人数
		qq = shouldArriveNum - realArriveNum;
		// Appending "" makes a String, so setText shows the number instead of reading the int as a
		// resource id. Example: "30" and "27" give 3; an empty actual count with "30" expected
		// gives 30.
		holder.absentText.setText(qq + "");

		return convertView;
	}
	
	/**
	 * Returns 0 for Sunday through 6 for Saturday from a date such as "2015-06-12 08:00", or -1.
	 */
	private int dayOfWeek(String time) {
		if (time == null || "".equals(time)) {
			return -1;
		}
		try {
			// Only the date before the first space is split on '-'; the time part is ignored.
			String[] parts = time.split(" ")[0].split("-");
			Calendar calendar = Calendar.getInstance();
			// clear() drops the current time fields, so only year, month and day are set.
			calendar.clear();
			// Calendar months are zero-based, hence the minus one: "2015-06-12" sets June 12,
			// 2015, a Friday.
			calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
					Integer.parseInt(parts[2]));
			// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7; the Friday above gives 6 - 1 = 5.
			return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (RuntimeException e) {
			// Missing parts (ArrayIndexOutOfBoundsException) and non-numeric parts
			// (NumberFormatException) are both RuntimeExceptions, so both end here as -1.
			return -1;
		}
	}

	/**
	 * 转换格式：2015-06-12  -->   2015.06
	 */
	private String formatMonthDay(String time) {
		// Null or empty input returns "". Otherwise the date part needs at least one '-', or
		// dateParts[1] throws ArrayIndexOutOfBoundsException.
		String result = "";
		if(time!=null && !"".equals(time)){
			String[] times = time.split(" ");		//空格分割
			String[] dateParts = times[0].split("-");//-分割
			result = dateParts[0] + "." + dateParts[1];		//拼接：2015.06
		}
		return result;
	}
	
	/**
	 * Holds the row's views, found once when the row is inflated. As an inner class, each instance
	 * also keeps a reference to the adapter.
	 */
	class ViewHolder {
		public TextView monthText;
		public ImageView iconView;
		public TextView dateText;
		public TextView weekText;
		public TextView courseText;
		public TextView shouldArriveText;
		public TextView realArriveText;
		public TextView absentText;
	}
}
