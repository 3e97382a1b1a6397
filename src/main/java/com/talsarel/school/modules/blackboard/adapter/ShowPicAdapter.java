/*
 * Feeds ShowPicActivity's image grid, with one image per BlackboardCourseDetail loaded by Glide
 * from the blackboard service host plus the item's path. Cells are recycled through a ViewHolder
 * kept as the view's tag, and setUpdateData swaps the list and redraws.
 */
package com.talsarel.school.modules.blackboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;

import java.util.List;

import org.tbbj.framework.utils.ConfigManager;

/**
 * 查看历史记录图片
 *
 */
public class ShowPicAdapter extends BaseAdapter {
	private List<BlackboardCourseDetail> data;
	private Context context;
	
	public ShowPicAdapter(List<BlackboardCourseDetail> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so ShowPicActivity's click handler indexes its own list, which must be the
		// same list this adapter holds.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_show_pic_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image path is appended to the service host. Glide replaces any earlier load on a
		// recycled ImageView, so a reused cell does not show a previous image.
		Glide.with(context).load(ConfigManager.getInstance(context).loadString("BlackboardServiceURL")+data.get(position).getImgUrl()).into(holder.imageView);
		
		return convertView;
	}
	
	/**
	 * Keeps the caller's list object, which lets ShowPicActivity's field and this adapter share
	 * one list.
	 */
	public void setUpdateData(List<BlackboardCourseDetail> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView imageView;
	}

}
