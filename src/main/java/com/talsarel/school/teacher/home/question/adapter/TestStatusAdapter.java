package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ExamQuestionInfo;

import java.util.List;

public class TestStatusAdapter extends BaseAdapter {

	private Context context;
	private List<?> items;
	private int mode = 0;

	/**
	 * objects must be a List, or the cast throws ClassCastException. Its element type is checked
	 * only when mode 0 or 2 casts an item to ExamQuestionInfo.
	 */
	public TestStatusAdapter(Context context,Object objects, int mode) {
		this.context = context;
		this.mode = mode;
		items = (List<?>) objects;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_list_question_test, null);
		}
		ImageView leftImageView = (ImageView) convertView
				.findViewById(R.id.leftImageView);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.nameTextView);
		TextView statusTextView = (TextView) convertView
				.findViewById(R.id.statusTextView);
		// Modes 0 and 2 set the name and a status text. Modes 1 and 3 set only the status, leaving
		// the name as the layout or the recycled row has it. Any other mode sets neither.
		switch (mode) {
		case 0: {
			nameTextView.setText(((ExamQuestionInfo) items.get(position)).getName());
			statusTextView.setText("进行中...");
			break;
		}
		case 1: {
			statusTextView.setText("进行中...");
			break;
		}
		case 2: {
			nameTextView.setText(((ExamQuestionInfo) items.get(position)).getName());
			statusTextView.setText("正在测验...");
			break;
		}
		case 3: {
			statusTextView.setText("正在测验...");
			break;
		}

		default:
			break;
		}

		// Runs after every mode, so the status text is never visible, whatever the mode set it to.
		statusTextView.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
