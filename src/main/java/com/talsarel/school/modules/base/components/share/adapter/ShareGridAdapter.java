/*
 * Backs the share grid with parallel arrays of icon resource ids and names, inflating a tile view
 * or reusing one for each position.
 */
package com.talsarel.school.modules.base.components.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;

public class ShareGridAdapter extends BaseAdapter {

    private Integer[] icons;

    private String[] names;

    private Context context;

    public ShareGridAdapter(Context context, Integer[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from icons alone, so names must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        return icons.length;
    }

    @Override
    public Object getItem(int idx) {
        return icons[idx];
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_custom_share, null);
        }
        // The tag carries the icon id that ShareDialog's click listener reads back to choose the
        // platform. It is set on every call because a recycled view still holds its previous
        // position's tag.
        convertView.setTag(icons[idx]);
        ((ImageView) convertView.findViewById(R.id.imageView)).setBackgroundResource(icons[idx]);
        ((TextView) convertView.findViewById(R.id.nameTextView)).setText(names[idx]);
        return convertView;
    }

}
