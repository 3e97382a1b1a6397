/*
 * Renders each clip of the activity's shared list as one row showing its name, play count,
 * formatted duration and input time. getCount reads the list's current size, so after the owner
 * changes the list and calls notifyDataSetChanged, the rows follow. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.talsarel.school.modules.course.smallclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SmallClassData;

import java.util.List;

public class SmallClassAdapter extends BaseAdapter {
    private Context context;
    private List<SmallClassData> data;

    public SmallClassAdapter(Context context, List<SmallClassData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The size is read live from the shared list, so an empty list gives zero rows and no
        // calls to getView.
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its four text views are looked up once. A recycled row gets
        // them back from its tag, which is cheaper than calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_samll_class, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_samll_class_name);
            viewHolder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_small_class_video_time);
            viewHolder.accessView = (TextView) convertView.findViewById(R.id.tv_small_class_access);
            viewHolder.releaseTimeView = (TextView) convertView.findViewById(R.id.tv_small_class_release_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(data.get(position).getName());
        // The play count is concatenated between two fixed labels, so a play count of 12 shows as
        // 访问12次.
        viewHolder.accessView.setText("访问" + data.get(position).getPlayNum() + "次");
        viewHolder.videoTimeView.setText("时长" + data.get(position).getDurationFormat());
        viewHolder.releaseTimeView.setText(data.get(position).getInputTime());
        return convertView;
    }

    /**
     * Holds the four text views of one row, attached to that row's view through setTag.
     */
    class ViewHolder {
        TextView nameView;
        TextView videoTimeView;
        TextView accessView;
        TextView releaseTimeView;

    }
}
