/*
 * Binds friend groups to an expandable tree that has a pinned group header. Each group row shows
 * the group title, and each child row shows a friend's nickname and picture. A long press offers
 * deletion through the owning fragment, and a tap opens StudentHomepageActivity for that user.
 * Because the pinned header state is the constant 2, every refresh through
 * notifyDataSetChanged(IphoneTreeView) expands all groups.
 */
package com.talsarel.school.teacher.mine.friend;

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
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.FriendGroup;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.teacher.mine.fragment.TeaMyStudentsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表的适配器
 * 
 * 
 */
public class FriendListAdapter extends BaseExpandableListAdapter implements
		IphoneTreeView.PinnedHeaderAdapter {
	private Context context;
	/**
	 * The caller's list is stored by reference, so edits to it appear after the next
	 * notifyDataSetChanged.
	 */
	private List<FriendGroup> groups;
	private TeaMyStudentsFragment fragment;
	private SchoolApplication app;

	public FriendListAdapter(Context context, List<FriendGroup> groups,
			TeaMyStudentsFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		this.groups = groups;
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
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
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the nickname string and not the User; getChildView reads the User from groups
		// directly.
		return groups.get(groupPosition).friends.get(childPosition).getNickName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void notifyDataSetChanged(IphoneTreeView treeView) {
		super.notifyDataSetChanged();
		// getPinnedHeaderState returns 2 for every position, so the loop runs on every refresh;
		// with 3 groups it expands groups 0, 1 and 2.
		int state = this.getPinnedHeaderState(0, 0);
		if (2 == state) {
			for (int i = 0; i < this.getGroupCount(); i++) {
				treeView.expandGroup(i);
			}
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_friend_group, null);
		TextView textView = (TextView) view.findViewById(R.id.groupTextView);

		textView.setText(groups.get(groupPosition).groupString);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Recycled rows get their listeners set again below, so the captured user always matches
		// the row being bound.
		if (null == convertView)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_friend_child, null);

		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		ImageView picImageView = (ImageView) convertView
				.findViewById(R.id.photo);
		final User user = groups.get(groupPosition).friends.get(childPosition);

		nameTextView.setText(user.getNickName());
		Glide.with(context).load(user.getPicUrl()).into(picImageView);

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				new AlertDialog.Builder(context)
						.setTitle("删除好友")
						.setItems(R.array.select_dialog_items_delete_friend,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Any item in the dialog triggers deletion, because which
										// is not checked.
										fragment.delFriend(user.getId());
									}
								}).show();
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						StudentHomepageActivity.class);
				// putExtra with the User compiles only if User is Serializable or Parcelable.
				intent.putExtra("flag", 0);
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		});
		return convertView;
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
	public void configurePinnedHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		TextView textView = (TextView) header.findViewById(R.id.groupTextView);
		// The header is expected to contain the same groupTextView id as the group row layout.
		textView.setText(groups.get(groupPosition).groupString);
	}

	@Override
	public boolean getChildLastView(int groupPosition) {
		return false;
	}

	@Override
	public List<String> getIndexList() {
		// Builds one title per group, in group order, so list index i matches group position i.
		final List<String> keyList = new ArrayList<String>();
		for (FriendGroup g : groups) {
			keyList.add(g.groupString);
		}
		return keyList;
	}

}
