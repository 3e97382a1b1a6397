/*
 * Fills one week's day rows with the weekday name, that day's sessions one per line, and the date
 * in parentheses, reusing inflated rows through a holder kept in the view's tag.
 */
package com.talsarel.school.teacher.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CalendarTableData;

import java.util.List;

/**
 * 课程日历中一周内各天的适配器
 */

public class CalendarDayAdapter extends BaseAdapter {
    private List<CalendarTableData.CalendarDaySlot> days;
    private Context context;

    public CalendarDayAdapter(Context context, List<CalendarTableData.CalendarDaySlot> days) {
        this.context = context;
        this.days = days;
    }


    @Override
    public int getCount() {
        return days.size();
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
        DayViewHolder holder = null;
        // With no row to recycle, inflate one and store its three text views in the tag, so later
        // reuse of the row skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_calendar_table_week,null);
            holder = new DayViewHolder();
            holder.weekTv = convertView.findViewById(R.id.tv_week);
            holder.jieTv = convertView.findViewById(R.id.tv_jie);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        // Cuts the final character, then splits on 、, strips spaces and joins the pieces with
        // newlines: "a 、 b、c," becomes "a\nb\nc". An empty times string makes substring throw.
        String times = days.get(position).getTimes();
        String time = times.substring(0,times.length()-1);
        String[] texts = time.split("、");
        String textStr = "";
        for (int i = 0; i < texts.length; i++) {
            if (i == texts.length-1){
                textStr += texts[i].replace(" ", "");
            }else {
                textStr += texts[i].replace(" ", "") + "\n";
            }
        }
        holder.jieTv.setText(textStr);
        holder.weekTv.setText(days.get(position).getWeekDay());
        // The date string is shown wrapped in parentheses beneath the weekday and sessions.
        holder.dateTv.setText("(" + days.get(position).getDateStr() + ")");
        return convertView;
    }

    /**
     * Caches one row's three text views and is stored as that row view's tag.
     */
    class DayViewHolder {
        TextView weekTv;
        TextView jieTv;
        TextView dateTv;
    }

}
