/*
 * Binds a list of PingJiaContent evaluation entries to item_pingjia rows, one row per entry in
 * list order. Each bind fills the title, template text and date, picks a decorative icon by
 * position and shows or hides a school marker. Both the button and the whole row open
 * DoPingJiaActivity for that entry. The context must be an Activity, because both click paths use
 * startActivityForResult with request code 1, so the hosting Activity receives the result.
 */
package com.talsarel.school.modules.course.adapter;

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
import com.talsarel.school.modules.course.DoPingJiaActivity;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private Context context;
	private List<PingJiaContent> pingJiaList;
	private String courseCode;
	private String statusTime;
	public EvaluationAdapter(Context context, List<PingJiaContent> itemList, String courseCode,String statustime) {
		this.context = context;
		this.pingJiaList = itemList;
		this.courseCode = courseCode;
		this.statusTime= statustime;
	}

	@Override
	public int getCount() {
		return pingJiaList.size();
	}

	@Override
	public Object getItem(int i) {
		return pingJiaList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		EvaluationViewHolder holder;
		// Views are looked up only when a row is first inflated and are kept in a holder stored as
		// the tag. A recycled row reuses that holder, so every field below is reset on each bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_pingjia, null);
			holder = new EvaluationViewHolder();
			holder.iconIv = (ImageView) view.findViewById(R.id.left_icon);
			holder.titleTv = (TextView) view.findViewById(R.id.title);
			holder.timeTv = (TextView) view.findViewById(R.id.time);
			holder.pingJiaBtn = (Button) view.findViewById(R.id.pingjia);
			holder.contentTv = (TextView) view.findViewById(R.id.content);
			holder.schoolIv = (ImageView) view.findViewById(R.id.xiao_iv);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.linearlayout_all);
			view.setTag(holder);
		} else {
			holder = (EvaluationViewHolder) view.getTag();
		}
		
		// Three icons repeat down the list: position 0 gives 1 and icon_circle1, position 1 gives
		// 2 and icon_circle2, position 2 gives 0 and icon_circle3, and position 3 starts over.
		int mod = (position + 1) % 3;
		if (mod == 1) {
			holder.iconIv.setImageResource(R.drawable.icon_circle1);
		} else if (mod == 2) {
			holder.iconIv.setImageResource(R.drawable.icon_circle2);
		} else if (mod == 0) {
			holder.iconIv.setImageResource(R.drawable.icon_circle3);
		}

		final PingJiaContent content = pingJiaList.get(position);
		
		holder.titleTv.setText(content.getEvaluating_name());
		holder.contentTv.setText(content.getTemplet_content());
		holder.timeTv.setText(content.geteYear() + "    " + content.geteMD());
		
		// getIs_school must not be null here. A value of "1" hides the marker with INVISIBLE,
		// which keeps its space so the row layout doesn't shift; any other value shows it.
		if(content.getIs_school().equals("1")){
			holder.schoolIv.setVisibility(View.INVISIBLE);
		}else{
			holder.schoolIv.setVisibility(View.VISIBLE);
		}
		
			holder.pingJiaBtn.setText("详情"); // 按钮状态
			holder.pingJiaBtn.setBackgroundResource(R.drawable.course_apply_text_bg); // 按钮背景状态
			holder.pingJiaBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The launch happens only when the button's text matches the label set just
					// above, which every bind writes.
					String buttonType = ((Button) v).getText().toString();
					Intent intent = new Intent(context, DoPingJiaActivity.class);
					intent.putExtra("eDetailId", content.geteDetailId());
					intent.putExtra("status_time", content.getStatus_time());
					intent.putExtra("message", "详情");
					if ("详情".equals(buttonType))
						((Activity) context).startActivityForResult(intent, 1);
				}
			});

			// Tapping anywhere in the row opens the same screen with the same extras as the
			// button, without the label check.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DoPingJiaActivity.class);
					intent.putExtra("eDetailId", content.geteDetailId());
					intent.putExtra("status_time", content.getStatus_time());
					intent.putExtra("message", "详情");
					((Activity) context).startActivityForResult(intent, 1);
				}
			});
		return view;
	}

	class EvaluationViewHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView timeTv;
		TextView contentTv;
		ImageView schoolIv;
		Button pingJiaBtn;
		LinearLayout rootLayout;
	}


}
