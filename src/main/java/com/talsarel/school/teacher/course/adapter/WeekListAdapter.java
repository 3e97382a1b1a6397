/*
 * Lists the weeks of the course calendar, one row per week, and each row holds a nested list of
 * that week's days bound by CalendarDayAdapter. Rows are recycled via a tagged holder. The week
 * label reads 第N周, and backgrounds alternate by position so neighbouring weeks stand apart.
 */
package com.talsarel.school.teacher.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.NoScrollListView;
import com.talsarel.school.teacher.entitys.CalendarTableData;

import java.util.List;

/**
 * 课程日历按周显示的适配器
 */

public class WeekListAdapter extends BaseAdapter {
    private List<CalendarTableData.CalendarWeek> weeks;
    private Context context;

    public WeekListAdapter(Context context, List<CalendarTableData.CalendarWeek> weeks) {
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
        // Inflate the row and cache its nested list and label only when no row is offered for
        // reuse.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_calendar_table,null);
            holder = new WeekViewHolder();
            holder.listView = convertView.findViewById(R.id.mylistview);
            holder.weekText = convertView.findViewById(R.id.tv_week);
            convertView.setTag(holder);
        } else {
            holder = (WeekViewHolder) convertView.getTag();
        }
        // A new day adapter is built on every bind, because a recycled row may have shown another
        // week's days.
        CalendarDayAdapter dayAdapter = new CalendarDayAdapter(context, weeks.get(position).getWeekData());
        holder.listView.setAdapter(dayAdapter);
        holder.weekText.setText("第" + weeks.get(position).getWeek() + "周");
        // Even positions get open_bg2 and odd ones white, so rows 0 and 2 are tinted and rows 1
        // and 3 are white. Both branches set both views, so a reused row never keeps the other
        // colour.
        if (position%2 == 0){
            holder.weekText.setBackgroundColor(context.getResources().getColor(R.color.open_bg2));
            holder.listView.setBackgroundColor(context.getResources().getColor(R.color.open_bg2));
        }else {
            holder.weekText.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    class WeekViewHolder {
        NoScrollListView listView;
        TextView weekText;
    }

}
