/*
 * Feeds an expandable list in which each group is a CourseInfo and its children are the
 * ResourceItems from its getResList. Group rows show the course name, an expand indicator and the
 * course number. Child rows show a file-type icon and the item name, and binding also records a
 * type flag on the item. setData hands in the list, and it replaces the list only while the
 * current one is empty.
 */
package com.talsarel.school.teacher.home.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CourseInfo;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassResourceAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Starts empty; setData stores the caller's list reference itself, so changes the caller makes
	 * to it appear here after notifyDataSetChanged.
	 */
	private List<CourseInfo> resGroups = new ArrayList<CourseInfo>();

	public ClassResourceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return resGroups.get(groupPosition).getResList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CourseInfo.ResourceItem resourceItem = (CourseInfo.ResourceItem) resGroups
				.get(groupPosition).getResList().get(childPosition);
		// A row is inflated only when no recycled view is given; the holder kept in the tag avoids
		// repeated findViewById calls.
		if (convertView == null) {
			ChildHolder holder = new ChildHolder();
			convertView = View.inflate(context,
					R.layout.adapter_class_resource_child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}
		ChildHolder holder = (ChildHolder) convertView.getTag();
		System.out.println(resourceItem.getResExtName() + "----------------");
		String str = resourceItem.getResExtName();
		// Picks the icon and sets the item's flag from how the extension ends: 1 for doc, docx,
		// ppt, pptx, xls, xlsx, txt and pdf, 2 for mp3, and 3 for mp4 and any other ending.
		// Example: "flv" matches nothing and gets the mp4 icon and flag 3. The extension must not
		// be null, since endsWith is called on it.
		if (str.endsWith("docx") || str.endsWith("doc")) {
			holder.icon.setImageResource(R.drawable.file_doc);
			resourceItem.setFlag(1);
		} else if (str.endsWith("ppt") || str.endsWith("pptx")) {
			holder.icon.setImageResource(R.drawable.file_ppt);
			resourceItem.setFlag(1);
		} else if (str.endsWith("xls") || str.endsWith("xlsx")) {
			holder.icon.setImageResource(R.drawable.file_xls);
			resourceItem.setFlag(1);
		} else if (str.endsWith("txt")) {
			holder.icon.setImageResource(R.drawable.file_txt);
			resourceItem.setFlag(1);
		} else if (str.endsWith("mp3")) {
			holder.icon.setImageResource(R.drawable.file_mp3);
			resourceItem.setFlag(2);
		} else if (str.endsWith("mp4")) {
			holder.icon.setImageResource(R.drawable.file_mp4);
			resourceItem.setFlag(3);
		} else if (str.endsWith("pdf")) {
			holder.icon.setImageResource(R.drawable.file_pdf);
			resourceItem.setFlag(1);
		} else {
			holder.icon.setImageResource(R.drawable.file_mp4);
			resourceItem.setFlag(3);
		}
		holder.title.setText(resourceItem.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return resGroups.get(groupPosition).getResList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return resGroups.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return resGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CourseInfo course = resGroups.get(groupPosition);
		if (convertView == null) {
			GroupHolder holder = new GroupHolder();
			convertView = View.inflate(context,
					R.layout.adapter_class_resource_group, null);
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.tv_group);
			holder.groupIcon = (ImageView) convertView
					.findViewById(R.id.iv_group);
			holder.fzNum = (TextView) convertView
					.findViewById(R.id.tv_courseFzNum);
			convertView.setTag(holder);
		}
		GroupHolder holder = (GroupHolder) convertView.getTag();
		// The indicator points down for an expanded group and right for a collapsed one.
		if (isExpanded == true) {
			holder.groupIcon.setImageResource(R.drawable.list_indicator_bottom);
		} else {
			holder.groupIcon.setImageResource(R.drawable.list_indicator_right);
		}
		// The course number shows only when it passes isStringLegal and is not exactly 32
		// characters long. For example, a 6-character number shows after the "课程号：" label, while a
		// 32-character one is hidden.
		if (ToastUtils.isStringLegal(course.getCourseFzNum())) {
			if (course.getCourseFzNum().length() == 32) {
				holder.fzNum.setVisibility(View.GONE);
			} else {
				holder.fzNum.setVisibility(View.VISIBLE);
				holder.fzNum.setText("课程号：" + course.getCourseFzNum());
			}
		} else {
			holder.fzNum.setVisibility(View.GONE);
		}
		// If the name fails isStringLegal the title is left as it was, so a recycled row keeps the
		// text it showed before.
		if (ToastUtils.isStringLegal(course.getName())) {
			holder.groupTitle.setText(course.getName());
		}
		return convertView;
	}

	private class GroupHolder {
		TextView groupTitle;
		ImageView groupIcon;
		TextView fzNum;
	}

	private class ChildHolder {
		ImageView icon;
		TextView title;
	}

	/**
	 * Ids are plain positions, so they do not stay stable when the data changes.
	 */
	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Takes courseList only while the current list is empty; once it holds items, later calls just
	 * refresh the rows.
	 */
	public void setData(List<CourseInfo> courseList) {
		if (resGroups.size() == 0)
			resGroups = courseList;
		notifyDataSetChanged();
	}
}
