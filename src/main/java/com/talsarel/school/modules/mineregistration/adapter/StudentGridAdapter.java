/*
 * Fills one course row's expanded grid with one square cell per student record, showing the
 * record's date as MM.dd and a mark image chosen by sign status. Cells use the same
 * fifth-of-screen width that the course adapter uses to size grid rows, so the two calculations
 * must stay in step.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class StudentGridAdapter extends BaseAdapter {

	private int columnWidth = 0;
	private Context context;
	private List<Student> students;

	public StudentGridAdapter(Context context, List<Student> students) {
		this.context = context;
		this.students = students;
		// This is the same formula as the course adapter's column width: screen width less 20dp,
		// divided by 5.
		this.columnWidth = (ScreenUtils.getScreenBounds(context)[0] - ToastUtils
				.dipToPx(this.context, 20)) / 5;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		ViewGroup itemLayout;
		Student student;
		ImageView checkImageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_mine_registration_grid, null);
		}

		student = students.get(position);

		textView = (TextView) convertView.findViewById(R.id.textView);
		// Converts the record's yyyyMMdd date to MM.dd.
		textView.setText(DateUtils.dateFormat(student.getTeachTime(),
				"yyyyMMdd", "MM.dd"));

		checkImageView = (ImageView) convertView.findViewById(R.id.imageView);
		// Status 0 and 1 pick the two images; any other value keeps whatever image the reused view
		// already had.
		if (0 == student.getSignStatus()) {
			checkImageView.setImageResource(R.drawable.ic_qiandao_default);
		} else if (1 == student.getSignStatus()) {
			checkImageView.setImageResource(R.drawable.ic_qiandao_pressed);
		}

		itemLayout = (ViewGroup) convertView.findViewById(R.id.itemLayout);
		// Each cell is forced square at columnWidth on both sides.
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
				columnWidth));

		return convertView;
	}
}
