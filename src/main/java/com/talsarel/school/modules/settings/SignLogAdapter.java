/*
 * Binds SignLog records to rows of activity_signlog_item, showing user id, state, course id and
 * time, each after a label. Rows are reused through a ViewHolder stored as the view's tag, so the
 * four TextViews are looked up only when a row is first inflated.
 */
package com.talsarel.school.modules.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SignLog;

import java.util.List;

public class SignLogAdapter extends BaseAdapter {
	private Context context;
	private List<SignLog> signLogs;
	
	public SignLogAdapter(Context context, List<SignLog> data) {
		this.context = context;
		this.signLogs = data;
	}
	@Override
	public int getCount() {
		return signLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return signLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and given a
		// holder; otherwise the holder is taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout attributes on the item's root that need a
			// parent are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_signlog_item, null);
			holder.userText = (TextView) convertView.findViewById(R.id.sign_user);
			holder.stateText = (TextView) convertView.findViewById(R.id.sign_state);
			holder.courseText = (TextView) convertView.findViewById(R.id.sign_course);
			holder.timeText = (TextView) convertView.findViewById(R.id.sign_time);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four texts are set on every call, for new and reused rows alike, so a recycled row
		// never keeps another entry's values.
		if (signLogs != null && signLogs.size() > 0) {
			SignLog signLog = signLogs.get(position);
			holder.userText.setText("用户：" + signLog.userid);
			holder.stateText.setText("状态：" + signLog.signstate);
			holder.courseText.setText("讲：" + signLog.courseid);
			holder.timeText.setText("时间：" + signLog.signtime);
		}
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row so they need not be looked up again on reuse.
	 */
	class ViewHolder {
		TextView userText;
		TextView stateText;
		TextView courseText;
		TextView timeText;
	}
}
