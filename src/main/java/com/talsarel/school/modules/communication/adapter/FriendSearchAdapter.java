/*
 * List adapter for user search results: each row shows a user's nickname, photo and a status
 * marker, and tapping a row opens that user's homepage for a result. The list passed in is kept by
 * reference, so changes the caller makes show after notifyDataSetChanged. userType is fixed at
 * construction and decides which homepage activity opens.
 */
package com.talsarel.school.modules.communication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.communication.TeacherHomepageActivity;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {

	private SchoolApplication application;
	private Context context;
	private List<User> friends = new ArrayList<>();
	
	/**
	 * 0 opens StudentHomepageActivity, 1 opens TeacherHomepageActivity; with any other value a tap
	 * starts nothing.
	 */
	private int userType = 0;
	
	public FriendSearchAdapter(Context context, List<User> friends, int userType) {
		this.context = context;
		this.friends = friends;
		this.application = (SchoolApplication) context.getApplicationContext();
		
		this.userType = userType;
		
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is reset on each bind, not only when first
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_step_friend_add_friend_search_list_item, null);
		}
		
		TextView nameTV = (TextView) convertView.findViewById(R.id.name);
		ImageView photoImageView = (ImageView) convertView.findViewById(R.id.photo);
		View addView = convertView.findViewById(R.id.add);
		View addedView = convertView.findViewById(R.id.added);
		View inviteView = convertView.findViewById(R.id.invite);
		View waitView = convertView.findViewById(R.id.wait);
		
		final User user = (User) friends.get(position);

		nameTV.setText(user.getNickName());
		
		// Only statuses 1 and 0 show a marker. Other values hide all four, and invite and wait
		// are never made visible here.
		if (1 == user.getFriendStatus()) {
			addView.setVisibility(View.GONE);
			addedView.setVisibility(View.VISIBLE);
			inviteView.setVisibility(View.GONE);
			waitView.setVisibility(View.GONE);
		} else if (0 == user.getFriendStatus()) {
			addView.setVisibility(View.VISIBLE);
			addedView.setVisibility(View.GONE);
			inviteView.setVisibility(View.GONE);
			waitView.setVisibility(View.GONE);
		} else {
			addView.setVisibility(View.GONE);
			addedView.setVisibility(View.GONE);
			inviteView.setVisibility(View.GONE);
			waitView.setVisibility(View.GONE);
		}
		
		// The same avatar drawable shows while loading and when loading fails.
		RequestOptions options = new RequestOptions();
		options.placeholder(R.drawable.iv_head);
		options.error(R.drawable.iv_head);
		
		Glide.with(context).load(user.getPicUrl()).apply(options).into(photoImageView);

		// A new listener per bind captures this row's user, so a recycled row never opens the
		// previous user's page.
		convertView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.putExtra("user", user);
				if (1 == user.getFriendStatus()) {
					if (0 == userType) {
						intent.setClass(context, StudentHomepageActivity.class);
	    				
					} else if (1 == userType) {
						intent.setClass(context, TeacherHomepageActivity.class);
					}
					// flag is 0 for status 1 and 1 for status 0; e.g. status 0 with userType 1
					// opens TeacherHomepageActivity with flag 1.
					intent.putExtra("flag", 0);
				} else if (0 == user.getFriendStatus()) {
					if (0 == userType) {
						intent.setClass(context, StudentHomepageActivity.class);
	    				
					} else if (1 == userType) {
						intent.setClass(context, TeacherHomepageActivity.class);
					}
					intent.putExtra("flag", 1);
				}
				// Only setClass sets the component, so rows with another status, or an adapter
				// with another userType, start nothing. The cast needs the adapter's context to be
				// an Activity, and results come back with request code 1.
				if (intent.getComponent() != null) {
					((Activity) context).startActivityForResult(intent, 1);
				}
				
			}
		});
		
		return convertView;
	}
}
