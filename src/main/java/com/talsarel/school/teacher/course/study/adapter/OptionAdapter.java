/*
 * Renders one row per answer choice, with the choice label, a count line and a horizontal strip of
 * student names. Each row is inflated once, and the label and count views keep their layout colors
 * as tags. A recycled row can then get its default colors back after being drawn black or green. A
 * choice named "isNo" gets a fixed label and black text, and position 0 is always drawn green.
 */
package com.talsarel.school.teacher.course.study.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;
import com.talsarel.school.teacher.entitys.QuestionDetail2.AnswerChoice;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
	private Context context;
	private List<AnswerChoice> choices;

	public OptionAdapter(Context context, List<AnswerChoice> choices) {
		super();
		this.context = context;
		this.choices = choices;
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	/**
	 * Always returns null, so row data can only be reached through the list passed to the
	 * constructor.
	 */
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
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_tea_studyfinish_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.tv_xuanxiang);
			// The tag is set only at inflation, so it always holds the layout's own colors even
			// after later overrides.
			name.setTag(name.getTextColors());
			TextView num = (TextView) convertView.findViewById(R.id.tv_num);
			num.setTag(num.getTextColors());
		}
		TextView tv_xuanxiang = (TextView) convertView
				.findViewById(R.id.tv_xuanxiang);
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);

		if (choices.get(position).getChoiceName().equals("isNo")) {
			tv_xuanxiang.setText("未完成");
			tv_xuanxiang.setTextColor(Color.BLACK);
			tv_num.setTextColor(Color.BLACK);
		} else {
			tv_xuanxiang.setText(choices.get(position).getChoiceName());
			// Restores the saved colors, because a recycled row may still carry the black or green
			// set for another position.
			tv_xuanxiang.setTextColor((ColorStateList) tv_xuanxiang.getTag());
			tv_num.setTextColor((ColorStateList) tv_num.getTag());
		}

		// the first entry is the correct answer
		if (position == 0) {
			// Runs after the branch above, so the green here replaces both the black and the
			// restored colors.
			tv_xuanxiang.setTextColor(Color.rgb(0, 170, 34));
			tv_num.setTextColor(Color.rgb(0, 170, 34));
			// When the first entry is the "isNo" entry, it still turns green but no count text is
			// shown.
			if (!choices.get(position).getChoiceName().equals("isNo")) {
				// For example, a count of 12 gives "(12人)  正确".
				tv_num.setText("(" + choices.get(position).getNum() + "人)"
						+ "  " + "正确");
			} else {
				tv_num.setText("");
			}
		} else {
			tv_num.setText("(" + choices.get(position).getNum() + "人)");
		}

		CustomHorizontalScrollView hsv = (CustomHorizontalScrollView) convertView
				.findViewById(R.id.customHorizontalScrollView);
		// A new StudentNameAdapter is built on every bind, so the strip shows this row's stuList
		// and not a recycled row's.
		hsv.setAdapter(
				new StudentNameAdapter(context, choices.get(position).getStuList()), 5, 0, 0, 0);
		return convertView;
	}

}
