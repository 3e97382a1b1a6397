/*
 * Shows groups, each row with the group name, its creation date in parentheses, its number as
 * "第N小组" and a grid of member names. Each bind gives the row's MyGridView a fresh inner
 * StudentAdapter built from that group's student list. The inner adapter reuses the outer
 * adapter's context to inflate one name view per student.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.GroupData;
import com.talsarel.school.modules.base.view.MyGridView;

import java.util.List;

/**
 * 分组adapter
 */

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<GroupData> groups;

    public GroupAdapter(Context context, List<GroupData> groups) {
        this.context = context;
        this.groups = groups;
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

    @Override
    public View getView(final int i, View v, ViewGroup p) {
        GroupViewHolder holder;
        if (v == null){
            holder = new GroupViewHolder();
            v = View.inflate(context, R.layout.adapter_group_item, null);
            holder.tvGroupName = v.findViewById(R.id.tv_group_name);
            holder.tvTime = v.findViewById(R.id.tv_time);
            holder.tvGroupNum = v.findViewById(R.id.tv_group_num);
            holder.gridView = v.findViewById(R.id.myGirdView);
            // The holder is stored on the view so later binds skip the findViewById lookups.
            v.setTag(holder);
        } else {
            holder = (GroupViewHolder) v.getTag();
        }
        //小组名称
        holder.tvGroupName.setText(groups.get(i).getGroupName());
        //分组时间
        holder.tvTime.setText("("+groups.get(i).getCreateDate()+")");
        //小组序号
        holder.tvGroupNum.setText("第" + groups.get(i).getGroupNum() + "小组");
        //每个小组中学生的名字
        if (groups.get(i).getStuList()!=null){
            // A new inner adapter is made on every bind, so a recycled row always shows the
            // current group's students.
            StudentAdapter adapter = new StudentAdapter(groups.get(i).getStuList());
            holder.gridView.setAdapter(adapter);
        } else {
            // Clears the grid, so a recycled row does not keep the previous group's names when
            // this group has no list.
            holder.gridView.setAdapter(null);
        }
        return v;
    }

    class GroupViewHolder{
        TextView tvGroupName;
        TextView tvTime;
        TextView tvGroupNum;
        MyGridView gridView;
    }

    /**
     * A non-static inner class, so each instance reaches the outer adapter's context for
     * inflation.
     */
    class StudentAdapter extends BaseAdapter{

        List<GroupData.StuList> students;

        public StudentAdapter(List<GroupData.StuList> students){
            this.students = students;
        }

        @Override
        public int getCount() {
            // Only built from a non-null list, because GroupAdapter checks for null first.
            return students.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {

            // Inflates a new view for every position and ignores the recycled one.
            v = View.inflate(context, R.layout.item_name, null);
            TextView textView = v.findViewById(R.id.tv_name);
            textView.setText(students.get(i).getStuName());
            return v;
        }
    }
}
