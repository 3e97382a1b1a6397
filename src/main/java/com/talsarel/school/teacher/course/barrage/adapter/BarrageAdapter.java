/*
 * Feeds a list widget one row per StudentComment, showing its content, student name and creation
 * date. getView inflates the row layout only when no recycled view is passed in, and caches the
 * three TextViews in a ViewHolder stored as the view's tag. Recycled rows then skip the
 * findViewById lookups and only have their text reset.
 */
package com.talsarel.school.teacher.course.barrage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.StudentComment;

import java.util.List;

public class BarrageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed in, not copied; getCount and getView read it on every call.
     */
    private List<StudentComment> items;
	public BarrageAdapter(Context context,List<StudentComment> items) {
		this.context = context;
	    this.items = items;
	}
	
	
	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView=View.inflate(context, R.layout.adapter_tea_barrage_item, null);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row still carries the holder that was attached to it when it was first
			// inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvContent.setText(items.get(position).getContent());
		viewHolder.tvName.setText(items.get(position).getStuName());
		viewHolder.tvTime.setText(items.get(position).getCreateDate());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
	}
}
