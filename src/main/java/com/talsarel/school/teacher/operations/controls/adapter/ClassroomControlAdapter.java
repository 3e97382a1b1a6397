/*
 * Binds a list of DeviceLocationData records to rows of the control_item layout, one row per
 * record, each showing a classroom name, icons for lock, central control, computer and two
 * projections, and an in-class indicator. getView inflates a row only when no recycled view is
 * given, caches the row's child views in a ViewHolder stored as the view's tag, then resets every
 * view and applies the record's status strings. The list given to the constructor is stored by
 * reference, not copied, and is read on every getCount and getView call, so a change to its
 * contents shows when rows are next bound.
 */
package com.talsarel.school.teacher.operations.controls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.List;

/**
 * 班牌控制list   适配器
 */
public class ClassroomControlAdapter extends BaseAdapter {

    /**
     * Used only to inflate row layouts in getView.
     */
    private Context context;

    /**
     * Backing list: its size is the row count and position indexes it directly, so it must not be
     * null.
     */
    private List<DeviceLocationData> deviceList;

    public ClassroomControlAdapter(Context context, List<DeviceLocationData> deviceList) {
        super();

        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is not asked for any row.
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of the record at position, so code needing the record has to read
        // the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its seven
        // child lookups are done once and kept in the holder; otherwise the holder is read back
        // from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.control_item, null);

            holder.classroomText = (TextView) convertView.findViewById(R.id.tv_control_classroom);
            holder.classIndicator = (ImageView) convertView.findViewById(R.id.iv_shangkezhong);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            holder.computerIcon = (ImageView) convertView.findViewById(R.id.iv_computer);
            holder.centerControlIcon = (ImageView) convertView.findViewById(R.id.iv_control);
            holder.projection1Icon = (ImageView) convertView.findViewById(R.id.iv_projection1);
            holder.projection2Icon = (ImageView) convertView.findViewById(R.id.iv_projection2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status strings use "0" for off and "1" for on. Every view is first reset to its off
        // state, so any other value, or one that fails isStringLegal, shows as off.
        DeviceLocationData info = deviceList.get(position);
        // The reset is needed because a recycled row still shows the previous record's state;
        // without it, a row whose lock is missing would keep a lock icon lit by an earlier record
        // with lock "1".
        holder.classroomText.setText("");
        holder.lockIcon.setImageResource(R.drawable.iv_lock_noselected);
        holder.centerControlIcon.setImageResource(R.drawable.iv_control_noselected);
        holder.computerIcon.setImageResource(R.drawable.iv_computer_noselected);
        holder.projection1Icon.setImageResource(R.drawable.iv_projection_noselected);
        holder.projection2Icon.setImageResource(R.drawable.iv_projection_noselected);
        holder.classIndicator.setVisibility(View.INVISIBLE);
        if (ToastUtils.isStringLegal(info.getName())) {
            holder.classroomText.setText(info.getName());
        }
        // The name text follows the same rule, so an illegal name leaves the text blank.
        if (ToastUtils.isStringLegal(info.getLock())) {
            if (info.getLock().equals("0")) {
                holder.lockIcon.setImageResource(R.drawable.iv_lock_noselected);
            } else if (info.getLock().equals("1")) {
                holder.lockIcon.setImageResource(R.drawable.iv_lock_selected);
            }
        }
        if (ToastUtils.isStringLegal(info.getCenterControl())) {
            if (info.getCenterControl().equals("0")) {
                holder.centerControlIcon.setImageResource(R.drawable.iv_control_noselected);
            } else if (info.getCenterControl().equals("1")) {
                holder.centerControlIcon.setImageResource(R.drawable.iv_control_selected);
            }
        }
        if (ToastUtils.isStringLegal(info.getPcStatus())) {
            if (info.getPcStatus().equals("0")) {
                holder.computerIcon.setImageResource(R.drawable.iv_computer_noselected);
            } else if (info.getPcStatus().equals("1")) {
                holder.computerIcon.setImageResource(R.drawable.iv_computer_selected);
            }
        }
        if (ToastUtils.isStringLegal(info.getTouYing1())) {
            if (info.getTouYing1().equals("0")) {
                holder.projection1Icon.setImageResource(R.drawable.iv_projection_noselected);
            } else if (info.getTouYing1().equals("1")) {
                holder.projection1Icon.setImageResource(R.drawable.iv_projection_selected);
            }
        }
        if (ToastUtils.isStringLegal(info.getTouYing2())) {
            if (info.getTouYing2().equals("0")) {
                holder.projection2Icon.setImageResource(R.drawable.iv_projection_noselected);
            } else if (info.getTouYing2().equals("1")) {
                holder.projection2Icon.setImageResource(R.drawable.iv_projection_selected);
            }
        }
        // Class status controls visibility rather than an image; INVISIBLE keeps the indicator's
        // space, so the row layout does not shift between states.
        if (ToastUtils.isStringLegal(info.getClassStatus())) {
            if (info.getClassStatus().equals("0")) {
                holder.classIndicator.setVisibility(View.INVISIBLE);
            } else if (info.getClassStatus().equals("1")) {
                holder.classIndicator.setVisibility(View.VISIBLE);
            }
        }
        // Returns the same view, new or recycled, that was just bound.
        return convertView;
    }

    /**
     * Holds one row's child views, found once at inflation so that rebinding a recycled row skips
     * repeated findViewById calls.
     */
    class ViewHolder {

        TextView classroomText;
        ImageView classIndicator, lockIcon, computerIcon, centerControlIcon, projection1Icon, projection2Icon;
    }
}
