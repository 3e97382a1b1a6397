/*
 * Renders a student's question records as rows with a month-day date, a gray score badge, a result
 * icon and an answer time. getCount shows at most itemCount rows, 12 until setItemCount changes
 * it. getView binds the record at the same position of the shared StudentReport into a recycled
 * row whose holder, including the icon view, is kept in the view tag.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.StudentReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** 问题统计 */
public class QuestionAdapter extends BaseAdapter {
	private Context context;
	/** item的数量 */
	private int itemCount = 12;
	private StudentReport info;

	/** 问题统计 */
	public QuestionAdapter(Context cotext, StudentReport info) {
		this.context = cotext;
		this.info = info;
	}

	/**
	 * Caps the rows at itemCount, so 18 questions with the default show 12 rows, and 4 questions
	 * show 4.
	 */
	@Override
	public int getCount() {
	if(info.getQuestionData().size()>itemCount){

		return itemCount;
	}else{
		return info.getQuestionData().size();
}
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * 设置item的显示数量
	 */
	public void setItemCount(int count) {
		// Takes effect once notifyDataSetChanged makes the list call getCount again.
		this.itemCount = count;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		QuestionViewHolder holder;
		if (view == null) {
			holder = new QuestionViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_study_data_details_item, null);
			holder.minutesView = (TextView) view.findViewById(R.id.tv_minutes);// 时间
			holder.monthView = (TextView) view.findViewById(R.id.tv_month);// 月日
			holder.scoreView = (TextView) view.findViewById(R.id.tv_num);// 数量
			holder.rightIconView = (ImageView) view.findViewById(R.id.iv_right);//状态图标
			view.setTag(holder);
		} else {
			holder = (QuestionViewHolder) view.getTag();
		}
		/** 设置数量 */
		StudentReport.QuestionRecord record = info.getQuestionData().get(i);

		// Reformats the date as month-day, so "5/7" becomes "05-07"; if parsing fails, the
		// slash-to-dash text is shown.
		String dateText = record.getDateData().replace("/", "-");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
		try {
			dateText = monthDayFormat.format(monthDayFormat.parse(dateText));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.monthView.setText(dateText);
		// These are set for every row whatever its state, so a recycled row always starts visible,
		// gray and showing the score.
		holder.rightIconView.setVisibility(View.VISIBLE);
		holder.scoreView.setText(record.getQuestionScore());
		holder.scoreView.setBackgroundResource(R.drawable.circle_gray);
		// The three known states pick the icon: correct and wrong show the time, and unanswered
		// hides it. Any other state keeps the icon and time visibility the recycled row had. The
		// state must be non-null.
		if(record.getQuestionState().equals("正确")){
			holder.minutesView.setText(record.getTimeData());
			holder.minutesView.setVisibility(View.VISIBLE);
			holder.rightIconView.setImageResource(R.drawable.iv_right_green);
		}else if(record.getQuestionState().equals("错误")){
			holder.rightIconView.setImageResource(R.drawable.iv_error_orange);
			holder.minutesView.setText(record.getTimeData());
			holder.minutesView.setVisibility(View.VISIBLE);
		}else if(record.getQuestionState().equals("未答")){
			holder.minutesView.setVisibility(View.INVISIBLE);
			holder.rightIconView.setImageResource(R.drawable.iv_not_answer_gray);
		}
		
		return view;
	}

	class QuestionViewHolder {
		TextView monthView;// 月日
		TextView minutesView;// 时间
		TextView scoreView;// 数量
		ImageView rightIconView;// 问题对错
	}

}
