/*
 * Shows one thumbnail bitmap per PicInfo in a list view, reusing inflated rows through a holder
 * kept in the view tag.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PicInfo;

import java.util.List;

public class VideoThumbnailAdapter extends BaseAdapter{
	
	private Context context;
	private List<PicInfo> pics;
	
	public VideoThumbnailAdapter(Context context,List<PicInfo> pics) {
		this.context = context;
		this.pics = pics;
	}
	
	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoThumbnailViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoThumbnailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_iv);
			convertView.setTag(holder);
		}else{
			holder=(VideoThumbnailViewHolder) convertView.getTag();
		}
		
		// Bitmaps come ready-made from each PicInfo; nothing is decoded or scaled here, and the
		// caller's list is read directly on each bind.
		holder.thumbnail.setImageBitmap(pics.get(position).getThumbnail());
		
		return convertView;
	}
	
	class VideoThumbnailViewHolder{
		ImageView thumbnail;
	}

}
