/*
 * Lets a teacher pick a classroom through three chained spinners: building, then floor, then room.
 * The four-argument constructor first fetches the comma-separated IDs of rooms already scheduled
 * at the given time. Success, or a non-null error, then starts a reload that ends in
 * loadRooms("1", ""). Each network callback posts a numbered message to messageHandler, which
 * refills the matching name list behind a "请选择" placeholder. For buildings and floors it selects
 * entry 1, so the spinner listeners request the next level down until rooms arrive. Callers read
 * the choice through getClassRoomId, getClassRoomName and select_ip, and dismiss clears the
 * spinners so later replies are ignored.
 */
package com.talsarel.school.teacher.home.opencourse.classroom;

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
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.home.opencourse2.OpenCourseTimeRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 选择教室 就是本页
 *
 */
public class SelectClassRoomDialog extends Dialog {
	/**
	 * Closes the dialog, then nulls the three spinners so messageHandler drops any building, floor
	 * or room reply that arrives afterwards. The dismiss callback is invoked without a null check,
	 * so setDismissListener must have been called before the dialog is dismissed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		buildSpinner = null;
		floorSpinner = null;
		roomSpinner = null;
		dismissCallback.OnDismiss();
	}
	private String ip;
	/**
	 * Set only by the room spinner listener when a real room entry (position above 0) is chosen;
	 * picking the placeholder later leaves the earlier value in place.
	 */
	private String classRoomId;
	private String classRoomName;
	
	/**
	 * courseName holds the date passed to the four-argument constructor; both values are used only
	 * to request the scheduled room IDs.
	 */
	private String courseId = null, courseName = null;
	
	/**
	 * 教室集合   教室、楼、楼层
	 */
	private List<ClassRoom> roomList = new ArrayList<ClassRoom>(),floorList = new ArrayList<ClassRoom>(),
			buildList = new ArrayList<ClassRoom>();

	/**
	 * 教室名字、楼层编号、楼编号列表
	 */
	private List<String> roomNames = new ArrayList<String>(),floorNames = new ArrayList<String>(),
			buildNames = new ArrayList<String>(),unusedNames = new ArrayList<String>();

	/**
	 * 楼编号、楼层编号、教室编号ArrayAdapter 1 2 3
	 */
	private ArrayAdapter<String> buildAdapter,floorAdapter,roomAdapter;
	/**
	 * Assigned in initViews and nulled in dismiss; messageHandler treats a null buildSpinner as
	 * the signal to ignore codes 1 to 4.
	 */
	private Spinner buildSpinner,floorSpinner,roomSpinner;
	private SchoolApplication schoolApplication;
	private String buildName,floorName;
	private Context context;
	private TextView finishTextView;
	private TextView refreshTextView;
	
	private DismissCallback dismissCallback;
	
