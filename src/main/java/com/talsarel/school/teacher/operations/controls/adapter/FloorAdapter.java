/*
 * Binds DeviceLocationData records to rows of the floor_item layout, each showing a shortened name
 * and a green line indicator that is visible when the record's selected flag is true. Rows are
 * recycled: a row is inflated only when convertView is null, and its two child views are cached in
 * a FloorViewHolder stored as the view's tag. The selected flag is only read here, so the
 * indicator changes only when a row is bound again.
 */
package com.talsarel.school.teacher.operations.controls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.List;

/**
 * 楼层控制 ListView的 适配器
 */
public class FloorAdapter extends BaseAdapter {

    private Context context;

    private List<DeviceLocationData> deviceList;

    public FloorAdapter(Context context, List<DeviceLocationData> deviceList) {
        super();

        this.context = context;
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        // One row per record; an empty list shows no rows.
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FloorViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FloorViewHolder();
            convertView = View.inflate(context, R.layout.floor_item, null);

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_floorname);
            viewHolder.selectedIndicator = (ImageView) convertView.findViewById(R.id.iv_line_green);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FloorViewHolder) convertView.getTag();
        }

        // Shows only the last two characters of the name. For example, "ABCDE" (length 5) gives
        // substring(3, 5), which is "DE". A null name shows empty, and one shorter than two
        // characters shows whole.
        String name = deviceList.get(position).getName();
        viewHolder.nameText.setText(name == null ? "" : name.substring(Math.max(0, name.length() - 2)));
        // Both branches set visibility, since a recycled row may still show the indicator from its
        // previous record.
        if (deviceList.get(position).selected) {
            viewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the name text and indicator of one row, looked up once when the row is inflated.
     */
    class FloorViewHolder {

        TextView nameText;
        ImageView selectedIndicator;
    }
}
