/*
 * Adapts a list of ProcessData records of pending warnings to rows inflated from to_process_item,
 * caching each row's views in a holder in the view tag. getView sets a fault-grade icon from the
 * grade id and fills labelled texts for reporter, position, time, description and device name. The
 * reporter and position rows are hidden with GONE when their value is rejected. The other texts
 * are only emptied. Every field is written on every call, so recycled rows show nothing from their
 * previous item.
 */
package com.talsarel.school.teacher.operations.warning.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class ToProcessAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied. getCount and getView read it directly.
     */
    private List<ProcessData> items;
    private Context context;

    public ToProcessAdapter(Context context, List<ProcessData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
     * Holds the row's views so that findViewById runs only once per inflated row.
     */
    class ToProcessHolder {
        ImageView classOnIcon;
        ImageView faultGradeIcon;
        TextView reportPeopleText;
        TextView deviceNameText;
        TextView faultDescText;
        TextView placeText;
        TextView timeText;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ToProcessHolder holder;
        // Inflate and bind only when there is no recycled view. Otherwise the holder set here is
        // read back from the tag.
        if (view == null) {
            holder = new ToProcessHolder();
            view = LinearLayout.inflate(context, R.layout.to_process_item, null);
            holder.classOnIcon = view.findViewById(R.id.iv_classon);
            holder.faultGradeIcon = view.findViewById(R.id.iv_fault_grade);
            holder.deviceNameText = view.findViewById(R.id.tv_device_name);
            holder.faultDescText = view.findViewById(R.id.tv_fault_desc);
            holder.placeText = view.findViewById(R.id.tv_place);
            holder.timeText = view.findViewById(R.id.tv_time);
            holder.reportPeopleText = view.findViewById(R.id.tv_report_people);
            view.setTag(holder);
        } else {
            holder = (ToProcessHolder) view.getTag();
        }
        ProcessData processData = items.get(i);
        // Grade "1", "2" and "3" select the very serious, serious and general icons. Any other
        // value clears the icon.
        holder.faultGradeIcon.setImageDrawable(null);
        // The icon was cleared just above, so a recycled row keeps no old grade. For example grade
        // "2" shows iv_serious, while "4" or an empty id leaves the icon cleared.
        if (ToastUtils.isStringLegal(processData.getDEVICE_FAULT_GRADE_ID())) {
            if (processData.getDEVICE_FAULT_GRADE_ID().equals("1")) {
                holder.faultGradeIcon.setImageResource(R.drawable.iv_veryserious);
            } else if (processData.getDEVICE_FAULT_GRADE_ID().equals("2")) {
                holder.faultGradeIcon.setImageResource(R.drawable.iv_serious);
            } else if (processData.getDEVICE_FAULT_GRADE_ID().equals("3")) {
                holder.faultGradeIcon.setImageResource(R.drawable.iv_general);
            }
        }
        if (ToastUtils.isStringLegal(processData.getINPUT_USER())) {
            // Both branches set the visibility. A row hidden for an earlier item is therefore made
            // visible again when recycled for an item that has a reporter.
            holder.reportPeopleText.setVisibility(View.VISIBLE);
            holder.reportPeopleText.setText("上报人:  " + processData.getINPUT_USER());
        } else {
            holder.reportPeopleText.setVisibility(View.GONE);
        }

        // GONE removes the position row from the layout, instead of leaving blank space.
        if (ToastUtils.isStringLegal(processData.getDEVICE_POSITION())) {
            holder.placeText.setVisibility(View.VISIBLE);
            holder.placeText.setText("设备位置: " + processData.getDEVICE_POSITION());
        } else {
            holder.placeText.setVisibility(View.GONE);
        }
        // Time, description and device name change no visibility. They are written when their
        // value is accepted and cleared otherwise.
        if (ToastUtils.isStringLegal(processData.getINPUT_ITME())) {
            holder.timeText.setText("上报时间: " + processData.getINPUT_ITME());
        } else {
            // The empty text replaces a recycled row's earlier time, since this view's visibility
            // is never changed.
            holder.timeText.setText("");
        }
        if (ToastUtils.isStringLegal(processData.getDEVICE_FAULT_DESCRIBE())) {
            holder.faultDescText.setText("故障详情: " + processData.getDEVICE_FAULT_DESCRIBE());
        } else {
            holder.faultDescText.setText("");
        }
        if (ToastUtils.isStringLegal(processData.getDEVICE_NAME())) {
            holder.deviceNameText.setText("设备名称: " + processData.getDEVICE_NAME());
        } else {
            holder.deviceNameText.setText("");
        }

        // The same view returned here comes back as the recycled view for later positions, which
        // is why every field above is written unconditionally.
        return view;
    }
}
