/*
 * Renders a student's homework records as rows with a month-day date, a completion badge and a
 * time. getCount limits the rows to itemCount, 12 by default and changed by setItemCount. getView
 * binds the record at the same position of the shared StudentReport into a recycled row whose
 * holder is stored in the view tag.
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

/** 作业统计 */
public class HomeworkAdapter extends BaseAdapter {

	private StudentReport info;
	private Context context;
	/** item的数量 */
	private int itemCount = 12;
	/** 作业统计 */
	public HomeworkAdapter(StudentReport info, Context mContext) {
		this.info = info;
		this.context = mContext;
	}

	@Override
	public int getCount() {

		// Returns the lesser of the record count and itemCount, such as 12 for 15 records or 7 for
		// 7.
		return info.getHomeworkData().size() > itemCount ? itemCount : info.getHomeworkData().size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}
	/**
	 * 设置item的显示数量
	 */
	public void setItemCount(int count) {
		// notifyDataSetChanged asks the list to recount and redraw with the new limit.
		this.itemCount = count;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HomeworkViewHolder holder;
		if (view == null) {
			holder = new HomeworkViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_study_data_details_item, null);
			holder.minutesView = (TextView) view.findViewById(R.id.tv_minutes);//时间
			holder.monthView = (TextView) view.findViewById(R.id.tv_month);//月日
			holder.scoreView =  (TextView) view.findViewById(R.id.tv_num);//数量
			view.setTag(holder);
		} else {
			holder = (HomeworkViewHolder) view.getTag();
		}
		/**设置数值*/
		StudentReport.HomeworkRecord record = info.getHomeworkData().get(i);
		// Slashes are replaced before parsing, so "5/7" is read as month 5, day 7 and shown as
		// "05-07"; when parsing fails, the dash form is displayed.
		String dateText = record.getDateData().replace("/", "-");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
		try {
			dateText = monthDayFormat.format(monthDayFormat.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.monthView.setText(dateText);
		// Only the exact state "完成" counts as done and shows green with the time. Every other
		// value, including an empty one, gets the gray badge and a hidden time. The state must be
		// non-null.
		if(record.getCompleteState().equals("完成")){
			holder.scoreView.setBackgroundResource(R.drawable.circle_green);
			holder.scoreView.setText("完成");
			holder.minutesView.setText(record.getTimeData());
			holder.minutesView.setVisibility(View.VISIBLE);
		}else{
			holder.scoreView.setBackgroundResource(R.drawable.circle_gray);
			holder.scoreView.setText("未答");
			holder.minutesView.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class HomeworkViewHolder {
		TextView monthView;//日月
		TextView scoreView;//成绩
		TextView minutesView;//时间
	}

}
