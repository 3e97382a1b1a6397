/*
 * Shows a teacher the students of each group and lets them pick students across groups. The outer
 * adapter draws one row per GroupInfo, with a header that expands or collapses a grid; each grid
 * gets an inner StuChooseAdapter over that group's students. Picking a student flips its selected
 * flag, stamps it with the group's fzId, adds it to or removes it from the single selectedStus
 * list, and updates the count label on the owning TeaChooseStuActivity. getGroupList hands that
 * live list out.
 */
package com.talsarel.school.teacher.course.grouping.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.teacher.course.grouping.TeaChooseStuActivity;
import com.talsarel.school.teacher.entitys.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    /**
     * Typed as the concrete activity because the inner adapter writes to its tv_already_people_num
     * field.
     */
    private TeaChooseStuActivity                   activity;
    private ArrayList<GroupInfo>                   groups;
    /**
     * Picks from every group share this one list, so two picks in one group and one in another
     * give a count of 3.
     */
    private ArrayList<GroupInfo.GroupStudent> selectedStus = new ArrayList<GroupInfo.GroupStudent>();

    public GroupListAdapter(TeaChooseStuActivity activity, ArrayList<GroupInfo> list) {
        this.activity = activity;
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
     * Returns the adapter's own list, not a copy, so later picks and unpicks show up in it.
     */
    public List<GroupInfo.GroupStudent> getGroupList() {
        return selectedStus;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final GroupListHolder holder;

        if (convertView == null) {
            holder = new GroupListHolder();
            convertView = View.inflate(activity, R.layout.adapter_tea_group_item, null);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.groupNumText = (TextView) convertView.findViewById(R.id.tv_group_num);
            holder.peopleNumText = (TextView) convertView.findViewById(R.id.tv_people_num);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.mygridview);
            holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupListHolder) convertView.getTag();
        }

        // A group numbered "0" has its header hidden, so tapping cannot collapse or expand it; its
        // grid follows its enabled flag. getGroupNo must not be null here.
        if (groups.get(position).getGroupNo().equals("0")) {

            holder.groupLayout.setVisibility(View.GONE);
        } else {
            holder.groupLayout.setVisibility(View.VISIBLE);
        }
        holder.groupNumText.setText("\u7b2c" + groups.get(position).getGroupNo() + "\u7ec4");

        holder.peopleNumText.setText(groups.get(position).getGroupList().size() + "\u4eba");

        // enabled is the expanded flag: true shows the grid and divider with the bottom indicator,
        // and false hides both and shows the right indicator.
        if (groups.get(position).enabled) {

            holder.stateImage.setImageResource(R.drawable.list_indicator_bottom);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.stateImage.setImageResource(R.drawable.list_indicator_right);
            holder.gridView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        if (groups.get(position).getGroupList() != null) {

            // A fresh inner adapter is built on every bind; selection survives because it lives in
            // each GroupStudent's selected flag, not in the adapter.
            StuChooseAdapter adapter = new StuChooseAdapter(groups.get(position).getGroupList(), groups.get(position).getFzId());
            holder.gridView.setAdapter(adapter);

        }

        holder.groupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the expanded flag, then redraws all rows so that the header and grid
                // follow it.
                if (groups.get(position).enabled) {
                    groups.get(position).enabled = false;
                } else {
                    groups.get(position).enabled = true;
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class GroupListHolder {
        /**
         * 展开状态图标
         */
        ImageView stateImage;
        /**
         * 分组编号
         */
        TextView groupNumText;
        /**
         * 分组人数
         */
        TextView peopleNumText;
        /**
         * 展示每个分组中的学生
         */
        MyGridView gridView;

        RelativeLayout groupLayout;

        View lineView;

    }

    /**
     * An inner class, so its click handlers share the outer selectedStus list and activity.
     */
    class StuChooseAdapter extends BaseAdapter {
        private List<GroupInfo.GroupStudent> stus;
        /**
         * Id of the group this grid shows; it is copied onto a student when that student is
         * picked.
         */
        private String fzId;

        public StuChooseAdapter(List<GroupInfo.GroupStudent> stus, String fzId) {
            this.stus = stus;
            this.fzId = fzId;
        }

        @Override
        public int getCount() {
            return stus.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final StuChooseHolder holder;
            if (convertView == null) {
                holder = new StuChooseHolder();
                convertView = View.inflate(activity, R.layout.adapter_tea_group_stu_child_item, null);
                holder.stuName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (StuChooseHolder) convertView.getTag();
            }
            holder.stuName.setText(stus.get(position).getStuName());

            // The check box is set from the model on every bind, so a recycled cell never keeps
            // another student's check.
            if (stus.get(position).selected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to this student. The selected flag guards the
                    // add branch, so a student is added only from the unselected state and is not
                    // listed twice.
                    if (stus.get(position).selected) {
                        selectedStus.remove(stus.get(position));
                        activity.tv_already_people_num.setText("\u5df2\u9009" + selectedStus.size() + "\u4eba");
                        stus.get(position).selected = false;
                    } else {
                        // Records which group the student was picked from before it joins the
                        // shared list.
                        stus.get(position).setFzId(fzId);
                        selectedStus.add(stus.get(position));
                        activity.tv_already_people_num.setText("\u5df2\u9009" + selectedStus.size() + "\u4eba");
                        stus.get(position).selected = true;
                    }

                    notifyDataSetChanged();
                }
            });

            // Same toggle as the cell click. The CheckBox handles its own clicks, so without this
            // listener, tapping the box would flip only its visual check and leave the selection
            // unchanged.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (stus.get(position).selected) {
                        selectedStus.remove(stus.get(position));
                        activity.tv_already_people_num.setText("\u5df2\u9009" + selectedStus.size() + "\u4eba");
                        stus.get(position).selected = false;
                    } else {
                        stus.get(position).setFzId(fzId);
                        selectedStus.add(stus.get(position));
                        activity.tv_already_people_num.setText("\u5df2\u9009" + selectedStus.size() + "\u4eba");
                        stus.get(position).selected = true;
                    }

                    // Redraws this grid, which resets the CheckBox's own toggle from the selected
                    // flag.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class StuChooseHolder {
            TextView stuName;
            CheckBox checkBox;

        }
    }

}
