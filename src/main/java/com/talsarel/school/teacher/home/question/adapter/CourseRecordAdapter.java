/*
 * Feeds a list view with one row per course record, showing the course name and how many questions
 * were asked in it. The adapter holds the caller's list by reference without copying it, so its
 * size and order are whatever that list holds when the list view asks.
 */
package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CourseList4QuestionRecord;

import java.util.List;

public class CourseRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CourseList4QuestionRecord> records;

	public CourseRecordAdapter(Context context,
			List<CourseList4QuestionRecord> records) {
		this.context = context;
		this.records = records;
	}

	public int getCount() {
		return records.size();
	}

	public Object getItem(int position) {
		return records.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows are reused as they are, and both text views are overwritten on every call, so
	 * no earlier row's text survives. For a record with a question count of 5, the second line
	 * reads "已提问5次".
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_teacher_history_question_item, null);
		}
		TextView questionNameTextView = (TextView) convertView
				.findViewById(R.id.questionNameTextView);
		TextView questionTextView = (TextView) convertView
				.findViewById(R.id.questionTextView);
		CourseList4QuestionRecord record = records.get(position);
		questionNameTextView.setText(record.getCourseName());
		questionTextView.setText("已提问" + record.getQuestionNum() + "次");
		return convertView;
	}
}
