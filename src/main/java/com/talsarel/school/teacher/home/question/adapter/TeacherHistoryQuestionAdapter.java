/*
 * Backs a list of courses, one row per course, showing the course name and how many questions have
 * been asked in it. The list passed in is kept by reference, and each row's position doubles as
 * its item id.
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

/**
 * 课程提问次数列表
 * 
 */
public class TeacherHistoryQuestionAdapter extends BaseAdapter {

	private Context context;
	private List<CourseList4QuestionRecord> records;

	public TeacherHistoryQuestionAdapter(Context context, List<CourseList4QuestionRecord> records) {
		super();
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_teacher_history_question_item, null);
		}
		// Rows are recycled, so both texts are set on every call. The question count is shown as
		// the record supplies it, inside a fixed "asked N times" label.
		CourseList4QuestionRecord record = records.get(position);

		TextView questionNameView = (TextView) convertView.findViewById(R.id.questionNameTextView);
		questionNameView.setText(record.getCourseName());

		TextView questionTextView = (TextView) convertView.findViewById(R.id.questionTextView);
		questionTextView.setText("已提问" + record.getQuestionNum() + "次");

		return convertView;
	}

}
