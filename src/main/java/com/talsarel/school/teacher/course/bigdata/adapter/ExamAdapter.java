/*
 * Renders a student's exam records as rows with a month-day date, a score badge and an answer
 * time. getCount shows at most itemCount rows, 12 at first and adjustable through setItemCount.
 * getView binds the record at the same position of the shared StudentReport into a recycled row
 * whose holder sits in the view tag.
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

/** 考试统计 */
public class ExamAdapter extends BaseAdapter {

	private StudentReport info;
	private Context context;
	/** item的数量 */
	private int itemCount = 12;
	/** 考试统计 */
	public ExamAdapter(StudentReport info, Context mContext) {
		this.info = info;
		this.context = mContext;
	}

	/**
	 * With 30 exams and itemCount 12 this returns 12; setItemCount(30) would then show all 30.
	 */
	@Override
	public int getCount() {

		return info.getExamData().size() > itemCount ? itemCount : info.getExamData().size();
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
		ExamViewHolder holder;
		if (view == null) {
			holder = new ExamViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_study_data_details_item, null);
			holder.minutesView = (TextView) view.findViewById(R.id.tv_minutes);//时间
			holder.monthView = (TextView) view.findViewById(R.id.tv_month);//月日
			holder.scoreView =  (TextView) view.findViewById(R.id.tv_num);//数量
			view.setTag(holder);
		} else {
			holder = (ExamViewHolder) view.getTag();
		}
		/**设置数值*/
		StudentReport.ExamRecord record = info.getExamData().get(i);
		// Turns slashes into dashes and reformats as month-day, so "5/7" shows as "05-07"; on a
		// ParseException the dash form is kept.
		String dateText = record.getDateData().replace("/", "-");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
		try {
			dateText = monthDayFormat.format(monthDayFormat.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.monthView.setText(dateText);
		// A score of exactly "0分" counts as unanswered: gray badge, placeholder text and a hidden
		// time. Any other score shows green with the time. Both branches set the background, text
		// and visibility, which clears what a recycled row showed before.
		if(record.getExamScore().equals("0分")){
			holder.scoreView.setBackgroundResource(R.drawable.circle_gray);
			holder.scoreView.setText("未答");
			holder.minutesView.setVisibility(View.INVISIBLE);
		}else{
			holder.scoreView.setBackgroundResource(R.drawable.circle_green);
			holder.scoreView.setText(record.getExamScore());
			holder.minutesView.setText(record.getTimeData());
			holder.minutesView.setVisibility(View.VISIBLE);
		}
		return  view;
	}

	/**
	 * 设置item的显示数量
	 */
	public void setItemCount(int count) {
		// Refreshing the list makes getCount use the new limit.
		this.itemCount = count;
		notifyDataSetChanged();
	}
	class ExamViewHolder {
		TextView monthView;//月日
		TextView scoreView;//数量
		TextView minutesView;//时间
	}

}
