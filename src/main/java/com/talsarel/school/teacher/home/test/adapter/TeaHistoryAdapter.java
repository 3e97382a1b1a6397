/*
 * Lists one row per GetCourseList4ExamRecord, with the course name and how many times it has been
 * tested. Positions double as ids, and the list is used as passed in.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.GetCourseList4ExamRecord;

import java.util.List;

public class TeaHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<GetCourseList4ExamRecord> records;

	public TeaHistoryAdapter(Context context,
			List<GetCourseList4ExamRecord> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return this.records.size();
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

		// No holder is kept, so both text views are found again on each bind; their text is always
		// reset, so recycled rows show only current data.
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.adapter_teacher_history_question_item, null);
		}
		GetCourseList4ExamRecord temp;
		// A record with an exam count of 4 shows "已测验4次".
		temp = this.records.get(position);
		((TextView) convertView.findViewById(R.id.questionNameTextView))
				.setText(temp.getCourseName());
		((TextView) convertView.findViewById(R.id.questionTextView))
				.setText("已测验" + temp.getExamNum() + "次");
		return convertView;
	}

}
