/*
 * Drives an expandable list of courses: each group is a CourseInfo, and its resource list supplies
 * the children. setData provides the groups, and counts, items and views are all read from that
 * list by position, so indices must stay within it. Group rows show an expand arrow, an optional
 * course number and a title. Child rows choose an icon by file extension and write a flag onto the
 * item, using the same suffix rules as the flat resource adapter.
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

public class ResourceExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The list starts empty, so the group count is 0 before any data arrives.
     */
    private List<CourseInfo> resourceGroups = new ArrayList<>();
    private Context context;

    public ResourceExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CourseInfo> data) {
        // Groups are adopted only while none are held. Later calls keep the existing list and just
        // trigger a refresh.
        if (resourceGroups.size() == 0) {
            this.resourceGroups = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return resourceGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is read from the group's resource list on every call, so edits to that list
        // appear after the next refresh.
        return resourceGroups.get(groupPosition).getResList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return resourceGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return resourceGroups.get(groupPosition).getResList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when data changes, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CourseInfo resourceGroup = resourceGroups.get(groupPosition);
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // A group row is inflated only when none can be recycled, and its three views are
            // cached in the holder.
            convertView = View.inflate(context, R.layout.adapter_class_resource_group, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_group);
            holder.indicator = (ImageView) convertView.findViewById(R.id.iv_group);
            holder.courseNum = (TextView) convertView.findViewById(R.id.tv_courseFzNum);
            convertView.setTag(holder);
        }
        holder = (GroupViewHolder) convertView.getTag();
        // The arrow is set on every bind because a recycled row may come from a group in the other
        // expanded state.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.list_indicator_bottom);
        } else {
            holder.indicator.setImageResource(R.drawable.list_indicator_right);
        }

        // The course number is shown only when isStringLegal accepts it and it is not exactly 32
        // characters long. For example, a 6-character value is shown after the prefix, while a
        // 32-character value hides the line.
        if (ToastUtils.isStringLegal(resourceGroup.getCourseFzNum())) {
            if (resourceGroup.getCourseFzNum().length() == 32) {
                holder.courseNum.setVisibility(View.GONE);
            } else {
                holder.courseNum.setVisibility(View.VISIBLE);
                holder.courseNum.setText("课程号：" + resourceGroup.getCourseFzNum());
            }
        } else {
            holder.courseNum.setVisibility(View.GONE);
        }
        // When the name is rejected, the title is left untouched, so a recycled row keeps the text
        // it showed before.
        if (ToastUtils.isStringLegal(resourceGroup.getName())) {
            holder.title.setText(resourceGroup.getName());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The cast requires every entry in the group's resource list to be a
        // CourseInfo.ResourceItem, or a ClassCastException is thrown.
        CourseInfo.ResourceItem item = (CourseInfo.ResourceItem) resourceGroups.get(groupPosition).getResList().get(childPosition);
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.adapter_class_resource_child, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        }
        holder = (ChildViewHolder) convertView.getTag();
        System.out.println(item.getResExtName() + "----------------");

        String resExtName = item.getResExtName();
        // Suffix matching is case-sensitive and first-match. Document extensions get flag 1, mp3
        // gets flag 2, and mp4 gets flag 3.
        if (resExtName.endsWith("docx") || resExtName.endsWith("doc")) {
            holder.icon.setImageResource(R.drawable.file_doc);
            item.setFlag(1);
        } else if (resExtName.endsWith("ppt") || resExtName.endsWith("pptx")) {
            holder.icon.setImageResource(R.drawable.file_ppt);
            item.setFlag(1);
        } else if (resExtName.endsWith("xls") || resExtName.endsWith("xlsx")) {
            holder.icon.setImageResource(R.drawable.file_xls);
            item.setFlag(1);
        } else if (resExtName.endsWith("txt")) {
            holder.icon.setImageResource(R.drawable.file_txt);
            item.setFlag(1);
        } else if (resExtName.endsWith("mp3")) {
            holder.icon.setImageResource(R.drawable.file_mp3);
            item.setFlag(2);
        } else if (resExtName.endsWith("mp4")) {
            holder.icon.setImageResource(R.drawable.file_mp4);
            item.setFlag(3);
        } else if (resExtName.endsWith("pdf")) {
            holder.icon.setImageResource(R.drawable.file_pdf);
            item.setFlag(1);
        } else {
            // Anything unmatched, such as "avi" or "MP4", gets the video icon and flag 3.
            holder.icon.setImageResource(R.drawable.file_mp4);
            item.setFlag(3);
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so the list can deliver child click events for
        // any resource row.
        return true;
    }

    private class GroupViewHolder {
        TextView title, courseNum;
        ImageView indicator;
    }

    private class ChildViewHolder {
        ImageView icon;
        TextView name;
    }

}
