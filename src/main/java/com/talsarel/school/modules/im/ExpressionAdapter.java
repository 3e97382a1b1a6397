/*
 * Shows a fixed list of EmojiFace entries as image cells, reusing each cell's ImageView through a
 * ViewHolder kept in the view tag. A cell shows the delete icon, an emoji image, or nothing when
 * the entry has no character.
 */
package com.talsarel.school.modules.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.school.R;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EmojiFace> items;
	private int count = 0;

	public ExpressionAdapter(Context context, List<EmojiFace> list) {
		inflater = LayoutInflater.from(context);
		items = list;
		// The size is read once, so entries added to or removed from the list afterwards do not
		// change getCount.
		count = items.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup p) {
		EmojiFace item = items.get(i);
		ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_face, null);
            
           
            holder.icon = (ImageView)v.findViewById(R.id.item_iv_face);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }
		// The delete key is recognised by its drawable id matching face_del_icon rather than by a
		// flag, and its icon gets no tag.
		if (item.getId() == R.drawable.face_del_icon) {
			//删除
			v.setBackgroundDrawable(null);
			holder.icon.setImageResource(item.getId());
		} else {
			//表情
			if (TextUtils.isEmpty(item.getCharacter())) {
				v.setBackgroundDrawable(null);
				holder.icon.setImageDrawable(null);
			} else {
				// The icon carries its EmojiFace as a tag, set only in this branch.
				holder.icon.setTag(item);
				holder.icon.setImageResource(item.getId());
				
			}
		}

		return v;
	}

	class ViewHolder {
        public ImageView icon;
    }
}