	/**
	 * The two shorter constructors never call getGsIDListRequest, so nothing in this class starts
	 * loading buildings and gsIDList stays empty.
	 */
	public SelectClassRoomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SelectClassRoomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/** 已安排时间的教室ID字符集 */
	private String gsIDList = "";
	/** <pre>
	 * 获取本时间已经充当了教室
	 * @param courseAssignmentID
	 * @param courseAssignmentDate
	 */
	private void getGsIDListRequest(String courseAssignmentID,String courseAssignmentDate){
		// The assignment ID fills both of the first two request arguments, followed by "0" and the
		// date.
		OpenCourseTimeRequest request = new OpenCourseTimeRequest(courseAssignmentID, courseAssignmentID, "0", courseAssignmentDate);
		
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest req,ControlRunnable runnable) {
				// The cast assumes the session returns a StatusInfoResponse for this request; its
				// result string becomes gsIDList, which case 3 of messageHandler splits on commas.
				StatusInfoResponse staff = (StatusInfoResponse) response;
				if(staff != null ){
					gsIDList = staff.result;
					reloadBuilds("1","");
				}
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest req,ControlRunnable runnable) {
				if(error != null){
					// Loading continues even when the scheduled IDs could not be fetched; gsIDList
					// then keeps its previous value (empty at first), and no room gets the
					// scheduled suffix.
					reloadBuilds("1","");
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	
	/**
	 * <pre>
	 * 重新加载全部教室
	 */
	private void reloadBuilds(final String type,final String buildId) {
		// The reply is not read: success only posts code 4, which restarts from loadRooms("1",
		// ""), and a non-null error posts code 5 for the no-data toast.
		ClassRoomListRequest request = new ClassRoomListRequest(schoolApplication.getCurrentUserId(), type, buildId);
		
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest req,ControlRunnable runnable) {
				messageHandler.sendEmptyMessage(4);
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest req,ControlRunnable runnable) {
				if(error != null){
					messageHandler.sendEmptyMessage(5);
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
	}
	/**
	 * 页面初始化
	 */
	private void initViews() {
		// These lookups need the layout set in onCreate; setFinishOnClickListener,
		// setFreshenVisibility and select_ip all rely on the views found here.
		buildSpinner = (Spinner) findViewById(R.id.build_sp);
		floorSpinner = (Spinner) findViewById(R.id.floor_sp);
		roomSpinner = (Spinner) findViewById(R.id.room_sp);
		finishTextView = (TextView) findViewById(R.id.finish_tv);
		refreshTextView = (TextView) findViewById(R.id.refresh_tv);
		// Each adapter wraps the matching name list itself, so clearing and refilling buildNames,
		// floorNames or roomNames and then calling notifyDataSetChanged updates the spinner
		// without a new adapter.
		buildAdapter = new ArrayAdapter<String>(
				context, R.layout.dialog_selectroom_item, R.id.name, buildNames);
		floorAdapter = new ArrayAdapter<String>(
				context, R.layout.dialog_selectroom_item, R.id.name, floorNames);
		roomAdapter = new ArrayAdapter<String>(
				context, R.layout.dialog_selectroom_item, R.id.name, roomNames);
		buildSpinner.setAdapter(buildAdapter);
		floorSpinner.setAdapter(floorAdapter);
		roomSpinner.setAdapter(roomAdapter);
	}
	/**
	 * 绑定楼、楼层、教室的选择事件
	 */
	private void bindSelectionListeners() {
		// The three listeners form the chain: a building choice requests its floors (type "2"), a
		// floor choice requests its rooms (type "3"), and a room choice records the selection.
		// Position 0 is the "请选择" placeholder, so position p maps to list index p - 1; for
		// example, position 2 reads buildList.get(1).
		buildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if(position>0){
					String buildID = buildList.get(position -1).getId();
					buildName = buildList.get(position -1).getName();
					// Floor and room lists are reset to one blank entry right away, so the
					// previous building's floors and rooms are not shown while the new floor
					// request is pending.
					floorNames.clear();
					floorNames.add("");
					roomNames.clear();
					roomNames.add("");
					floorAdapter.notifyDataSetChanged();
					roomAdapter.notifyDataSetChanged();
					loadRooms("2",buildID);
				}else{
					return;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position>0){
					String floorID = floorList.get(position -1).getId();
					floorName =floorList.get(position -1).getName();
					// The floor ID scopes the room request, and code 3 later replaces the whole
					// room list with its reply.
					loadRooms("3",floorID);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a real room updates the selection; messageHandler selects position 0 after
				// each room load, so nothing is recorded until the user picks a room.
				if(position>0){
					classRoomId = roomList.get(position -1).getId();
					classRoomName = roomList.get(position -1).getName();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	/**
	 * Runs the UI side of every request on the looper of the thread that constructed the dialog.
	 * Codes: 1 buildings, 2 floors and 3 rooms, each with the reply's item list in obj; 4 restarts
	 * from the building list; 5 shows the no-data toast.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// buildSpinner is null before initViews and after dismiss; in that state codes 1 to 4
			// are dropped, while code 5 still shows its toast.
			if (buildSpinner == null && msg.what <= 4) {
				return;
			}
			switch (msg.what) {
			case 1:
				buildList.clear();
				buildNames.clear();
				// The old list is emptied and then replaced by the reply's list. The names list is
				// rebuilt with the placeholder at index 0, so for 3 buildings buildNames holds 4
				// entries.
				buildList = (List<ClassRoom>)msg.obj;
				for(int i =0; i < buildList.size() +1;i++){
					if(i == 0 ){
						buildNames.add("请选择");
					}else{
						buildNames.add(buildList.get(i -1).getName());
					}
				}
				buildAdapter = new ArrayAdapter<String>(
						context, R.layout.dialog_selectroom_item, R.id.name, buildNames);
				buildSpinner.setAdapter(buildAdapter);
				// Selecting entry 1 fires the building listener, which loads that building's
				// floors, so the chain starts on the first building without user input.
				buildSpinner.setSelection(1);
				break;
			case 2:
				floorList.clear();
				floorNames.clear();
				floorList = (List<ClassRoom>)msg.obj;
				for(int i =0; i < floorList.size() +1;i++){
					if(i == 0 ){
						floorNames.add("请选择");
					}else{
						floorNames.add(floorList.get(i -1).getName());
					}
				}
				// When floors exist, entry 1 is selected and its listener loads that floor's
				// rooms. When there are none, both the floor and room spinners are reduced to a
				// blank entry and no room request is made.
				if(floorList.size() != 0){
					floorAdapter = null;
					
					floorAdapter = new ArrayAdapter<String>(
							context, R.layout.dialog_selectroom_item, R.id.name, floorNames);
					floorSpinner.setAdapter(floorAdapter);
					floorSpinner.setSelection(1);
				}else{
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
				roomList = (List<ClassRoom>)msg.obj;
				String showText = "";
				for(int i =0; i < roomList.size() +1;i++){
					
					if(i == 0 ){
						roomNames.add("请选择");
					}else{
						// The room ID is looked up among the comma-separated scheduled IDs. Matching
						// rooms get the "---已排课" suffix on their display name.
						if(Arrays.asList(gsIDList.split(",")).contains(roomList.get(i-1).getId())){
							// With gsIDList "12,15", a room with id "15" is shown as its name plus
							// this suffix. A room with id "1" is not marked, because whole
							// elements are compared. An empty gsIDList splits to one empty element
							// and marks nothing.
							showText = "---已排课";
							roomNames.add(roomList.get(i-1).getName()+showText);
						}else{
							roomNames.add(roomList.get(i-1).getName());
						}
						
					}
				}
				
				roomAdapter = new ArrayAdapter<String>(
						context, R.layout.dialog_selectroom_item, R.id.name, roomNames);
				roomSpinner.setAdapter(roomAdapter);
				// Position 0 leaves the placeholder showing, so select_ip returns false until the
				// user chooses a room.
				roomSpinner.setSelection(0);
				
				break;
			// Reached after reloadBuilds succeeds: requests the building list (type "1", empty
			// id), whose reply comes back as code 1.
			case 4:
				loadRooms("1", "");
				buildSpinner.setSelection(1);
				break;
				case 5:
					ToastUtils.showCustomTextToast(context, "暂无数据");
					break;
			default:
				break;
			}
		};
	};

	/**
	 * Both getters return null until a room has been chosen in the room spinner.
	 */
	public String getClassRoomId(){
		return classRoomId;
	}
	public String getClassRoomName(){
		return classRoomName;
	}
	public String getIP(){
		return ip;
	}
	
	/**
	 * 获取指定条件的教室树
	 * @param type 所选类型
	 * @param floorId 类型为1时为空；为2时为楼的id；为3时为楼层的id
	 */
	private void loadRooms(final String type,final String floorId) {
		// The type decides which code carries the reply's items: "1" buildings, "2" floors of a
		// building id, "3" rooms of a floor id. Any other type posts nothing on success, and a
		// non-null error posts code 5.
		ClassRoomListRequest request = new ClassRoomListRequest(schoolApplication.getCurrentUserId(), type, floorId);
		
		IResponseListener responseListener = new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest req,ControlRunnable runnable) {
				
				PagedListResponse pagedResponse = (PagedListResponse) response;
				//楼
				if ("1".equals(type)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, pagedResponse.items));
					}
				//楼层
				if ("2".equals(type)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, pagedResponse.items));
				}
				//教室树
				if ("3".equals(type)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(3, pagedResponse.items));
					
				}
				
				
			}
		};
		
