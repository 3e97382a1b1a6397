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

public class QuestionDetailAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionRecordData.QuestionRecordItem> items;

	public QuestionDetailAdapter(Context context,
			List<QuestionRecordData.QuestionRecordItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(
							context,
							R.layout.adapter_teacher_history_question_details_item,
							null);
		}
		LinearLayout linearlayout_answer = (LinearLayout) convertView
				.findViewById(R.id.linearlayout_answer);
		TextView questionNameTextView = (TextView) convertView
				.findViewById(R.id.questionNameTextView);
		TextView rightTextView = (TextView) convertView
				.findViewById(R.id.rightTextView);
		TextView errorTextView = (TextView) convertView
				.findViewById(R.id.errorTextView);
		TextView weizuoTextView = (TextView) convertView
				.findViewById(R.id.weizuoTextView);
		TextView rightRateTextView = (TextView) convertView
				.findViewById(R.id.rightRateTextView);
		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.dateTextView);

		QuestionRecordData.QuestionRecordItem item = items.get(position);
		// Question types "3" and "4" hide the answer counts and the rate. INVISIBLE keeps their
		// space, so the row layout does not shift. getQuestionType must not return null.
		if (item.getQuestionType().equals("3")
				|| item.getQuestionType().equals("4")) {
			linearlayout_answer.setVisibility(View.INVISIBLE);
			rightRateTextView.setVisibility(View.INVISIBLE);
		} else {
			linearlayout_answer.setVisibility(View.VISIBLE);
			rightRateTextView.setVisibility(View.VISIBLE);
		}
		questionNameTextView.setText(item.getQuestionName());
		rightTextView.setText("正确:" + item.getRightNum() + "人");
		errorTextView.setText("错误:" + item.getErrorNum() + "人");
		weizuoTextView.setText("未做:" + item.getSpaceNum() + "人");
		// Starts at 0 so that a failed parse leaves the rate at 0.
		int rightRate = 0;
		try {
			// The rate is right / (wrong + right + not done) * 100, truncated. For example, 3
			// right, 1 wrong and 1 not done gives 3 / 5.0 * 100 = 60. With all three at zero, the
			// float division yields NaN, which the int cast turns into 0. Any non-numeric or null
			// count throws, and the catch keeps 0.
			rightRate = (int) (Integer.parseInt(item.getRightNum())
					/ (float) (Integer.parseInt(item.getErrorNum())
							+ Integer.parseInt(item.getRightNum()) + Integer
								.parseInt(item.getSpaceNum())) * 100);
		} catch (Exception e) {
		}
		rightRateTextView.setText("正确率" + rightRate + "%");
		// Reformats the begin date from the pattern "yyyyMMdd HH:mm" to "yyyy-MM-dd", dropping the
		// time.
		dateTextView.setText(DateUtils.dateFormat(item.getBeginDate(),
				"yyyyMMdd HH:mm", "yyyy-MM-dd"));
		return convertView;
	}
}
