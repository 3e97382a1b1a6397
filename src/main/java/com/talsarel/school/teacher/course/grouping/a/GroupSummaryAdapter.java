/*
 * Draws a read-only summary of groups from StudentGroup2 items, one row each, using the same row
 * layout as the selectable group list. Each row shows only the group number and the student count
 * from getStuNum. No listeners are attached, so rows do not expand or react to taps.
 */
package com.talsarel.school.teacher.course.grouping.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.teacher.entitys.StudentGroup2;

import java.util.List;

public class GroupSummaryAdapter extends BaseAdapter {

    private Context context;

    private List<StudentGroup2> groups;

    public GroupSummaryAdapter(Context context, List<StudentGroup2> list) {
        this.context = context;
        this.groups = list;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Uses the holder pattern: a recycled view brings its cached views through its tag, so lookups
     * run only on the first inflate.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final GroupSummaryHolder holder;
        if (convertView == null) {
            holder = new GroupSummaryHolder();
            convertView = View.inflate(context, R.layout.adapter_tea_group_item, null);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.groupNumText = (TextView) convertView.findViewById(R.id.tv_group_num);
            holder.peopleNumText = (TextView) convertView.findViewById(R.id.tv_people_num);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.mygridview);
            holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupSummaryHolder) convertView.getTag();
        }

        // The number sits between two fixed strings, as in GroupListAdapter. The count comes from
        // getStuNum rather than from a student list, so no members need to be loaded.
        holder.groupNumText.setText("\u7b2c" + groups.get(position).getGroupNo() + "\u7ec4");
        holder.peopleNumText.setText( groups.get(position).getStuNum() + "\u4eba");
        
        
        
        return convertView;
    }
    
    
    /**
     * Mirrors GroupListHolder so that the shared layout's views can be cached the same way.
     */
    class GroupSummaryHolder {
        /**
         * 展开状态图标
         */
        ImageView    stateImage;
        /**
         * 分组编号
         */
        TextView     groupNumText;
        /**
         * 分组人数
         */
        TextView     peopleNumText;
        /**
         * 展示每个分组中的学生
         */
        MyGridView   gridView;
        
        RelativeLayout groupLayout;
        
        View lineView;
    }
    
    
    
}
