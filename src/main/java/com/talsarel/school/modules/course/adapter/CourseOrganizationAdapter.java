/*
 * Lists course organisation entries, each row showing a logo loaded through Glide and the course,
 * school and teacher names behind fixed Chinese labels. Rows are recycled through a holder kept in
 * the view's tag. setData only takes a new list while the current one is empty, and it asks for a
 * redraw in both cases.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.LoveCourseZuzhiInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseOrganizationAdapter extends BaseAdapter {
	private Context context;

	private List<LoveCourseZuzhiInfo> items = new ArrayList<LoveCourseZuzhiInfo>();

	public CourseOrganizationAdapter(Context context,
			List<LoveCourseZuzhiInfo> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {

		// Both branches give the same result as items.size(). A null list would throw here.
		if (items.size() != 0) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position, so code that needs the entry must read it from the list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LoveCourseZuzhiInfo info = items.get(position);

		CourseViewHolder holder;
		// The first inflation looks up the four child views once and stores them in the tag.
		// Recycled views reuse that holder.
		if (convertView == null) {
			holder = new CourseViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_class_resource, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.iv_item);
			holder.teacherView = (TextView) convertView
					.findViewById(R.id.tv_teachername);
			holder.schoolView = (TextView) convertView
					.findViewById(R.id.tv_schoolname);
			holder.courseView = (TextView) convertView
					.findViewById(R.id.tv_coursename);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		// The logo URL goes to Glide for each bind, so a recycled row is given the current entry's
		// image.
		Glide.with(context).load(info.getCourseLogo())
				.into(holder.logoView);
		holder.courseView.setText("课程名称:  " + info.getCourseName());
		holder.schoolView.setText("学校名称:  " + info.getCourseSchool());
		holder.teacherView.setText("老师名称:  " + info.getCourseTeacher());
		return convertView;
	}

	// 局部刷新数据
	public void setData(List<LoveCourseZuzhiInfo> list) {
		// A non-empty list is never replaced. In that case the argument is ignored and only a
		// redraw is requested.
		if (items.size() == 0) {
			this.items = list;
		}
		notifyDataSetChanged();
	}

	private class CourseViewHolder {
		private ImageView logoView;
		private TextView courseView;
		private TextView schoolView;
		private TextView teacherView;
	}
}
