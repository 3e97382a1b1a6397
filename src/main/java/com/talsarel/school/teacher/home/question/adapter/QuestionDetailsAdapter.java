/*
 * Feeds a list view with one row per past question, showing its name, its right, wrong and
 * not-done counts, a whole-number correct rate and the day it began. The list passed in is kept by
 * reference and read on every getCount and getView call, so rows reflect that list as it stands at
 * each redraw. The list view recycles rows, so getView rewrites every text and both visibility
 * states each time.
 */
package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.QuestionRecordData;
import com.talsarel.school.util.DateUtils;

import java.util.List;

/**
 * 历史提问题目列表
 * 
 */
public class QuestionDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionRecordData.QuestionRecordItem> items;

	public QuestionDetailsAdapter(Context context, List<QuestionRecordData.QuestionRecordItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_teacher_history_question_details_item, null);
		}
		LinearLayout linearlayout_answer = (LinearLayout) convertView.findViewById(R.id.linearlayout_answer); // 显示正确，错误，未作
		TextView questionNameTextView = (TextView) convertView.findViewById(R.id.questionNameTextView); // 题目
		TextView rightTextView = (TextView) convertView.findViewById(R.id.rightTextView);
		TextView errorTextView = (TextView) convertView.findViewById(R.id.errorTextView);
		TextView weizuoTextView = (TextView) convertView.findViewById(R.id.weizuoTextView); // 未作
		TextView rightRateTextView = (TextView) convertView.findViewById(R.id.rightRateTextView); // 正确率
		TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView); // 时间

		QuestionRecordData.QuestionRecordItem record = items.get(position);

		// 题型3和4不显示答题统计
		if (record.getQuestionType().equals("3") || record.getQuestionType().equals("4")) {
			// INVISIBLE keeps the hidden views' space so rows stay aligned. The else branch is
			// still needed because a recycled row may have been hidden for an earlier item.
			linearlayout_answer.setVisibility(View.INVISIBLE);
			rightRateTextView.setVisibility(View.INVISIBLE);
		} else {
			linearlayout_answer.setVisibility(View.VISIBLE);
			rightRateTextView.setVisibility(View.VISIBLE);
		}

		questionNameTextView.setText(record.getQuestionName());
		rightTextView.setText("正确:" + record.getRightNum() + "人");
		errorTextView.setText("错误:" + record.getErrorNum() + "人");
		weizuoTextView.setText("未做:" + record.getSpaceNum() + "人");
		// 正确率
		int rightNum = 0;
		int errorNum = 0;
		int spaceNum = 0;


		int rightRate = 0;
		try {
			rightNum = Integer.parseInt(record.getRightNum());
			errorNum = Integer.parseInt(record.getErrorNum());
			spaceNum = Integer.parseInt(record.getSpaceNum());

			// The rate is right answers over all three counts, truncated toward zero: 6 right, 3
			// wrong and 1 not done gives 60, and 2 of 3 gives 66. With every count at zero the
			// float division yields NaN, which the cast turns into 0. A non-numeric count throws,
			// and the catch leaves the rate at 0.
			rightRate = (int) (((float) rightNum) / (rightNum + errorNum + spaceNum) * 100);
		} catch (Exception e) {
		}
		rightRateTextView.setText("正确率" + rightRate + "%");
		String beginDate = record.getBeginDate();
		// Converts the begin time from "yyyyMMdd HH:mm" to a day-only "yyyy-MM-dd" string for
		// display.
		beginDate = DateUtils.dateFormat(beginDate, "yyyyMMdd HH:mm", "yyyy-MM-dd");
		dateTextView.setText(beginDate);


		return convertView;
	}

}
