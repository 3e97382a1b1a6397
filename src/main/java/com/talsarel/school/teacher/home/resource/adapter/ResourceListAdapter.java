/*
 * Lists ResourceData.ResourceItem entries in a plain list with a file-type icon and name per row.
 * Binding each row also writes a flag onto the item from its extension, and setData supplies the
 * list.
 */
package com.talsarel.school.teacher.home.resource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ResourceData;

import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends BaseAdapter {
	private Context context;
	private List<ResourceData.ResourceItem> items = new ArrayList<ResourceData.ResourceItem>();

	public ResourceListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceData.ResourceItem item = items.get(position);
		// Uses the same child row layout as the other resource adapters; it inflates only when
		// there is no recycled view, and the ViewHolder in the tag keeps the icon and title.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_class_resource_child, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		context.getResources().getIdentifier(
				"file_" + item.getResExtName(), "drawable",
				context.getPackageName());
		String str = item.getResExtName();
		// Flag 1 marks the doc, docx, ppt, pptx, xls, xlsx, txt and pdf endings, 2 marks mp3, and
		// 3 marks mp4 and every unmatched ending. For example, "wav" shows the mp4 icon with flag
		// 3. The extension must be non-null.
		if (str.endsWith("docx") || str.endsWith("doc")) {
			holder.icon.setImageResource(R.drawable.file_doc);
			item.setFlag(1);
		} else if (str.endsWith("ppt") || str.endsWith("pptx")) {
			holder.icon.setImageResource(R.drawable.file_ppt);
			item.setFlag(1);
		} else if (str.endsWith("xls") || str.endsWith("xlsx")) {
			holder.icon.setImageResource(R.drawable.file_xls);
			item.setFlag(1);
		} else if (str.endsWith("txt")) {
			holder.icon.setImageResource(R.drawable.file_txt);
			item.setFlag(1);
		} else if (str.endsWith("mp3")) {
			holder.icon.setImageResource(R.drawable.file_mp3);
			item.setFlag(2);
		} else if (str.endsWith("mp4")) {
			holder.icon.setImageResource(R.drawable.file_mp4);
			item.setFlag(3);
		} else if (str.endsWith("pdf")) {
			holder.icon.setImageResource(R.drawable.file_pdf);
			item.setFlag(1);
		} else {
			holder.icon.setImageResource(R.drawable.file_mp4);
			item.setFlag(3);
		}

		holder.title.setText(item.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

	/**
	 * Replaces the list only while it is empty, storing the caller's reference rather than a copy;
	 * later calls only trigger notifyDataSetChanged.
	 */
	public void setData(List<ResourceData.ResourceItem> resourceItems) {
		if (items.size() == 0) {
			items = resourceItems;
		}
		this.notifyDataSetChanged();
	}
}