		IErrorListener errorListener = new IErrorListener() {
			
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest req,ControlRunnable runnable) {
				if(error != null){
					messageHandler.sendEmptyMessage(5);
				}
			}
		};
		
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
		
	}
	/**
	 * initViews must run before bindSelectionListeners, which attaches listeners to the spinners
	 * found there; any reply handled before this point is dropped because buildSpinner is still
	 * null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_selectclassroom);
		// schoolApplication supplies the current user id read by every ClassRoomListRequest built
		// in reloadBuilds and loadRooms.
		schoolApplication = (SchoolApplication) context.getApplicationContext();
		initViews();
		bindSelectionListeners();

	}
	public void setDismissListener(DismissCallback dismissCallback)
	{
		this.dismissCallback = dismissCallback ;
	}
	
	/** 是否选择过教室 */
	public boolean select_ip(){
		// INVALID_POSITION is reported when the room adapter is empty, and position 0 is the
		// placeholder, so only positions 1 and up count as a chosen room. roomSpinner is non-null
		// only after onCreate and before dismiss.
		int position = roomSpinner.getSelectedItemPosition();
		if(position == 0 || position == Spinner.INVALID_POSITION)
			return false;
		else {
			return true;
		}
	}
	/**
	 * Both setters act on views found in initViews, so they work only after onCreate has run.
	 */
	public void setFinishOnClickListener(View.OnClickListener clickListener){
		finishTextView.setOnClickListener(clickListener);
	}
	public void setFreshenVisibility(int Visibility){
		refreshTextView.setVisibility(Visibility);
	}
	
	/**
	 * Stores the course id and date, then immediately starts the scheduled-room request whose
	 * reply triggers the building reload; this is the only constructor that starts loading.
	 */
	public SelectClassRoomDialog(Context context, int theme, String courseid,String date) {
		super(context, theme);
		this.context = context;
		courseId = courseid;
		courseName = date;
		getGsIDListRequest(courseId, courseName);
	}

	


	/**
	 * Implemented by the caller and invoked from dismiss after the spinners are cleared.
	 */
	public interface DismissCallback
	{
		void OnDismiss();
	}
}
