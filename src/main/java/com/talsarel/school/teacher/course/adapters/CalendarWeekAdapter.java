/*
 * Lists the weeks of a course calendar, each row labelled "第N周" and holding a nested non-scrolling
 * list of that week's days filled by CalendarDayAdapter. Rows alternate between the open_bg2
 * colour and white.
 */
package com.talsarel.school.teacher.course.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.teacher.entitys.CalendarTableData;

import java.util.List;

public class CalendarWeekAdapter extends BaseAdapter{
	private Context context;
	private List<CalendarTableData.CalendarWeek> weeks;

	public CalendarWeekAdapter(Context context,List<CalendarTableData.CalendarWeek> weeks){
		this.context = context;
		this.weeks = weeks;
	}
	
	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekViewHolder holder = null;
		// New rows are inflated only when there is nothing to recycle; the holder kept in the tag
		// saves repeated lookups.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_calendar_table, null);
			holder = new WeekViewHolder();
			holder.dayList = (NoScrollListView) convertView.findViewById(R.id.mylistview);
			holder.weekLabel = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		}else{
			holder = (WeekViewHolder) convertView.getTag();
		}
		
		// A new day adapter is built on every bind, since a recycled row may still hold another
		// week's days.
		CalendarDayAdapter adapter = new CalendarDayAdapter(context,weeks.get(position).getWeekData());
		holder.dayList.setAdapter(adapter);
		holder.weekLabel.setText("第"+weeks.get(position).getWeek()+"周");
		// Even positions (0, 2, …) get open_bg2, odd ones white; both branches set the colour, so
		// a recycled row never keeps the previous one.
		if (position%2==0) {
			holder.weekLabel.setBackgroundColor(context.getResources().getColor(R.color.open_bg2));
			holder.dayList.setBackgroundColor(context.getResources().getColor(R.color.open_bg2));
		} else{
			holder.weekLabel.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.dayList.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	class WeekViewHolder{
		NoScrollListView dayList;
		TextView weekLabel;
	}

}
