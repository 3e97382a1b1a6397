/*
 * Adapts a list of ProcessData records of processed warnings to rows inflated from
 * already_process_item. Each new row gets a holder of its TextViews stored in the view tag, and
 * recycled rows reuse that holder. getView resets every text and the outcome background before
 * writing the current item's values, so no field carries over from a recycled row. The report,
 * update and description fields are prefixed labels, and FINISH_MODE selects an outcome label and
 * a colored background.
 */
package com.talsarel.school.teacher.operations.warning.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class AlreadyProcessedAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed, not copied. getCount and getView read it on every call, so it is the live
     * data source.
     */
    private List<ProcessData> items;

    public AlreadyProcessedAdapter(Context context, List<ProcessData> items) {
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
     * Caches the row's six TextViews so that findViewById runs only once per inflated row.
     */
    class AlreadyProcessedHolder {
        TextView descText;
        TextView faultText;
        TextView reportPeopleText;
        TextView reportTimeText;
        TextView checkPeopleText;
        TextView checkTimeText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlreadyProcessedHolder holder;
        // A row is inflated only when the list offers no recycled view. A recycled view always
        // carries a holder in its tag, because every inflated row gets one below.
        if (view == null) {
            holder = new AlreadyProcessedHolder();
            view = LinearLayout.inflate(context, R.layout.already_process_item, null);
            holder.descText = view.findViewById(R.id.tv_desc);
            holder.faultText = view.findViewById(R.id.tv_fault);
            holder.reportPeopleText = view.findViewById(R.id.tv_report_people);
            holder.reportTimeText = view.findViewById(R.id.tv_report_time);
            holder.checkPeopleText = view.findViewById(R.id.tv_check_people);
            holder.checkTimeText = view.findViewById(R.id.tv_check_time);
            view.setTag(holder);
        } else {
            holder = (AlreadyProcessedHolder) view.getTag();
        }
        ProcessData processData = items.get(i);
        // Each field is written only when isStringLegal accepts its value. Otherwise that view
        // stays empty.
        holder.descText.setText("");
        // Clearing first matters because the view may be recycled. Without it, a field the current
        // item lacks would still show the previous item's text.
        holder.reportPeopleText.setText("");
        holder.reportTimeText.setText("");
        holder.checkPeopleText.setText("");
        holder.checkTimeText.setText("");
        if (ToastUtils.isStringLegal(processData.getDEVICE_FAULT_DESCRIBE())) {
            holder.descText.setText("故障详情：" + processData.getDEVICE_FAULT_DESCRIBE());
        }
        if (ToastUtils.isStringLegal(processData.getINPUT_USER())) {
            holder.reportPeopleText.setText("上报人  ：  " + processData.getINPUT_USER());
        }
        if (ToastUtils.isStringLegal(processData.getINPUT_ITME())) {
            holder.reportTimeText.setText("上报时间： " + processData.getINPUT_ITME());
        }
        if (ToastUtils.isStringLegal(processData.getUPDATE_USER())) {
            holder.checkPeopleText.setText("处理人  ：  " + processData.getUPDATE_USER());
        }
        if (ToastUtils.isStringLegal(processData.getUPDATE_TIME())) {
            // Unlike the other fields, the update time is shown bare, with no label prefix.
            holder.checkTimeText.setText(processData.getUPDATE_TIME());
        }
        // FINISH_MODE "1"–"6" map to outcome labels. "1" and "6" get the gray background, "2"–"5"
        // the green one. Any other value leaves the label empty with no background.
        holder.faultText.setText("");
        // Resource 0 removes any background, so a recycled row that showed a green or gray badge
        // loses it when the new mode matches none.
        holder.faultText.setBackgroundResource(0);
        if (ToastUtils.isStringLegal(processData.getFINISH_MODE())) {
            // Matching is exact string equality. For example "5" gives 已修好 on green, while " 5" or
            // "05" matches nothing and leaves the cleared label.
            if (processData.getFINISH_MODE().equals("1")) {
                holder.faultText.setText("误报");
                holder.faultText.setBackgroundResource(R.drawable.fault_gray);
            } else if (processData.getFINISH_MODE().equals("2")) {
                holder.faultText.setText("待维修");
                holder.faultText.setBackgroundResource(R.drawable.fault_green);
            } else if (processData.getFINISH_MODE().equals("3")) {
                holder.faultText.setText("返厂");
                holder.faultText.setBackgroundResource(R.drawable.fault_green);
            } else if (processData.getFINISH_MODE().equals("4")) {
                holder.faultText.setText("更换");
                holder.faultText.setBackgroundResource(R.drawable.fault_green);
            } else if (processData.getFINISH_MODE().equals("5")) {
                holder.faultText.setText("已修好");
                holder.faultText.setBackgroundResource(R.drawable.fault_green);
            } else if (processData.getFINISH_MODE().equals("6")) {
                holder.faultText.setText("其他");
                holder.faultText.setBackgroundResource(R.drawable.fault_gray);
            }
        }
        return view;
    }
}
