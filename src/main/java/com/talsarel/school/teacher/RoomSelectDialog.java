/*
 * Dialog for picking a classroom through three chained spinners: building, then floor, then room.
 * Each name list starts with a placeholder, so spinner position p maps to entry p-1 of the
 * matching ClassRoom list. Server results and local database lookups both pass through handler
 * message codes: 1 buildings, 2 floors, 3 rooms, 5 switches offline, 6 applies control mode. A
 * pick at one level loads the next. dismiss clears the spinners so that late messages are ignored.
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
import com.talsarel.school.database.DeviceInfoDbHelper;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.building.StatusRequest;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;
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

/**
 * 选择教室
 */
public class RoomSelectDialog extends Dialog {

	private Context context;
	private Spinner buildSpinner,floorSpinner ,roomSpinner;
	private TextView finishView,refreshView;
	private List<ClassRoom> roomList = new ArrayList<ClassRoom>();
	private List<ClassRoom> floorList = new ArrayList<ClassRoom>();
	private List<ClassRoom> buildList = new ArrayList<ClassRoom>();
	private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	private List<String> roomNames = new ArrayList<String>();
	private List<String> floorNames = new ArrayList<String>();
	private List<String> buildNames = new ArrayList<String>();
	private ArrayAdapter<String> buildAdapter,floorAdapter,roomAdapter;
	/**
	 * mode stays 1 until fetchMode replaces it with the server's controlType; a mode of 2 disables
	 * the spinners.
	 */
	private String classRoomId,classRoomName,ip,mode = "1";
	/**
	 * roomName, savedBuildName and savedFloorName are the names to restore. buildName and
	 * floorName record the latest pick.
	 */
	private String buildName,floorName,roomName,savedBuildName,savedFloorName;
	private SchoolApplication app;
	private DismissListener dismissListener;
	/**
	 * Set when a list request fails with any error other than NO_DATA, and cleared by freshen.
	 * While it is set, msg.obj carries a parent id and lists come from DeviceInfoDbHelper instead
	 * of the server.
	 */
	private boolean offlineMode = false;

	
	/**
	 * The no-argument Handler runs on the looper of the thread that constructs the dialog, so
	 * every spinner and adapter change made from network callbacks goes through these messages.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// dismiss nulls buildSpinner, so messages that arrive after dismissal are dropped.
			if (buildSpinner == null) {
				return;
			}
			switch (msg.what) {
				case 1://楼栋列表获取成功
					// The ClassRoom list is replaced, but buildNames is cleared and refilled in
					// place because buildAdapter wraps that same list object.
					buildList.clear();
					buildNames.clear();
					
					/***************添加离线状态处理**************/
					if(offlineMode){
						buildList = DeviceInfoDbHelper.getInstance(context).SelectAllBuilding();
					}else{
						buildList = (List<ClassRoom>) msg.obj;
					}
					/*********************************************/
					
					for(int i=0;i<buildList.size()+1;i++){
						if(i == 0){
							buildNames.add("请选择");
						}else{
							buildNames.add(buildList.get(i-1).getName());
						}
					}

					// With curGID 0 the first real building is chosen. Otherwise the saved
					// building name is matched; since the loop has no break, the last match wins,
					// and no match leaves the selection unchanged.
					if(app.curGID.equals("0")){
						selectBuild(1);
					}else{
						if(ToastUtils.isStringLegal(savedBuildName)){
							for(int i=0 ;i < buildNames.size() ;i++){
								if(savedBuildName.equals(buildNames.get(i))){
									selectBuild(i);
								}
							}
						}else{

							selectBuild(1);
						}
					}
					buildAdapter.notifyDataSetChanged();
					break;
				case 2://楼层列表获取ok
					floorList.clear();
					floorNames.clear();
					
					/**************************添加离线状态处理********************************/
					if(offlineMode){
						floorList = DeviceInfoDbHelper.getInstance(context).SelectAllFloor((String)msg.obj);
					}else{
						floorList = (List<ClassRoom>) msg.obj;
					}
					/*************************************************************************/
					
					for(int i=0;i<floorList.size()+1;i++){
						if(i == 0){
							floorNames.add("请选择");
						}else{
							floorNames.add(floorList.get(i-1).getName());
						}
					}
					
					// An empty floor list leaves both the floor and room spinners with a single
					// blank entry, and no selection is made.
					if(floorList.size() !=0){
						floorAdapter.notifyDataSetChanged();

						// Follows the same restore rule as buildings, except that the first
						// matching floor name wins.
						if(app.curGID.equals("0")){
							selectFloor(1);
						}else{
							if(ToastUtils.isStringLegal(savedFloorName)){
								for(int i=0 ;i < floorNames.size() ;i++){
									if(floorNames.get(i).equals(savedFloorName)){
										selectFloor(i);
										break;
									}
								}
							}else{
								selectFloor(1);
							}
						}
					}else{
						floorNames.clear();
						floorNames.add("");
		
						roomNames.clear();
						roomNames.add("");	
						
						floorAdapter.notifyDataSetChanged();
						roomAdapter.notifyDataSetChanged();
					}
					break;
				case 3://教室列表获取ok
					roomList.clear();
					roomNames.clear();
					/**************************添加离线状态处理********************************/
					if(offlineMode){
						roomList = DeviceInfoDbHelper.getInstance(context).SelectAllClassRoom((String)msg.obj);
					}else{
						roomList = (List<ClassRoom>) msg.obj;
					}
					/*************************************************************************/
					for(int i=0;i<roomList.size()+1;i++){
						if(i == 0){
							roomNames.add("请选择");
						}else{
							roomNames.add(roomList.get(i-1).getName());
						}
					}
					
