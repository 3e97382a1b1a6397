/*
 * Adapts a list of PingJiaContent entries into rows that show the evaluation name, template
 * content, "course-teacher" and the date. Each row has a details button and a watch button. Row
 * views are recycled, and a view holder kept in each view's tag avoids repeated findViewById
 * calls. Details opens PingJiaResultActivity for a result with request code 2, and watch opens
 * PlayVideoActivity. Both buttons build their intents from the item bound at that position.
 * Details casts context to Activity, so the adapter must be built with an Activity context.
 */
package com.talsarel.school.teacher.home.questionnaire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.teacher.home.questionnaire.activity.PingJiaResultActivity;
import com.talsarel.school.teacher.home.questionnaire.activity.PlayVideoActivity;

import java.util.List;

public class NoPingJiaAdapter  extends BaseAdapter {
	private Context context;
	private List<PingJiaContent> items;


	public NoPingJiaAdapter(Context context,List<PingJiaContent> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position; there is no stable id from the item.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroups) {
		NoPingJiaViewHolder viewHolder = null;
		// A fresh row is inflated only when there is no view to recycle. With a null parent, the
		// layout_* attributes on the layout's root are not applied.
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.adapter_tea_item_no_pingjia,null);
			viewHolder = new NoPingJiaViewHolder();

			viewHolder.leftIconView = (ImageView) view.findViewById(R.id.left_icon);
			viewHolder.titleView = (TextView)view.findViewById(R.id.title);
			viewHolder.timeView = (TextView)view.findViewById(R.id.time);
			viewHolder.detailButton = (Button)view.findViewById(R.id.pingjia);
			viewHolder.contentView = (TextView)view.findViewById(R.id.content);
			viewHolder.schoolIconView = (ImageView) view.findViewById(R.id.xiao_iv);
			viewHolder.classView=(TextView)view.findViewById(R.id.tv_class);
			viewHolder.playVideoButton = (Button) view.findViewById(R.id.play_video);
			view.setTag(viewHolder);
		}else{
			viewHolder = (NoPingJiaViewHolder) view.getTag();
		}

		// The icons cycle through three drawables: position 0 gives 1 (circle1), position 1 gives
		// 2 (circle2), position 2 gives 0 (circle3), and position 3 starts again at circle1.
		int temp = (position+1)%3;

		if(temp==1){
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle1);
		}else if(temp==2){
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle2);
		}else if(temp==0){
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle3);
		}

		final PingJiaContent item = items.get(position);

		viewHolder.titleView.setText(item.getEvaluating_name());
		viewHolder.classView.setText(item.getTemplet_content());
		viewHolder.contentView.setText(item.getCourse_name()+"-"+item.getTeacher_name());
		viewHolder.timeView.setText(item.geteYear() + "    " + item.geteMD());

		// is_school "1" hides the school badge; INVISIBLE keeps its space so the row layout does
		// not shift.
		if(item.getIs_school().equals("1")){
			viewHolder.schoolIconView.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.schoolIconView.setVisibility(View.VISIBLE);
		}

		viewHolder.playVideoButton.setText("观看");
		viewHolder.detailButton.setText("详情");
		viewHolder.detailButton.setBackgroundResource(R.drawable.course_apply_text_bg);
		// The text is read right after being set to "详情", so the check in onClick matches for
		// every row.
		final String buttonText = viewHolder.detailButton.getText().toString();
		// Listeners are set again on every bind, so a recycled row acts on the item now at its
		// position, not the one it first showed.
		viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("详情".equals(buttonText)){
					// Code 2 comes back in the host Activity's onActivityResult.
					Intent intent = new Intent(context, PingJiaResultActivity.class);
					intent.putExtra("eDetailId",item.geteDetailId());
					intent.putExtra("status_time",item.getStatus_time());
					intent.putExtra("message","详情");
					((Activity)context).startActivityForResult(intent,2);//跳转到查看评价界面
				}
			}
		});

		viewHolder.playVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The whole item goes in as a Serializable under "content", next to separate
				// course and teacher extras.
				Intent intent = new Intent(context, PlayVideoActivity.class);
				intent.putExtra("course_id",item.getCourse_id());
				intent.putExtra("message","详情");
				intent.putExtra("teacher_id",item.getTeacher_id());
				intent.putExtra("course_name",item.getCourse_name()+"-"+item.getTeacher_name());
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", item);
				intent.putExtras(bundle);
				context.startActivity(intent);//跳转到观看界面
			}
		});
		return view;
	}

	/**
	 * Holds the row's child views so a recycled row skips the lookups; it is kept in the view's
	 * tag.
	 */
	private class NoPingJiaViewHolder {
		ImageView leftIconView;
		TextView titleView;
		TextView classView;
		TextView  contentView;
		TextView timeView;
		Button detailButton;
		ImageView schoolIconView;
		Button   playVideoButton;
	}

}
