/*
 * Feeds an expandable friend list in which each FriendGroup is a group row labelled by its
 * groupString and each of its friends is a child row with nickname and avatar. It also serves
 * IphoneTreeView as its pinned-header adapter, supplying the header label and an index list of
 * group labels. getPinnedHeaderState returns 2 for every position, so the view-aware
 * notifyDataSetChanged expands every group after each refresh. Deleting a friend is passed to
 * MineFriendsView, and tapping a friend opens that friend's homepage.
 */
package com.talsarel.school.modules.communication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FriendGroup;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.click.OnSingleClickListener;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.communication.view.MineFriendsView;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {

	private Context context;
	private List<FriendGroup> groups;
	private MineFriendsView friendsView;
	private SchoolApplication app;
	
	
	public FriendListAdapter(Context context, List<FriendGroup> groups, MineFriendsView friendsView) {
		this.context = context;
		this.friendsView = friendsView;
		this.groups = groups;
		// The application context must be a SchoolApplication, or this cast throws.
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public void configurePinnedHeader(View header, int groupPosition, int alpha, int type) {
		TextView groupTextView = (TextView) header.findViewById(R.id.groupTextView);
		groupTextView.setText(groups.get(groupPosition).groupString);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the nickname string rather than the User. getChildView reads the User straight
		// from groups.
		return groups.get(groupPosition).friends.get(childPosition).getNickName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The row may be recycled, so the text, the image and both listeners are set again each
		// time. This keeps each closure tied to the friend now shown.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_friend_child, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.name);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.photo);
		
		final User friend = groups.get(groupPosition).friends.get(childPosition);
		textView.setText(friend.getNickName());
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.iv_head);
		requestOptions.error(R.drawable.iv_head);
		// Shows iv_head while the picture loads and again if loading fails.
		Glide.with(context).load(friend.getPicUrl()).apply(requestOptions).into(imageView);
		
		
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除好友")
					.setItems(R.array.select_dialog_items_delete_friend, new DialogInterface.OnClickListener(){
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picked index is ignored, so choosing any item in the list
							// deletes this friend by id.
							friendsView.delFriend(friend.getId());
						}
					}).show();
				return true;
			}
		});
		
		convertView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent(context, StudentHomepageActivity.class);
				// Opens the homepage with flag 0 and the whole User object as extras.
				intent.putExtra("flag", 0);
				intent.putExtra("user", friend);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).friends.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).groupString;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new group view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_friend_group, null);
		TextView textView = (TextView) view.findViewById(R.id.groupTextView);
		textView.setText(groups.get(groupPosition).groupString);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		return 2;
	}

	@Override
	public List<String> getIndexList() {
		// Builds one label per group in list order, duplicates included. An empty group list gives
		// an empty index.
		List<String> list = new ArrayList<String>();
		for( FriendGroup group : groups ){
			list.add( group.groupString );
		}
		return list;
	}

	@Override
	public boolean getChildLastView(int groupPosition) {
		return false;
	}

	@Override
	public void notifyDataSetChanged(IphoneTreeView view) {
		// Refreshes the base adapter first. Because the state is always 2, the loop then expands
		// each group, and an empty list expands none.
		super.notifyDataSetChanged();
		int state = getPinnedHeaderState(0, 0);
		if ( 2 == state) {
			for (int i = 0; i < getGroupCount(); i++) {
				view.expandGroup(i);
			}
		}
	}
	
}