					// The adapter is refreshed before setSelection so that the restored index
					// exists in the spinner.
					roomAdapter.notifyDataSetChanged();
					
					// The room choice goes straight to the spinner. roomSpinner's listener then
					// records the id and name for positions above 0.
					if(app.curGID.equals("0")){
						roomSpinner.setSelection(0);
					}else{

						if(ToastUtils.isStringLegal(roomName)){
							for(int i=0 ;i < roomNames.size() ;i++){
								if(roomNames.get(i).equals(roomName)){
									roomSpinner.setSelection(i);
									break;
								}
							}
						}else{
							roomSpinner.setSelection(0);
						}
					}
					break;
					
				// Enters offline mode and replays message 1, which now reads buildings from the
				// local database and ignores msg.obj.
				case 5:
					offlineMode= true;
					handler.sendEmptyMessage(1);
					break;
				case 6:
					// Control mode 2 locks all three spinners; the toast appears only when curGID
					// is 0.
					if(mode.equals("2")){
						buildSpinner.setEnabled(false);
						floorSpinner.setEnabled(false);
						roomSpinner.setEnabled(false);
						
	
						
						if(app.curGID.equals("0")){
							ToastUtils.showCustomTextToast(context, "设备控制当前不可用");
						}
					}
					break;
			}
		}
	};
	

	/**
	 * 获取当前排课信息，并记录排课所在的教室、楼栋、楼层名称
	 */
	private void fetchRoomInfo() {
	
		// A null SocketInfo leaves curGID and the saved names unchanged.
		SocketInfoRequest request = new SocketInfoRequest(app.sUser.id);
		IResponseListener mResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				SocketInfo info = (SocketInfo) ((ObjectResponse) response).data;
				if (info == null) return;
				app.curGID = info.getCourseSchedId();
				// When curGID is not 0, the application's stored room, building and floor names
				// become the targets that the handler restores.
				if(!app.curGID.equals("0")){
					roomName = app.room_name;
					savedBuildName = app.build_name;
					savedFloorName = app.floor_name;
				}
			}
		};
			
		ClientSession.getInstance().asynGetResponse(request, mResponseListener);

	}
	
	
	private void selectBuild(int position){
		// A spinner does not call its listener when set to the position it already holds. So in
		// offline mode this case sends the floor message directly; any other position leaves it to
		// onItemSelected.
		if(offlineMode && position>0 && position<=buildList.size() && position==buildSpinner.getSelectedItemPosition()){
			buildName = buildList.get(position-1).getName();
			handler.sendMessage(handler.obtainMessage(2,buildList.get(position-1).getId()));
		}
		buildSpinner.setSelection(position);
	}
	
	private void selectFloor(int position){
		// Handles the same reselection case for floors. The position comes from a match in
		// floorNames, which keeps it within floorList.size().
		if(offlineMode && position>0 && position==floorSpinner.getSelectedItemPosition()){
			floorName = floorList.get(position-1).getName();
			handler.sendMessage(handler.obtainMessage(3,floorList.get(position-1).getId()));
		}
		floorSpinner.setSelection(position);
	}
	
	/**
	 * code is the parent id for the level being loaded; buildings are requested with an empty
	 * code.
	 */
	private void loadData(final String type,String code ){
		ClassRoomListRequest request = new ClassRoomListRequest(app.getCurrentUserId(),type,code);
		
		IResponseListener mResponseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,ControlRunnable callBack) {
				
				// The types "1", "2" and "3" map to handler codes 1, 2 and 3. Errors other than an
				// empty list switch to offline mode.
				if("1".equals(type)){
					handler.sendMessage(handler.obtainMessage(1,((PagedListResponse) response).items)); 
				}
				if("2".equals(type)){
					handler.sendMessage(handler.obtainMessage(2,((PagedListResponse) response).items)); 
				}
				if("3".equals(type)){
					handler.sendMessage(handler.obtainMessage(3,((PagedListResponse) response).items)); 
				}
			}
		};
		
		IErrorListener mErrorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				if(response.getErrorType() != ErrorResponse.NO_DATA){
					handler.sendEmptyMessage(5);
				}
			}
		};
					
		ClientSession.getInstance().asynGetResponse(request, mResponseListener,mErrorListener);
	}
	
	/**
	 * 获取设备控制模式
	 */
	private void fetchMode(){
	
			StatusRequest request = new StatusRequest();
				
			IResponseListener mResponseListener = new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
					
					StatusInfoResponse statusResponse = ((StatusInfoResponse) response);
					// The new mode is applied through message 6, so spinner changes run on the
					// handler's thread.
					if(statusResponse!=null){
						mode = statusResponse.controlType;
						handler.sendEmptyMessage(6);
					}
					
				}
			};
				
			ClientSession.getInstance().asynGetResponse(request, mResponseListener);
	}
	
	private void initViews() {
		buildSpinner = (Spinner) findViewById(R.id.build_sp);
		floorSpinner = (Spinner) findViewById(R.id.floor_sp);
		roomSpinner = (Spinner) findViewById(R.id.room_sp);
		finishView = (TextView) findViewById(R.id.finish_tv);
		refreshView = (TextView) findViewById(R.id.refresh_tv);
		
		//初始化适配器
		buildAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item,R.id.name,buildNames);
		floorAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item,R.id.name,floorNames);
		roomAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item,R.id.name,roomNames);
		
		buildSpinner.setAdapter(buildAdapter);
		floorSpinner.setAdapter(floorAdapter);
		roomSpinner.setAdapter(roomAdapter);
		
		loadData("1","");
	}
	
	private void setListeners(){
		buildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the placeholder and triggers nothing.
				if(position>0){
					String buildId = buildList.get(position-1).getId();
					buildName = buildList.get(position-1).getName();
					
		
					if(offlineMode){
						handler.sendMessage(handler.obtainMessage(2,buildId)); 
					}else{
						// When online, the floor and room spinners are cut to one blank entry
						// until the floor list arrives.
						floorNames.clear();
						floorNames.add("");
		
						roomNames.clear();
						roomNames.add("");	
						
						floorAdapter.notifyDataSetChanged();
						roomAdapter.notifyDataSetChanged();
						
						
						loadData("2",buildId);
					}	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position>0){
					String floorId = floorList.get(position-1).getId();
					floorName = floorList.get(position-1).getName();
			
					if(offlineMode){
						handler.sendMessage(handler.obtainMessage(3,floorId)); 
					}else{
						loadData("3",floorId);
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the placeholder keeps the id and name recorded earlier.
				if(position>0){
					classRoomId = roomList.get(position-1).getId();
					classRoomName = roomList.get(position-1).getName();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectclassroom);
		// The application is reached through the context passed to the constructor.
		app = (SchoolApplication) this.context.getApplicationContext();
		// Returning here skips initViews(), so only the views used by the public methods are
		// bound and no data is loaded.
		if(app.sUser.id==null){//用户id为空时不加载数据
			roomSpinner = (Spinner) findViewById(R.id.room_sp);
			finishView = (TextView) findViewById(R.id.finish_tv);
			refreshView = (TextView) findViewById(R.id.refresh_tv);
			return;
		}
		
		// Room info and control mode are requested alongside the building list that initViews
		// starts. Listeners are attached only after the adapters exist.
		fetchRoomInfo();
		initViews();
		setListeners();
		
		fetchMode();
		
	}
	
	/**
	 * Each constructor keeps the context, which the adapters, database helper and application
	 * lookup need.
	 */
	public RoomSelectDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public RoomSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public RoomSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void setFinishOnClickListener(android.view.View.OnClickListener onClickListener){
		finishView.setOnClickListener(onClickListener);
	}
	
	public void setFreshenOnClickListener(android.view.View.OnClickListener onClickListener){
		refreshView.setOnClickListener(onClickListener);
	}
	
	public void freshen() {
		// 刷新数据
		if(buildAdapter == null){
			return;
		}
		// Goes back online and empties all three name lists before the buildings are reloaded from
		// the server.
		offlineMode = false;
		buildNames.clear();
		floorNames.clear();
		roomNames.clear();

		buildAdapter.notifyDataSetChanged();
		floorAdapter.notifyDataSetChanged();
		roomAdapter.notifyDataSetChanged();
		
		loadData("1", "");

	}
	
	public void setFreshenVisibility(int visibility){
		refreshView.setVisibility(visibility);
	}
	
	public String getIP(){
		return ip;
	}
	
	public String getClassRoomId(){
		return classRoomId;
	}

	
	public String getClassRoomName(){
		return classRoomName;
	}
	
	public boolean select_ip(){
		// Returns true only when a real room entry is selected: 0 is the placeholder and -1 means
		// nothing is selected.
		if (roomSpinner.getSelectedItemPosition() == 0 || roomSpinner.getSelectedItemPosition()==-1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 设置DismissListener监听
	 * 
	 * @param dismissListener
	 */
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	/**
	 * 自定义DismissListener
	 */
	public interface DismissListener {
		public void OnDismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Nulling the spinners makes handleMessage return early. dismissListener must be set
		// before dismiss, because it is called without a null check.
		buildSpinner = null;
		floorSpinner = null;
		roomSpinner = null;
		dismissListener.OnDismiss();
	}
}
