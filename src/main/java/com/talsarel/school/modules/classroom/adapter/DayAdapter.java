/*
 * Shows a horizontal strip of days, each item a fixed fifth of the first screen bound wide, with
 * the selected day in green with its bar shown and the rest in grey. Items take weekday and date
 * text from Day, and position 45 shows the Today string in place of its weekday.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Day;
import com.talsarel.school.util.ScreenUtils;

import java.util.ArrayList;

public class DayAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Day> days = new ArrayList<Day>();
    private int columnWidth = 0;

    public DayAdapter(Context context, ArrayList<Day> days) {
        this.context = context;
        this.days = days;
        // Example: a first bound of 1080 gives 216 pixels per item, so five items span it.
        columnWidth = ScreenUtils.getScreenBounds(context)[0] / 5;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = View.inflate(context, R.layout.adapter_day_item, null);
        } else {
            view = convertView;
        }

        Day day = days.get(position);
        TextView weekTextView = (TextView) view.findViewById(R.id.week);
        TextView dateTextView = (TextView) view.findViewById(R.id.date);
        View bar = view.findViewById(R.id.bar);
        weekTextView.setText(day.day);

        dateTextView.setText(day.dateWithoutYear);

        if (day.selected) {
            weekTextView.setTextColor(context.getResources().getColor(
                    R.color.text_color_green_45B035));
            dateTextView.setTextColor(context.getResources().getColor(
                    R.color.text_color_green_45B035));
            bar.setVisibility(View.VISIBLE);
        } else {
            weekTextView.setTextColor(context.getResources().getColor(
                    R.color.text_color_grey));
            dateTextView.setTextColor(context.getResources().getColor(
                    R.color.text_color_grey));
            bar.setVisibility(View.INVISIBLE);
        }

        // Overrides the weekday text set above, whatever day sits at that position.
        if (position == 45) {
            weekTextView.setText(context.getResources().getString(R.string.Today));
        }
        // Set on each bind so both recycled and new views get the fixed width.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(l);

        return view;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<Day> days) {
        this.days = days;
    }
}
