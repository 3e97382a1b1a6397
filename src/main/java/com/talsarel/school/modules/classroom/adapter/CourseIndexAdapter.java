/*
 * Binds a list of LessonCourseIndex entries into fixed-width day cells. Each cell shows the time
 * and week text, the lesson label below it, and, when the entry is selected, a highlight colour
 * and a visible bar. The caller owns the list, and the adapter reads it on every getCount and
 * getView call.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonCourseIndex;
import com.talsarel.school.util.ScreenUtils;

import java.util.ArrayList;

public class CourseIndexAdapter extends BaseAdapter {
	private ArrayList<LessonCourseIndex> indexes = new ArrayList<LessonCourseIndex>();
	private Context context;
	/**
	 * Computed once in the constructor as a quarter of getScreenBounds(context)[0], and used as
	 * each cell's layout width in pixels; for example 1080 gives 270.
	 */
	private int itemWidth = 0;
	public CourseIndexAdapter(Context context,ArrayList<LessonCourseIndex> indexes){
		this.context = context;
		this.indexes = indexes;
		itemWidth = ScreenUtils.getScreenBounds(context)[0]/4;
	}
	/**
	 * Only swaps the list reference, so the view shows the new data only after
	 * notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<LessonCourseIndex> indexes){
		this.indexes = indexes;
	}

	@Override
	public int getCount() {
		return indexes.size();
	}

	@Override
	public Object getItem(int position) {
		return indexes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	
		View view = convertView;
		if(convertView==null){
			view = View.inflate(context, R.layout.adapter_day_item, null);
		}

		LessonCourseIndex index = indexes.get(position);
		TextView week = (TextView) view.findViewById(R.id.week);
		TextView date = (TextView) view.findViewById(R.id.date);
		View bar = (View) view.findViewById(R.id.bar);
		
		week.setText(index.lessonTime+index.lessonweek);
		date.setText(index.lessonWhich);

		// Both branches set the colour and the bar visibility, so a recycled cell never keeps the
		// previous entry's highlight.
		if (index.selected) {
			week.setTextColor(context.getResources().getColor(R.color.text_color_green_45B035));
			date.setTextColor(context.getResources().getColor(R.color.text_color_green_45B035));
			bar.setVisibility(View.VISIBLE);
		} else {
			week.setTextColor(context.getResources().getColor(R.color.text_color_grey));
			date.setTextColor(context.getResources().getColor(R.color.text_color_grey));
			bar.setVisibility(View.INVISIBLE);
		}
		
		// Replaces whatever layout params the inflated view had, fixing the width to itemWidth and
		// wrapping the height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		return view;
	}
}
