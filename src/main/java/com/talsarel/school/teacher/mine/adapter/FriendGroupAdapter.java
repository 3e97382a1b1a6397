/*
 * Adapts a list of FriendGroup sections, each holding User entries, to an expandable list and
 * supplies IphoneTreeView's pinned header and index data. Group rows show the group's groupString.
 * Each child row shows the user's nickname and a picture loaded with Glide. Tapping a child opens
 * StudentHomepageActivity with that user, and a long press shows a dialog that calls the owning
 * fragment's delFriend with the user's id. The groups list is kept by reference, so callers change
 * it and then call notifyDataSetChanged(IphoneTreeView), which re-expands every group.
 */
package com.talsarel.school.teacher.mine.adapter;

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
import com.talsarel.school.entitys.FriendGroup;
import com.talsarel.school.entitys.User;
import com.talsarel.school.modules.base.view.iphonetreeview.IphoneTreeView;
import com.talsarel.school.modules.minenotes.StudentHomepageActivity;
import com.talsarel.school.teacher.mine.fragment.TeaMyStudentsFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendGroupAdapter extends BaseExpandableListAdapter implements IphoneTreeView.PinnedHeaderAdapter {

	private List<FriendGroup> groups;

	private TeaMyStudentsFragment studentsFragment;

	private Context context;
	private SchoolApplication app;

	public FriendGroupAdapter(Context context, List<FriendGroup> groups, TeaMyStudentsFragment studentsFragment) {
		this.context = context;
		this.studentsFragment = studentsFragment;
		this.groups = groups;
		app = (SchoolApplication) context.getApplicationContext();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's friends list must be non-null, or counting throws.
		return groups.get(groupPosition).friends.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition).groupString;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns only the nickname String, not the User; the row views read the User from groups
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
	public void notifyDataSetChanged(IphoneTreeView mExpandableListView) {
		super.notifyDataSetChanged();
		// getPinnedHeaderState always returns 2, so this test always passes and every group is
		// expanded after each refresh, e.g. 3 groups lead to expandGroup(0), (1) and (2).
		if (2 == getPinnedHeaderState(0, 0)) {
			for (int i = 0; i < getGroupCount(); i++) {
				// 始终展开所有分组
				mExpandableListView.expandGroup(i);
			}
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new group row is inflated on every call; convertView is not reused here.
		convertView = LayoutInflater.from(context).inflate(R.layout.adapter_friend_group, null);
		TextView groupTextView = (TextView) convertView.findViewById(R.id.groupTextView);
		groupTextView.setText(groups.get(groupPosition).groupString);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are recycled, so both listeners below are set again on every bind to capture
		// this row's user.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_friend_child, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView photo = (ImageView) convertView.findViewById(R.id.photo);

		final User user = groups.get(groupPosition).friends.get(childPosition);
		name.setText(user.getNickName());
		Glide.with(context).load(user.getPicUrl()).into(photo);

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Any item chosen from the dialog leads to delFriend, because which is not
				// checked.
				AlertDialog builder = new AlertDialog.Builder(context).setTitle("删除好友").setItems(R.array.select_dialog_items_delete_friend, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					studentsFragment.delFriend(user.getId());
				}
			}).show();
				// Returning true consumes the long press, so the click listener does not also open
				// the homepage.
				return true;
			}
		});
			
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, StudentHomepageActivity.class);
				// The User is put in the intent as an extra, so it must be Serializable or
				// Parcelable for this overload to compile.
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
	public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
		// The header view must contain a groupTextView, as the group row layout does.
		TextView groupTextView = (TextView) header.findViewById(R.id.groupTextView);
		groupTextView.setText(groups.get(groupPosition).groupString);
	}

	@Override
	public List<String> getIndexList() {
		// One entry per group in list order; duplicate group names are kept.
		List<String> indexList = new ArrayList<String>();
		for (FriendGroup group : groups) {
			indexList.add(group.groupString);
		}
		return indexList;
	}

	@Override
	public boolean getChildLastView(int groupPosition) {
		
		// Returns false for every group.
		return false;
	}

}
