/*
 * Binds each SignLogTWO record to a reused sign-log row, showing its isreceived value as the state
 * and its time. The row's user and course views are hidden. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.talsarel.school.modules.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.SignLogTWO;

import java.util.List;

/**
 * SignLogTWOActivity 的行: 签到过程记录的时间和进度(SignLogTWO 只有这两项), 用 SignLogAdapter 的行布局。
 */
public class SignLogTwoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so callers that change the list must call notifyDataSetChanged.
	 */
	private List<SignLogTWO> signLogs;

	public SignLogTwoAdapter(Context context, List<SignLogTWO> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row's root layout parameters from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_signlog_item, null);
			holder.stateText = (TextView) convertView.findViewById(R.id.sign_state);
			holder.timeText = (TextView) convertView.findViewById(R.id.sign_time);
			// Hidden once at inflate, which covers recycled rows because they all come from this
			// path.
			convertView.findViewById(R.id.sign_user).setVisibility(View.GONE);
			convertView.findViewById(R.id.sign_course).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignLogTWO signLog = signLogs.get(position);
		// isreceived is shown in its plain string form after the label, with no mapping.
		holder.stateText.setText("状态：" + signLog.isreceived);
		holder.timeText.setText("时间：" + signLog.time);
		return convertView;
	}

	class ViewHolder {
		TextView stateText;
		TextView timeText;
	}
}
