/*
 * Feeds a flat list of resource items to an Android list view, inflating one row layout per item
 * and reusing rows through a holder stored in the view tag. setData supplies the list. getView
 * then picks each row's icon from the item's file extension and writes a numeric flag back onto
 * the item as it draws.
 */
package com.talsarel.school.teacher.home.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ResourceData.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {
    /**
     * The list starts empty rather than null, so getCount returns 0 before setData is called.
     */
    private List<ResourceItem> items = new ArrayList<>();
    private Context context;

    public ResourceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ResourceItem> data) {
        // The list passed in is adopted only while the current one is empty. Once data is held,
        // later calls keep the list already held and merely refresh the view.
        if (items.size() == 0) {
            this.items = data;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ResourceItem item = items.get(position);
        ViewHolder holder = null;
        // A row is inflated only when the list has none to recycle. The holder caches both child
        // views so they are not looked up again on reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.adapter_class_resource_child, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        context.getResources()
                .getIdentifier("file_" + item.getResExtName(), "drawable", context.getPackageName());

        // Matching is by case-sensitive suffix, and the first match wins. For example, "xlsx" gets
        // the spreadsheet icon and flag 1, and "mp3" gets flag 2, while "PDF" or "avi" match
        // nothing and fall to the last branch.
        String resExtName = item.getResExtName();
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
            // Any unmatched extension gets the video icon and flag 3, the same as mp4.
            holder.icon.setImageResource(R.drawable.file_mp4);
            item.setFlag(3);
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
