/*
 * Binds each Article to a notice row showing its title, its visit count and its creation date, and
 * hides the row's preview text. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.talsarel.school.modules.notice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Article;

import java.util.List;

/**
 * 学校通知列表的行: 标题、浏览次数、发布时间。点行打开详情由 NoticeActivity 处理。
 */
public class NoticeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so callers that change it must call notifyDataSetChanged.
	 */
	private List<Article> articles;

	public NoticeAdapter(Context context, List<Article> articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice_adapter, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_notice_name);
			holder.visitText = (TextView) convertView.findViewById(R.id.tv_look_time);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			// Hiding the preview only at inflate time is enough, because recycled rows come from
			// this adapter and were already hidden.
			convertView.findViewById(R.id.tv_notice_preview).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = articles.get(position);
		holder.titleText.setText(article.getTitle());
		// A visit count of 12 shows as "查看12次".
		holder.visitText.setText("查看" + article.getVisitCount() + "次");
		holder.timeText.setText(article.getCreateDate());
		return convertView;
	}

	class ViewHolder {
		TextView titleText;
		TextView visitText;
		TextView timeText;
	}
}
