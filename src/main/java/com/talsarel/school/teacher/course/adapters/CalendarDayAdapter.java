/*
 * Lists one week's day slots, each row showing the weekday, its date in parentheses and that day's
 * sessions, one per line.
 */
package com.talsarel.school.teacher.course.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CalendarTableData;

import java.util.List;

public class CalendarDayAdapter extends BaseAdapter{
	private Context context;
	private List<CalendarTableData.CalendarDaySlot> days;

	public CalendarDayAdapter(Context context,List<CalendarTableData.CalendarDaySlot> days){
		this.context = context;
		this.days = days;
	}
	
	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read from days by position, so no item or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayViewHolder holder = null;
		// A new row is inflated only when there is nothing to recycle; the holder in its tag saves
		// repeated view lookups.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_calendar_table_week, null);
			holder = new DayViewHolder();
			holder.weekDayText = (TextView) convertView.findViewById(R.id.tv_week);
			holder.sessionText = (TextView) convertView.findViewById(R.id.tv_jie);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else{
			holder = (DayViewHolder) convertView.getTag();
		}
		
		// Drops the last character of getTimes, splits on "、", strips spaces and joins with line
		// breaks: "1 节、2 节、" becomes "1节\n2节". The text must hold at least one character for the
		// trim.
		String sesson = days.get(position).getTimes();
		sesson = sesson.substring(0, sesson.length()-1);
		String[] sessons = sesson.split("、");
		String session = "";
		for(int i = 0;i<sessons.length;i++){
			if(i==sessons.length-1){
				session += sessons[i].replace(" ", "");
			}else{
				session += sessons[i].replace(" ", "")+"\n";
			}
		}
		holder.sessionText.setText(session);
		holder.weekDayText.setText(days.get(position).getWeekDay());
		// The date is wrapped in parentheses, e.g. "(03-02)".
		holder.dateText.setText("("+days.get(position).getDateStr()+")");
		return convertView;
	}
	
	class DayViewHolder{
		TextView weekDayText;
		TextView sessionText;
		TextView dateText;
	}

}
