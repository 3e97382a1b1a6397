/*
 * Feeds a grid with one cell per Student, in list order. Each cell shows the student's teach date,
 * reformatted from yyyyMMdd to MM.dd, and a sign-in icon chosen by status. Every cell is a square
 * whose side is computed once in the constructor.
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
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.ScreenUtils;

import java.util.List;

/**
 * 学生签到适配器
 */
public class StudentSignGridAdapter extends BaseAdapter {
	private Context context;
	private List<Student> students;
	private int itemSize = 0; // 子项所占空间大小，显示学生签到情况时使用

	public StudentSignGridAdapter(Context context, List<Student> students) {
		this.context = context;
		this.students = students;
		// The side is the first screen bound minus the pixel value for 20 dp, split across five
		// columns. For example, with 1080 and 60 pixels, (1080 - 60) / 5 = 204.
		itemSize = (ScreenUtils.getScreenBounds(this.context)[0] - ToastUtils.dipToPx(this.context, 20)) / 5;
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
		// The position doubles as the id, so ids follow list order and not student identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reusing convertView avoids inflating a new layout for every scrolled cell.
		if(convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_mine_registration_grid, null);
		} else {
			view = convertView;
		}
		
		Student student = students.get(position);
		((TextView)view.findViewById(R.id.textView)).setText(DateUtils.dateFormat(student.getTeachTime(), "yyyyMMdd", "MM.dd"));
		ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
		// Only statuses 0 and 1 set an icon.
		if(student.getSignStatus() == 0) {
			imageView.setImageResource(R.drawable.ic_qiandao_default);
		} else if(1 == student.getSignStatus()) {
			imageView.setImageResource(R.drawable.ic_qiandao_pressed);
		}

		ViewGroup itemLayout = (ViewGroup)view.findViewById(R.id.itemLayout);
		// Forces each cell to an itemSize by itemSize square.
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		
		return view;
	}
}
