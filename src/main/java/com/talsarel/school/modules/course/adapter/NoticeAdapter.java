/*
 * Shows NoticeData entries as rows with creation date, name and a read-count label, and opens
 * PreviewNoticeActivity for a notice when its preview text is tapped. Rows are recycled with a
 * view holder kept in the view tag.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.modules.course.item.PreviewNoticeActivity;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	
	private Context context;
	private List<NoticeData> noticeList;
	
	public NoticeAdapter(Context context,List<NoticeData> noticeList) {
		this.context = context;
		this.noticeList= noticeList;
	}
	
	@Override
	public int getCount() {
		return noticeList.size();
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
	public View getView(final int position, View mView, ViewGroup parent) {
		final NoticeViewHolder holder;
		// A new row is inflated and its four text views are cached only when no recycled view is
		// offered.
		if(mView==null) {
			mView = View.inflate(context, R.layout.item_notice_adapter, null);
			holder = new NoticeViewHolder();
			holder.nameTv =(TextView) mView.findViewById(R.id.tv_notice_name);
			holder.lookTimeTv =(TextView) mView.findViewById(R.id.tv_look_time);
			holder.timeTv =(TextView) mView.findViewById(R.id.tv_time);
			holder.previewTv =(TextView) mView.findViewById(R.id.tv_notice_preview);
			mView.setTag(holder);
		}else {
			holder = (NoticeViewHolder) mView.getTag();
		}
		holder.timeTv.setText(noticeList.get(position).getCreateDate());
		holder.nameTv.setText(noticeList.get(position).getName());
		// The read count sits between a fixed prefix and suffix, so a count of 5 shows 5 between
		// them.
		holder.lookTimeTv.setText("查看"+noticeList.get(position).getReadNum()+"次");
		
		// The listener captures the position and reads the list again at click time. It sends the
		// name and id of whatever entry is at that index when tapped, as the "name" and "noticeId"
		// extras.
		holder.previewTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PreviewNoticeActivity.class);
				intent.putExtra("name", noticeList.get(position).getName());
				intent.putExtra("noticeId", noticeList.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		return mView;
	}
	
	class NoticeViewHolder {
		TextView nameTv;
		TextView lookTimeTv;
		TextView timeTv;
		TextView previewTv;
	}

}
