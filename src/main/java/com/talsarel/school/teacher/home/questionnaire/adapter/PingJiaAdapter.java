/*
 * Adapts PingJiaContent entries into rows that show the evaluation name, template content, date
 * and a school badge. The badge is hidden when is_school is "1". Rows are recycled through a view
 * holder kept in the view's tag. The details button and a tap anywhere on the row container both
 * open PingJiaResultActivity for a result with request code 1. Both pass the same eDetailId,
 * status_time and message extras, so context must be an Activity for the cast to work.
 */
package com.talsarel.school.teacher.home.questionnaire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.teacher.home.questionnaire.activity.PingJiaResultActivity;

import java.util.List;

public class PingJiaAdapter extends BaseAdapter {
	private Context context;
	private List<PingJiaContent> items;

	public PingJiaAdapter(Context context, List<PingJiaContent> items) {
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
		// The position doubles as the item id.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroups) {
		PingJiaViewHolder viewHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_pingjia, null);
			viewHolder = new PingJiaViewHolder();

			viewHolder.leftIconView = (ImageView) view
					.findViewById(R.id.left_icon);
			viewHolder.titleView = (TextView) view.findViewById(R.id.title);
			viewHolder.timeView = (TextView) view.findViewById(R.id.time);
			viewHolder.detailButton = (Button) view.findViewById(R.id.pingjia);
			viewHolder.contentView = (TextView) view.findViewById(R.id.content);
			viewHolder.schoolIconView = (ImageView) view.findViewById(R.id.xiao_iv);
			viewHolder.container = (LinearLayout)view.findViewById(R.id.linearlayout_all);
			view.setTag(viewHolder);
		} else {
			viewHolder = (PingJiaViewHolder) view.getTag();
		}

		// Same three-icon cycle by position: 0 gives circle1, 1 gives circle2, 2 gives circle3,
		// and 3 gives circle1 again.
		int temp = (position + 1) % 3;

		if (temp == 1) {
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle1);
		} else if (temp == 2) {
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle2);
		} else if (temp == 0) {
			viewHolder.leftIconView.setImageResource(R.drawable.icon_circle3);
		}

		final PingJiaContent item = items.get(position);
		viewHolder.titleView.setText(item.getEvaluating_name());
		// Unlike the row's title, the content line shows only the template content, with no course
		// or teacher name.
		viewHolder.contentView.setText(item.getTemplet_content());
		viewHolder.timeView
				.setText(item.geteYear() + "    " + item.geteMD());
        if(item.getIs_school().equals("1")){
            viewHolder.schoolIconView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.schoolIconView.setVisibility(View.VISIBLE);
        }
		viewHolder.detailButton.setText("详情");
		viewHolder.detailButton
				.setBackgroundResource(R.drawable.course_apply_text_bg);
		// Read right after the text is set, so the "详情" check in the listener below always passes.
		final String buttonText = viewHolder.detailButton.getText().toString();
		viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("详情".equals(buttonText)) {
					//点击详情跳转到评价详情页面
					Intent intent = new Intent(context, PingJiaResultActivity.class);
					intent.putExtra("eDetailId", item.geteDetailId());
					intent.putExtra("status_time", item.getStatus_time());
					intent.putExtra("message", "详情");
                    ((Activity)context).startActivityForResult(intent, 1);
				}
			}
		});

		// A tap on the row container launches the same screen with the same extras as the details
		// button, without the button-text check.
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent intent = new Intent(context, PingJiaResultActivity.class);
					intent.putExtra("eDetailId",item.geteDetailId());
					intent.putExtra("status_time",item.getStatus_time());
					intent.putExtra("message", "详情");
                    ((Activity)context).startActivityForResult(intent, 1);
			}
		});

		return view;
	}

	/**
	 * Child views cached per row. container is the clickable row area bound to linearlayout_all.
	 */
	private class PingJiaViewHolder {
		ImageView leftIconView;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		Button detailButton;
		ImageView schoolIconView;
		LinearLayout container;
	}
}
