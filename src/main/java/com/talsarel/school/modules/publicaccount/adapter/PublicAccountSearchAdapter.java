/*
 * Renders public-account search results, each with an avatar, name, converted description and one
 * action button. The button's role follows from the row. The account creator gets a publish
 * action, type "2" accounts get no button, and other accounts get follow or unfollow by membership
 * status. Clicks are forwarded to listeners the host registers through the setters, after the row
 * position is stored as the button's tag.
 */
package com.talsarel.school.modules.publicaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.util.StringHelper;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class PublicAccountSearchAdapter extends BaseAdapter {

	/** 公共账号集合 */
	private List<PublicOrg> publicOrgs;
	/** 上下文 */
	private Context context;
	/** 关注点击事件 */
	private View.OnClickListener attentionListener;
	/** 取消关注点击事件 */
	private View.OnClickListener cancelAttentionListener;
	/** 发布信息点击事件 */
	private View.OnClickListener releaseInfoListener;
	private SchoolApplication application;
	
	public PublicAccountSearchAdapter(Context context, List<PublicOrg> publicOrgs) {
		this.context = context;
		// The application context must be a SchoolApplication. Its sUser is read on every bind.
		this.application = (SchoolApplication)context.getApplicationContext();
		this.publicOrgs = publicOrgs;
	}

	@Override
	public int getCount() {
		return publicOrgs.size();
	}

	@Override
	public Object getItem(int position) {
		return publicOrgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_public_account_search, null);
		PublicOrg publicOrg = publicOrgs.get(position);
		RoundedImageView headImageView = (RoundedImageView)convertView.findViewById(R.id.headImageView);
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.iv_head)
				.error(R.drawable.iv_head);
		// The placeholder and error drawables mean a missing or failing URL still shows the
		// default head.
		Glide.with(this.context).load(publicOrg.getPicUrl()).apply(options).into(headImageView);
		
		
		final ViewGroup stateLayout = (ViewGroup) convertView.findViewById(R.id.stateLayout);
		TextView stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
		
		//创建者可以发布信息
		if(application.sUser.getId().equals(publicOrg.getCreateUserId())) {
			stateLayout.setVisibility(View.VISIBLE);
			stateTextView.setText("发布");
			stateLayout.setBackgroundResource(R.drawable.bg_public_account_release);
			stateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is stored on stateLayout, the same view passed on to the
					// listener, so the host reads the row through view.getTag(). A null listener
					// makes the click a no-op.
					stateLayout.setTag(position);
					if (PublicAccountSearchAdapter.this.releaseInfoListener != null) PublicAccountSearchAdapter.this.releaseInfoListener.onClick(view);
				}
			});
		} else {//普通账号
			// 类型为"2"的公众号不显示操作按钮
			if ("2".equals(publicOrg.getPublicOrgType())) {
				// INVISIBLE keeps the button's space, so text in these rows stays aligned with
				// rows that show a button.
				stateLayout.setVisibility(View.INVISIBLE);
			} else {
				stateLayout.setVisibility(View.VISIBLE);
				// Status 0 offers follow and status 1 offers cancel. Any other value hides the
				// button, so no label or listener from a recycled row stays active.
				if (0 == publicOrg.getInPublicOrgStatus()) {
					stateTextView.setText("关注");
					stateLayout.setBackgroundResource(R.drawable.bg_public_account_guanzhu);
					stateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							stateLayout.setTag(position);
							if (PublicAccountSearchAdapter.this.attentionListener != null)
								PublicAccountSearchAdapter.this.attentionListener.onClick(view);
						}
					});
				} else if (1 == publicOrg.getInPublicOrgStatus()) {
					stateTextView.setText(context.getResources().getString(R.string.often_cancel));
					stateLayout.setBackgroundResource(R.drawable.bg_public_account_quxiao);
					stateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							stateLayout.setTag(position);
							if (PublicAccountSearchAdapter.this.cancelAttentionListener != null)
								PublicAccountSearchAdapter.this.cancelAttentionListener.onClick(view);
						}
					});
				} else {
					stateLayout.setVisibility(View.INVISIBLE);
					stateLayout.setOnClickListener(null);
				}
			}
		}
		TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
		titleTextView.setText(publicOrg.getName());
		TextView descTextView = (TextView) convertView.findViewById(R.id.descTextView);
		// The description is passed through StringHelper.ToSBC before display.
		descTextView.setText(StringHelper.ToSBC(publicOrg.getDescription()));
		return convertView;
	}
	
	/**
	 * 关注监听
	 */
	public void setAttentionOnClickListener(View.OnClickListener attentionListener) {
		// Listeners are read at click time, so they can be set before or after the list is shown.
		// Until one is set, clicks of that kind do nothing.
		this.attentionListener = attentionListener;
	}
	
	
	public void setCancelAttentionOnClickListener(View.OnClickListener cancelAttentionListener) {
		this.cancelAttentionListener = cancelAttentionListener;
	}
	
	public void setReleaseInfoOnClickListener(View.OnClickListener releaseInfoListener) {
		this.releaseInfoListener = releaseInfoListener;
	}

}
