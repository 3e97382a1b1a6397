/*
 * Fills each row of an evaluation list from a list of PingJiaContent items, reusing inflated rows
 * through a tagged ViewHolder. Each row gets a cycling circle icon, title, template text and date,
 * and its action button and container are styled by the item's status_time. Clicks on the button
 * or the container open DoPingJiaActivity for result, but only for items whose status is "2". The
 * Context passed in must be an Activity, because both click handlers cast it to start the
 * activity.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class EvaluationAdapter2 extends BaseAdapter {

	/** 上下文环境 */
	private Context context;
	/**
	 * Held by reference rather than copied, so the caller's list is what getCount and getView
	 * read.
	 */
	private List<PingJiaContent> contents;

	/**
	 * @param context
	 *            上下文环境
	 * @param contents
	 *            要展示的对象的集合
	 */
	public EvaluationAdapter2(Context context, List<PingJiaContent> contents) {
		this.context = context;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		// Row count follows the list size at the time the list view asks, so the list must not be
		// null.
		return contents.size();
	}


	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a ViewHolder stored as the tag; recycled rows just read
		// that tag back.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pingjia, null);
			vHolder = new ViewHolder();
			vHolder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
			vHolder.title = (TextView) convertView.findViewById(R.id.title);
			vHolder.time = (TextView) convertView.findViewById(R.id.time);
			vHolder.actionButton = (Button) convertView.findViewById(R.id.pingjia);
			vHolder.content = (TextView) convertView.findViewById(R.id.content);
			vHolder.container = (LinearLayout) convertView.findViewById(R.id.linearlayout_all);
			vHolder.xiaoIcon = (ImageView) convertView.findViewById(R.id.xiao_iv);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		// Picks one of three circle icons by row, e.g. position 0 gives 1 (circle1), position 1
		// gives 2 (circle2), position 2 gives 0 (circle3), and position 3 gives 1 again; for a
		// non-negative position one branch always matches.
		int num=(position + 1) % 3;
		
		if(num==1){
			vHolder.leftIcon.setImageResource(R.drawable.icon_circle1);
		}else if(num==2){
			vHolder.leftIcon.setImageResource(R.drawable.icon_circle2);
		}else if(num==0){
			vHolder.leftIcon.setImageResource(R.drawable.icon_circle3);
		}
		//3已经结束
		final PingJiaContent item = contents.get(position);
		
		// Captured as final so the container's click handler checks the status this row had when
		// it was bound.
		final String statusTime=item.getStatus_time();
		vHolder.title.setText(item.getEvaluating_name());
		vHolder.content.setText(item.getTemplet_content());
		vHolder.time.setText(item.geteYear()+"    "+item.geteMD());
		
		// Visibility is reset first because a recycled row may have been hidden by an earlier
		// status "1" item.
		vHolder.container.setVisibility(View.VISIBLE);
		// Status "1" hides the whole container; statuses other than "1", "2" and "3" leave the
		// button text and background as the reused row last had them.
		if (statusTime.equals("1")) {
			vHolder.container.setVisibility(View.INVISIBLE);
		}else if(statusTime.equals("2")){
			vHolder.actionButton.setText(context.getResources().getString(R.string.Evaluation));
			vHolder.actionButton.setBackgroundResource(R.drawable.course_apply_text_bg);
		}else if(statusTime.equals("3")){
			vHolder.actionButton.setText("已结束");
			vHolder.actionButton.setBackgroundResource(R.drawable.course_applygray_bg);
		}
		
		// The small icon is hidden only when is_school is exactly "1"; any other value shows it.
		if(item.getIs_school().equals("1")){
			vHolder.xiaoIcon.setVisibility(View.INVISIBLE);
		}else{
			vHolder.xiaoIcon.setVisibility(View.VISIBLE);
		}
		
		vHolder.actionButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				String actionBtanText = ((Button) v).getText().toString();
				Intent intent=new Intent(context,DoPingJiaActivity.class);
				intent.putExtra("eDetailId", item.geteDetailId());
				intent.putExtra("status_time",item.getStatus_time());
				intent.putExtra("message", context.getResources().getString(R.string.Evaluation));
				// The button text decides the launch: only status "2" sets it to the Evaluation
				// string, so an ended item's button does nothing; request code 1 lets the hosting
				// Activity receive the result.
				if (context.getResources().getString(R.string.Evaluation).equals(actionBtanText)) {
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});	
		
		vHolder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,DoPingJiaActivity.class);
				intent.putExtra("eDetailId", item.geteDetailId());
				intent.putExtra("status_time", item.getStatus_time());
				intent.putExtra("message", context.getResources().getString(R.string.Evaluation));
				// Tapping the row body launches the same screen with the same extras, again only
				// for status "2".
				if ("2".equals(statusTime)) {
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});
		

		return convertView;
	}
	/**
	 * 
	 * 增加处理类减少findviewById()
	 * */
	class ViewHolder {
		/**
		 * Cached child views of one row, filled once when its layout is inflated.
		 */
		ImageView leftIcon,xiaoIcon;
		TextView title,time,content;
		Button actionButton;
		LinearLayout container;
	}

}
