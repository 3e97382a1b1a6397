/*
 * Lists room members with their name and microphone and camera state icons. The row for the
 * current user is prefixed with "我：". The flags are strings, and only "0" and "1" map to icons.
 * setData swaps in a new list and asks the list view to redraw from it.
 */
package com.talsarel.school.modules.classroom.lineofclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ResearchUser;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {

	private ArrayList<ResearchUser>	users;

	private String					currentUserId;

	private Context					context;

	/**
	 * currentUserId must not be null, because getView calls equals on it for every row.
	 */
	public MemberAdapter(String currentUserId, Context context, ArrayList<ResearchUser> users) {

		this.currentUserId = currentUserId;
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {

		return this.users.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A ViewHolder caches the three views in the row's tag, so a recycled row skips the
		// findViewById lookups.
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_interaction_member, null);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.audioIcon = (ImageView) view.findViewById(R.id.audio_iv);
			viewHolder.videoIcon = (ImageView) view.findViewById(R.id.video_iv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ResearchUser user = this.users.get(position);

		// With currentUserId "42" and a user whose userID is "42", the row reads "我：" followed by
		// the user name. Every other row shows the plain name.
		if (this.currentUserId.equals(user.userID)) {
			String name = "我：" + user.userName;
			viewHolder.nameText.setText(name);
		} else {
			viewHolder.nameText.setText(user.userName);
		}
		
		String audioVal = user.micIsOn;
		String videoVal = user.camIsOn;
		// Only "0" and "1" set an icon. Any other value, including null, clears the icon.
		if ("0".equals(audioVal)) {
			viewHolder.audioIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_audio_normal));
		} else if ("1".equals(audioVal)) {
			viewHolder.audioIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_audio_select));
		} else {
			// Setting null is needed on recycled rows. Otherwise the icon from the previous member
			// would stay on screen.
			viewHolder.audioIcon.setImageDrawable(null);
		}
		if ("0".equals(videoVal)) {
			viewHolder.videoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_normal));
		} else if ("1".equals(videoVal)) {
			viewHolder.videoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_select));
		} else {
			viewHolder.videoIcon.setImageDrawable(null);
		}

		return view;
	}

	/**
	 * The new list is held by reference and not copied. notifyDataSetChanged makes the list view
	 * call getCount and getView again for the new data.
	 */
	public void setData(ArrayList<ResearchUser> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView	nameText;
		ImageView audioIcon;
		ImageView videoIcon;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
