/*
 * Lists teaching buildings, one row each, with the building name and a nested list of its
 * classrooms that is always expanded; each classroom's children are pairs of free times. Tapping a
 * row opens the map screen with the building's coordinates, or shows a toast when they are
 * missing. Each bind creates a new RoomExpandableAdapter, which rebuilds the time lists stored on
 * the shared RoomInfo objects from their comma-separated free-time strings before the nested list
 * reads them.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.StudyRoom;
import com.talsarel.school.entitys.StudyRoom.RoomInfo;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.classroom.lessonView.CustomExpandableListView;

import java.util.Arrays;
import java.util.List;

public class StudyRoomAdapter2 extends BaseAdapter {
	
	private Context context;
	private List<StudyRoom> rooms;
	/**
	 * Overwritten on every getView, so it refers only to the adapter of the row bound most
	 * recently.
	 */
	private RoomExpandableAdapter childAdapter;
	
	public StudyRoomAdapter2(Context context, List<StudyRoom> rooms){
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudyRoom room = rooms.get(position);
		if(convertView == null){
			RoomViewHolder holder = new RoomViewHolder();
			convertView = View.inflate(context, R.layout.adapter_study_room, null);
			holder.itemView = convertView.findViewById(R.id.ll_item) ;
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_item);
			holder.expandableList = (CustomExpandableListView)convertView.findViewById(R.id.mExpandableListView);
			convertView.setTag(holder);
		}
		
		RoomViewHolder holder = (RoomViewHolder)convertView.getTag();
		// Set on every bind because the listener closes over this position's room; otherwise a
		// recycled view would open the previous building.
		holder.itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//各自跳转到地图界面，将各自的坐上信息传过去
				//获取并判空
				
				String lat = room.getTeachBuildInfo().getLatitude();
				String lng = room.getTeachBuildInfo().getLongitude();
				
				// Coordinates arrive as strings. Null, empty, or the literal text "null" all count
				// as missing and stop before the map opens.
				if(null == lat || 0 == lat.length() || "null".equals(lat) || 
						null == lng || 0 == lng.length() || "null".equals(lng)){
					ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.LocationFailure));
					return;
				}
				
				Intent mIntent = new Intent(context, GaoDeMapActivity.class);
				mIntent.putExtra("latitude", lat);
				mIntent.putExtra("longitude", lng);
				context.startActivity(mIntent);
			}
		});
		
		holder.nameView.setText(room.getTeachBuildInfo().getTeachBuildName());
		// A new adapter per bind, which splits the free times of this room's classrooms again.
		childAdapter = new RoomExpandableAdapter(context, room.getClassRoomInfo());
		holder.expandableList.setAdapter(childAdapter);
		
		// Expands every group so the nested list shows all classrooms and times without a tap.
		for(int index = 0; index < childAdapter.getGroupCount(); index++){
			holder.expandableList.expandGroup(index);
		}
		return convertView;
	}
	
	
	private class RoomExpandableAdapter extends BaseExpandableListAdapter{
		
		private Context context;
		private List<RoomInfo> roomInfos;
		
		public RoomExpandableAdapter(Context context,List<StudyRoom.RoomInfo> roomInfos){
			this.context = context;
			this.roomInfos = roomInfos;
			initTimeLists();
		}
		
		/**
		 * 初始化时间列表
		 */
		private void initTimeLists(){
			// Clearing first keeps the list from growing when the same RoomInfo is bound again.
			// When the free-time string is empty the existing timeList is left untouched. For
			// example, "a,b,c" becomes [a, b, c].
			for(RoomInfo info : roomInfos){
				if(!TextUtils.isEmpty(info.getFreeTime())){
					info.timeList.clear();
					info.timeList.addAll(Arrays.asList(info.getFreeTime().split(",")));
				}
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			return roomInfos.get(groupPosition).timeList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder ;
			if(convertView == null){
				childViewHolder = new ChildViewHolder();
				convertView = View.inflate(context, R.layout.adapter_study_room_child_item, null);
				childViewHolder.icon = (ImageView)convertView.findViewById(R.id.iv_item);
				childViewHolder.startTimeView = (TextView)convertView.findViewById(R.id.tv_time1);
				childViewHolder.endTimeView = (TextView)convertView.findViewById(R.id.tv_time2);
				convertView.setTag(childViewHolder);
			}
			childViewHolder = (ChildViewHolder)convertView.getTag();
			// Child n shows entries 2n and 2n+1 as start and end. With [a, b, c], child 0 shows a
			// and b. Child 1 is the last of (3+1)/2 = 2 children and the count is odd, so it shows
			// c and hides the end view.
			childViewHolder.startTimeView.setText(roomInfos.get(groupPosition).timeList.get(childPosition * 2));
			if(childPosition == ((roomInfos.get(groupPosition).timeList.size() + 1) /2) -1 &&
					roomInfos.get(groupPosition).timeList.size() % 2 == 1){
				childViewHolder.endTimeView.setVisibility(View.GONE);
			}else{
				childViewHolder.endTimeView.setVisibility(View.VISIBLE);
				childViewHolder.endTimeView.setText(roomInfos.get(groupPosition).timeList.get(childPosition * 2 + 1));
			}
			// Only the first child of each group shows the icon; INVISIBLE on the others keeps
			// their times aligned with it.
			if(childPosition == 0){
				childViewHolder.icon.setVisibility(View.VISIBLE);
			}else{
				childViewHolder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Rounds up when halving, so an odd count still gets a row for its last time: 5
			// entries give 3 children, and an empty list gives none.
			return (roomInfos.get(groupPosition).timeList.size() + 1) / 2;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return roomInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return roomInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(context, R.layout.adapter_expandable_study_room_item_group, null);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.tv_group);
			textView.setText(roomInfos.get(groupPosition).getClassroomName());
			convertView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
				}
				
			});
			return convertView;
		}
		

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}
	
	/**
	 * Holds a child row's views so recycled rows skip the lookups; RoomViewHolder does the same
	 * for building rows.
	 */
	private class ChildViewHolder{
		ImageView icon;
		TextView startTimeView;
		TextView endTimeView;
	}
	
	private class RoomViewHolder{
		TextView nameView;
		CustomExpandableListView expandableList;
		View itemView;
	}

}
