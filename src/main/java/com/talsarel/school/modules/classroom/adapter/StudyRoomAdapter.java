/*
 * Shows one row per GetClassRoomInfo, with the teaching building's name, a grid of its classroom
 * names, and a coordinate area that opens a map. Rows reuse their child views through ViewHolder.
 * Each bind creates a fresh ClassroomNameAdapter for the nested MyGridView from that entry's
 * classroom list. Tapping the coordinate area reads latitude and longitude from the entry at tap
 * time. It then either starts GaoDeMapActivity with both as string extras or shows a toast.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.ClassRoomInfo;
import com.talsarel.school.entitys.GetClassRoomInfo;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.MyGridView;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;

import java.util.List;

public class StudyRoomAdapter extends BaseAdapter {
	private Context context = null;
	private List<GetClassRoomInfo> roomInfos = null;

	public StudyRoomAdapter(Context context,List<GetClassRoomInfo> roomInfos) {
		this.context = context;
		this.roomInfos = roomInfos;

	}

	@Override
	public int getCount() {
		return roomInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither item nor id identifies the row: getItem is null and getItemId is 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_free_classroom, null);
			holder.coordinateLayout = (LinearLayout) convertView.findViewById(R.id.ll_zuobiao);
			holder.buildingName = (TextView) convertView.findViewById(R.id.tv_building_name);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_classroomName);
			// The holder is stored as the tag so that recycled rows skip the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取教学楼名称
		holder.buildingName.setText(roomInfos.get(position).getTeachBuildInfo().getTeachBuildName());

		//显示该教学楼的教室列表
		List<ClassRoomInfo> classRooms = roomInfos.get(position).getClassroominfo();
		// A new inner adapter per bind keeps the grid showing this building's rooms even when the
		// row view was recycled from another building.
		ClassroomNameAdapter adapter = new ClassroomNameAdapter(context,classRooms);
		holder.gridView.setAdapter(adapter);
		//点击坐标跳转地图
		holder.coordinateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String latitude = roomInfos.get(position).getTeachBuildInfo().getLatitude();
				String longitude = roomInfos.get(position).getTeachBuildInfo().getLongitude();
				// If either coordinate is null, empty or the text "null", the location-failure
				// string is shown instead of opening the map.
				if(null == latitude || "".equals(latitude) || "null".equals(latitude)||null == longitude || "".equals(longitude) || "null".equals(longitude)){
					ToastHelper.getHandlerToastUI(context,context.getResources().getString(R.string.LocationFailure));
				}else{
					Intent intent = new Intent(context,GaoDeMapActivity.class);
					// The extra keys are "latitude" and "longitude", and the values are passed
					// unparsed as strings.
					intent.putExtra("latitude",latitude);
					intent.putExtra("longitude",longitude);
					context.startActivity(intent);

				}
			}
		});
		return convertView;
	}

	/**
	 * ViewHolder定义
	 */
	class ViewHolder {
		/** 坐标 */
		private LinearLayout coordinateLayout = null;
		/** 教学楼名称 */
		private TextView buildingName = null;
		/** gridview */
		private MyGridView gridView = null;

	}

	class ClassroomNameAdapter extends BaseAdapter{

		private Context context = null;

		private List<ClassRoomInfo> classrooms = null;

		public ClassroomNameAdapter(Context context, List<ClassRoomInfo> classrooms){
			this.context = context;
			this.classrooms = classrooms;
		}

		@Override
		public int getCount() {
			return classrooms.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item view and ignores convertView.
			View rootView = View.inflate(context,R.layout.classroominfo_item,null);
			TextView tv_classroomName = (TextView) rootView.findViewById(R.id.tv_classroomname);
			String classroomName = classrooms.get(position).getClassroomName();
			tv_classroomName.setText(classroomName);
			return rootView;
		}
	}
}
