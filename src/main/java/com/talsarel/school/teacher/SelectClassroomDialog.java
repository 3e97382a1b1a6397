/*
 * Lets a user pick a classroom through three cascading spinners (building, then floor, then room).
 * The lists come from a network request or, after a load error, from DeviceInfoDbHelper. When a
 * user id is present, onCreate starts three asynchronous requests: the user's current room, which
 * sets app.curGID and the names to preselect; the building list; and a control status that can
 * lock the spinners. Every result is posted to one Handler, whose messages 1, 2 and 3 rebuild one
 * level and pick a default, and each selection asks for the level below. Callers check select_ip
 * and then read getClassRoomId and getClassRoomName.
 */
package com.talsarel.school.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.building.StatusRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.database.DeviceInfoDbHelper;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class SelectClassroomDialog extends Dialog {
	// IP地址
	private String ip;
	// 教室名称
	private String classRoomName;
	// 教室Id
	private String classRoomId;
	// 选中的教室楼，楼层名称
	private String build_name,floor_name;

	// 预设的教室楼，楼层，教室名称
	private String preSet_build_name,preSet_floor_name,preSet_room_name;
	private Spinner roomSpinner, buildSpinner, floorSpinner;
	// 完成按钮
	private TextView finishTextView;

	private TextView refreshTextView;
	/**
	 * Each list holds the ClassRoom entries of one level, while its names list has one extra
	 * entry, the placeholder at index 0. Spinner position p therefore maps to list index p - 1:
	 * with buildings A, B and C, position 2 is buildList.get(1), B.
	 */
	private List<ClassRoom> buildList = new ArrayList<ClassRoom>();
	private List<ClassRoom> floorList = new ArrayList<ClassRoom>();
	private List<ClassRoom> roomList = new ArrayList<ClassRoom>();
	private List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

	/**
	 * These lists are cleared and refilled but never reassigned, because initViews built the
	 * adapters over these exact objects. When a level has no children, its list holds one empty
	 * string.
	 */
	private List<String> buildNames = new ArrayList<String>();
	private List<String> floorNames = new ArrayList<String>();
	private List<String> roomNames = new ArrayList<String>();

	private ArrayAdapter<String> buildAdapter, floorAdapter, roomAdapter;
	private DismissCallback dismissCallback;
	/**
	 * When true, lists come from DeviceInfoDbHelper rather than the network. Message 5 sets it, and
	 * freshen clears it.
	 */
	private boolean flag = false;
	private Context context;
	private SchoolApplication app;
	/**
	 * A value of "2" from StatusRequest disables all three spinners (see message 6).
	 */
	private String flagControlState = "1";
	/**
	 * Each constructor only stores the context; onCreate uses it to reach SchoolApplication and to
	 * build the adapters.
	 */
	public SelectClassroomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SelectClassroomDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public SelectClassroomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectclassroom);
		app = (SchoolApplication) context.getApplicationContext();
		// Without a user id no views are bound and nothing loads, so setFinishOnClickListener,
		// setFreshenOnClickListener, setFreshenVisibility and freshen need this branch to have
		// run.
		if(app.sUser.id != null){
		    loadUserRoom();
		    
            initViews();
            setupSpinnerListeners();
		    loadControlState();
		}
	}
	
	/**
	 * A null response leaves flagControlState at "1". Otherwise the status is stored and message 6
	 * applies it.
	 */
	private void loadControlState()
    {
        BaseHttpRequest request = new StatusRequest();
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                    BaseHttpRequest request, ControlRunnable controler) {
                StatusInfoResponse rt = (StatusInfoResponse)response;
                if(rt!=null)
                {

                    flagControlState = rt.controlType;
                    handler.sendEmptyMessage(6);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }
	
	/**
	 * When the course id is anything but "0", the building, floor and room names held on the
	 * application object are copied into the preset fields. Messages 1 to 3 then use them to
	 * preselect each level.
	 */
	private void loadUserRoom()
    {
        BaseHttpRequest request = new SocketInfoRequest(app.sUser.id);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                    BaseHttpRequest request, ControlRunnable controler) {
                SocketInfo cl = (SocketInfo)((ObjectResponse)response).data;
                // A null SocketInfo returns early, so app.curGID keeps whatever value it had
                // before.
                if (cl == null) return;

                app.curGID = cl.getCourseSchedId();
                if(!app.curGID.equals("0"))
                {
                    preSet_room_name = app.room_name;
                    preSet_build_name = app.build_name;
                    preSet_floor_name = app.floor_name;
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }

	public String getIP() {
		return ip;
	}

	public String getClassRoomName() {
		return classRoomName;
	}

	public String getClassRoomId() {
		return classRoomId;
	}

	public void setDismissListener(DismissCallback dimssCallback) {
		this.dismissCallback = dimssCallback;
	}

	/**
	 * Position 0 is the placeholder, so each listener acts only for pos > 0 and reads its list at
	 * pos - 1.
	 */
	private void setupSpinnerListeners() {
		buildSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						if (pos > 0) {
							String buildId = buildList.get(pos-1).getId();
							build_name = buildList.get(pos - 1).getName();
							// In database mode the building id goes straight to message 2, which
							// looks up the floors. Otherwise both lower spinners are reset to one
							// blank entry while the type "2" request runs.
							if(flag)
							{
								handler.sendMessage(handler.obtainMessage(2,buildId));
							}
							else
							{
								floorNames.clear();
								floorNames.add("");
								roomNames.clear();
								roomNames.add("");
								floorAdapter.notifyDataSetChanged();
								roomAdapter.notifyDataSetChanged();
								loadClassRooms("2", buildId);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
		floorSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						if (pos > 0) {
							String floorId = floorList.get(pos - 1).getId();
							floor_name = floorList.get(pos - 1).getName();
							if(flag)
							{
								handler.sendMessage(handler.obtainMessage(3,floorId));
							}
							else
							{
								loadClassRooms("3", floorId);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
		roomSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						if (pos > 0) {
							// Only the room level records the choice. Going back to the
							// placeholder keeps the previous id and name, but select_ip then
							// returns false.
							classRoomId = roomList.get(pos - 1).getId();
							classRoomName = roomList.get(pos - 1).getName();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
	}

	private void selectBuild(int pos) {
		// In database mode the same building position fires no event, so its floors are loaded here.
		if (flag && pos > 0 && pos <= buildList.size() && pos == buildSpinner.getSelectedItemPosition()) {
			build_name = buildList.get(pos - 1).getName();
			handler.sendMessage(handler.obtainMessage(2, buildList.get(pos - 1).getId()));
		}
		// When the position actually changes, this call fires the building listener, which loads
		// the floors in either mode.
		buildSpinner.setSelection(pos);
	}

	private void selectFloor(int pos) {
		// In database mode the same floor position fires no event, so its rooms are loaded here.
		if (flag && pos > 0 && pos == floorSpinner.getSelectedItemPosition()) {
			floor_name = floorList.get(pos - 1).getName();
			handler.sendMessage(handler.obtainMessage(3, floorList.get(pos - 1).getId()));
		}
		floorSpinner.setSelection(pos);
	}

	/**
	 * Adapters are attached before the first building request goes out, so a response can only
	 * arrive once there is something to fill.
	 */
	private void initViews() {
		buildSpinner = (Spinner) findViewById(R.id.build_sp);
		floorSpinner = (Spinner) findViewById(R.id.floor_sp);
		roomSpinner = (Spinner) findViewById(R.id.room_sp);
		finishTextView = (TextView) findViewById(R.id.finish_tv);
		refreshTextView = (TextView) findViewById(R.id.refresh_tv);


		buildAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name,buildNames);
		floorAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name,floorNames);
		roomAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name,roomNames);
		
		buildSpinner.setAdapter(buildAdapter);
		floorSpinner.setAdapter(floorAdapter);
		roomSpinner.setAdapter(roomAdapter);
		loadClassRooms("1", "");
	}

	public void setFinishOnClickListener(View.OnClickListener listener) {
		finishTextView.setOnClickListener(listener);
	}

	public void setFreshenOnClickListener(View.OnClickListener listener) {
		refreshTextView.setOnClickListener(listener);
	}

	public void setFreshenVisibility(int visibility)
	{
		refreshTextView.setVisibility(visibility);
	}
	//刷新数据
	public void freshen() {
		// Clearing flag first makes the next message 1 take buildings from the network response
		// again, not from the database. All three spinners stay empty until it arrives.
		flag = false;
		buildNames.clear();
		floorNames.clear();
		roomNames.clear();
		buildAdapter.notifyDataSetChanged();
		floorAdapter.notifyDataSetChanged();
		roomAdapter.notifyDataSetChanged();
		loadClassRooms("1", "");
	}

	public boolean select_ip() {
		// Index 0 is the placeholder and INVALID_POSITION means nothing is selected, so true means
		// a real room is chosen.
		int index = roomSpinner.getSelectedItemPosition();
		if (index == 0 || index == roomSpinner.INVALID_POSITION){
			return false;
		}
		return true;
	}

	/**
	 * 请求教室列表
	 * @param type 类型(1:楼 2:楼层 3:教室)
	 * @param parentId 上一级的id
	 */
	private void loadClassRooms(final String type, String parentId) {
		BaseHttpRequest request = new ClassRoomListRequest(
				app.getCurrentUserId(), type, parentId);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controler) {
				// The result is forwarded to the handler as message 1, 2 or 3 by type. Errors other
				// than an empty list send message 5, so the lists are reloaded from the database.
				if("1".equals(type))
				{
					handler.sendMessage(handler.obtainMessage(1,((PagedListResponse)response).items));
				}
				if("2".equals(type))
				{
					handler.sendMessage(handler.obtainMessage(2,((PagedListResponse)response).items));
				}
				if("3".equals(type))
				{
					handler.sendMessage(handler.obtainMessage(3,((PagedListResponse)response).items));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable controler) {
				// On NO_DATA nothing is posted, so the level keeps what its listener left in it,
				// such as the single blank entry set before a floor request.
				if (error.getErrorType() != ErrorResponse.NO_DATA) {
					handler.sendEmptyMessage(5);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	public interface DismissCallback {
		void OnDismiss();
	}

	@Override
	public void dismiss() {
		// The spinners are nulled so the handler's first check drops any response still in flight.
		// The callback is called with no null check, so setDismissListener must be called before
		// the dialog is dismissed.
		super.dismiss();
		buildSpinner = null;
		floorSpinner = null;
		roomSpinner = null;
		dismissCallback.OnDismiss();
	}

	/**
	 * All list and selection updates pass through here. Each of cases 1 to 3 clears a level,
	 * refills it and puts the placeholder 请选择 first.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (buildSpinner == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				buildList.clear();
				buildNames.clear();
				// In database mode every building is read from the database and msg.obj is
				// ignored. Message 5 sends none.
				if(flag)
				{
					DeviceInfoDbHelper dh = DeviceInfoDbHelper
							.getInstance(context);
					buildList = dh.SelectAllBuilding();
				}
				else
				{
					buildList = (List<ClassRoom>) msg.obj;
				}
				// The loop runs size + 1 times: three buildings give the placeholder plus three
				// names.
				for (int i = 0; i < buildList.size()+1; i++) {
					if (i == 0) {
						buildNames.add("请选择");
					} else {
						buildNames.add(buildList.get(i - 1).getName());
					}
				}
				// Course id "0" means no preset, so the first real building is chosen. With a
				// preset, every matching position is selected in turn, so the last match wins;
				// with no match nothing is selected here.
				if(app.curGID.equals("0")){
				    selectBuild(1); //默认第2个
				}else{
				    if(ToastUtils.isStringLegal(preSet_build_name)){
				        for(int i = 0;i < buildNames.size();i ++){
				            if(preSet_build_name.equals(buildNames.get(i))){
				                selectBuild(i);
				            }
				        }
				    }else{
				        selectBuild(1); //默认第2个
				    }
				}
				buildAdapter.notifyDataSetChanged();
				break;

			case 2:
				floorList.clear();
				floorNames.clear();
				// The same message carries different objects by mode: a building id string in
				// database mode, the item list from the response otherwise.
				if(flag)
				{
					
					String string = (String) msg.obj;
					
					DeviceInfoDbHelper dh = DeviceInfoDbHelper
							.getInstance(context);

					floorList = dh.SelectAllFloor(string);
				}
				else
				{
					floorList = (List<ClassRoom>) msg.obj;
				}
				for (int i = 0; i < floorList.size() + 1; i++) {
					if (i == 0) {
						floorNames.add("请选择");
					} else {
						floorNames.add(floorList.get(i - 1).getName());
					}
				}
				// An empty floor list leaves one blank entry in both floor and room spinners, so
				// there is no placeholder to pass and select_ip sees position 0.
				if(floorList.size() != 0)
				{
					floorAdapter.notifyDataSetChanged();
					if(app.curGID.equals("0")){
					    selectFloor(1);
					    
					}else{
					    
					    // Unlike the building level, the first matching floor wins because of the
					    // break. No match leaves the selection as it was.
					    if(ToastUtils.isStringLegal(preSet_floor_name)){
					        for(int i = 0;i < floorNames.size();i ++){
					            if(floorNames.get(i).equals(preSet_floor_name)){
					                selectFloor(i);
					                break;
					            }
					        }
					    }else{
					        selectFloor(1);
					    }
					}
						
				}
				else
				{
					floorNames.clear();
					floorNames.add("");
					 roomNames.clear();
					roomNames.add("");
					floorAdapter.notifyDataSetChanged();
					roomAdapter.notifyDataSetChanged();
				}
				break;

			case 3:
				roomList.clear();
				roomNames.clear();
				if(flag)
				{
					String string = (String) msg.obj;
					
					DeviceInfoDbHelper dh = DeviceInfoDbHelper
							.getInstance(context);

					roomList = dh.SelectAllClassRoom(string);
				}
				else
				{
					roomList = (List<ClassRoom>) msg.obj;
				}
				for (int i = 0; i < roomList.size() + 1; i++) {
					if (i == 0) {
						roomNames.add("请选择");
					} else {
						roomNames.add(roomList.get(i - 1).getName());
					}
				}
				
				roomAdapter.notifyDataSetChanged();
				// The default room is the placeholder rather than the first room, so without a
				// matching preset the user must pick a room before select_ip returns true.
				if(app.curGID.equals("0")){
				    roomSpinner.setSelection(0);
				}else{
				    if(ToastUtils.isStringLegal(preSet_room_name)){
				        for(int i = 0;i < roomNames.size();i ++){
				            if(roomNames.get(i).equals(preSet_room_name)){
				                roomSpinner.setSelection(i);
				                break;
				            }
				        }
				    }else{
				        roomSpinner.setSelection(0);
				    }
				}
				break;


				
			case 5:
				// From here on every level reads the database, starting again from buildings,
				// until freshen clears the flag.
				flag = true;
				handler.sendEmptyMessage(1);
				break;
				
			case 6:

	            // The toast appears only when app.curGID is "0". Any other status leaves the
	            // spinners as they are, and nothing in this class enables them again.
	            if(flagControlState.equals("2")){
	                buildSpinner.setEnabled(false);
	                floorSpinner.setEnabled(false);
	                roomSpinner.setEnabled(false);
		            if(app.curGID.equals("0"))
		                ToastUtils.showCustomTextToast(context, "设备控制当前不可用");
	                
	            }
				break;

			}
		}

	};
}
