/*
 * Builds a three-level classroom picker dialog in which building, floor and room spinners are
 * filled in sequence, and the chosen room's gateway IP is fetched. onCreate probes the server once
 * with requestSync. Depending on that result, each level's list comes from the network through
 * requestClassrooms or from the local database through getClassroomFromDataBase. Every result is
 * posted as a numbered message to the shared handler, which rebuilds the name lists and adapters
 * and sets a selection. That selection change fires the next spinner's listener, which requests
 * the level below. Callers read getClassRoomId, getClassRoomName and getIP once select_ip reports
 * a real room.
 */
package com.talsarel.school.modules;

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
import android.widget.Toast;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.TouPingDbHelper;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.WangGuan;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.dorm.GatewayRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;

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
 * Dialog whose list fields are written only on the main thread via the handler, while network
 * callbacks only post messages to it.
 */
public class ClassRoomSelectDialog extends Dialog {

    /**
     * Invoked unconditionally by dismiss, so it must be set before the dialog is dismissed.
     */
    private DismissListener dismissListener;

    private Context context;

    private TextView finishView, refreshView;

    private SchoolApplication app;

    private ArrayAdapter<String> buildAdapter, floorAdapter, roomAdapter;

    private Spinner buildSpinner, floorSpinner, roomSpinner;

    /**
     * Set only when the user or an automatic selection picks a real room entry; null until then.
     */
    private String roomId, roomName;
    /**
     * Copied from app when loadCurrentCourse sees a course id other than "0"; used to preselect
     * matching names as each level's list arrives.
     */
    private String savedRoomName, savedBuildName, savedFloorName;

    /**
     * True after the server probe fails, making the spinner listeners read from the local database
     * instead of the network.
     */
    private boolean offlineMode = false;

    /**
     * Entity lists parallel to the name lists, offset by one: name index i corresponds to entity
     * index i - 1 because index 0 is the placeholder label.
     */
    private List<ClassRoom> roomList = new ArrayList<ClassRoom>();

    private List<ClassRoom> floorRooms = new ArrayList<ClassRoom>();

    private List<ClassRoom> buildRooms = new ArrayList<ClassRoom>();

    private List<String> roomNames = new ArrayList<String>();

    private List<String> floorNames = new ArrayList<String>();

    private List<String> buildNames = new ArrayList<String>();

    /**
     * Filled by message 5 from the gateway response; stays null until a room has been chosen and
     * that request succeeds.
     */
    private String deviceIp;

    /**
     * Message codes: 1, 2 and 3 carry building, floor and room lists, 4 an error text, 5 gateway
     * info, 6 means the server answered and 7 means it failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
            // dismiss nulls the spinners, so list messages arriving after the dialog closed are
            // dropped instead of touching released views; codes 4 to 7 still run.
            if (buildSpinner == null && paramAnonymousMessage.what <= 3) {
                return;
            }

            switch (paramAnonymousMessage.what) {

                case 1:

                    buildRooms.clear();
                    buildNames.clear();

                    // The name list keeps the adapter's backing object, while the entity list is
                    // replaced by the message payload.
                    buildRooms = (List<ClassRoom>) paramAnonymousMessage.obj;
                    // Loops size + 1 times to prepend the placeholder: three buildings give four
                    // names, and spinner positions 1 to 3 map to buildRooms 0 to 2.
                    for (int i = 0; i < buildRooms.size() + 1; i++) {
                        if (i == 0) {
                            buildNames.add("请选择");
                        } else {
                            buildNames.add(buildRooms.get(i - 1).getName());
                        }
                    }

                    buildAdapter = new ArrayAdapter<String>(ClassRoomSelectDialog.this.context,
                            R.layout.dialog_selectroom_item, R.id.name, buildNames);

                    buildSpinner.setAdapter(buildAdapter);

                    // curGID is read when the list arrives, so its value depends on whether
                    // loadCurrentCourse has already completed; "0" picks the first real entry.
                    if (app.curGID.equals("0")) {
                        buildSpinner.setSelection(1);
                    } else {
                        // Without a break, the last entry whose name matches savedBuildName wins;
                        // with no match the selection is left unchanged.
                        for (int i = 0; i < buildNames.size(); i++) {

                            if (buildNames.get(i).equals(savedBuildName)) {
                                buildSpinner.setSelection(i);
                            }
                        }
                    }
                    break;
                case 2:
                    floorRooms.clear();
                    floorNames.clear();
                    floorRooms = (List<ClassRoom>) paramAnonymousMessage.obj;
                    for (int i = 0; i < floorRooms.size() + 1; i++) {
                        if (i == 0) {
                            floorNames.add("请选择");
                        } else {
                            floorNames.add(floorRooms.get(i - 1).getName());
                        }
                    }

                    if (floorNames.size() == 0) {
                        floorNames.clear();
                        floorNames.add("");

                        roomNames.clear();
                        roomNames.add("");

                        floorAdapter.notifyDataSetChanged();
                        roomAdapter.notifyDataSetChanged();
                    } else {

                        floorAdapter = null;

                        floorAdapter = new ArrayAdapter<String>(ClassRoomSelectDialog.this.context,
                                R.layout.dialog_selectroom_item, R.id.name, floorNames);

                        // Setting a new adapter and then a selection is what drives the floor
                        // listener, which in turn requests the rooms.
                        floorSpinner.setAdapter(floorAdapter);

                        if (app.curGID.equals("0")) {
                            floorSpinner.setSelection(1);
                        } else {

                            // Leaves the saved floor selected when found; otherwise each
                            // non-matching pass sets position 1, so the first real floor ends up
                            // selected.
                            for (int i = 0; i < floorNames.size(); i++) {

                                if (floorNames.get(i).equals(savedFloorName)) {
                                    floorSpinner.setSelection(i);
                                    break;

                                } else {
                                    floorSpinner.setSelection(1);
                                }

                            }

                        }

                    }
                    break;
                case 3:

                    roomList.clear();
                    roomNames.clear();
                    roomList = (List<ClassRoom>) paramAnonymousMessage.obj;

                    for (int i = 0; i < roomList.size() + 1; i++) {
                        if (i == 0) {
                            roomNames.add("请选择");
                        } else {
                            roomNames.add(roomList.get(i - 1).getName());
                        }
                    }

                    roomAdapter = new ArrayAdapter<String>(ClassRoomSelectDialog.this.context,
                            R.layout.dialog_selectroom_item, R.id.name, roomNames);

                    roomSpinner.setAdapter(roomAdapter);

                    // Position 0 is the placeholder, so with curGID "0" no room is picked
                    // automatically and no gateway request is made until the user chooses one.
                    if (app.curGID.equals("0")) {
                        roomSpinner.setSelection(0);
                    } else {
                        // Selects the saved room if present, otherwise falls back to the
                        // placeholder, leaving select_ip false.
                        for (int i = 0; i < roomNames.size(); i++) {

                            if (roomNames.get(i).equals(savedRoomName)) {

                                roomSpinner.setSelection(i);
                                break;

                            } else {

                                roomSpinner.setSelection(0);
                            }
                        }
                    }

                    break;
                case 4:
                    // The description is extracted but the toast always shows the same fixed text.
                    String errorDec = (String) paramAnonymousMessage.obj;
                    Toast.makeText(ClassRoomSelectDialog.this.context, "教室信息 获取失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    WangGuan deviceInfo = (WangGuan) paramAnonymousMessage.obj;
                    deviceIp = deviceInfo.getDeviceIp();

                    break;
                case 6:
                    // Server reachable: continue online from the building level.
                    offlineMode = false;

                    requestClassrooms("1", "");

                    break;
                case 7:
                    // Offline from here on until resetData clears the flag.
                    offlineMode = true;
                    getClassroomFromDataBase("1", "");
                    break;
            }
        }
    };

    public ClassRoomSelectDialog(Context context) {
        super(context);

        this.context = context;

    }

    public ClassRoomSelectDialog(Context context, boolean flag, DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
        this.context = context;

    }

    public ClassRoomSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    /**
     * Fetches one level for the current user: type "1" lists buildings with an empty id, "2"
     * floors of a building id, "3" rooms of a floor id. The type captured by the callback selects
     * the message code, so the handler knows which spinner to rebuild.
     */
    private void requestClassrooms(final String type, String id) {

        ClassRoomListRequest classRoomListRequest = new ClassRoomListRequest(this.app.getCurrentUserId(), type, id);

        IResponseListener successListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
                                   ControlRunnable controlRunnable) {

                if ("1".equals(type)) {

                    PagedListResponse listResponse = (PagedListResponse) baseHttpResponse;

                    // Posting to the handler moves the list onto the main thread before any view
                    // or adapter is touched.
                    handler.sendMessage(handler.obtainMessage(1, listResponse.items));

                }
                if ("2".equals(type)) {
                    PagedListResponse listResponse = (PagedListResponse) baseHttpResponse;

                    handler.sendMessage(handler.obtainMessage(2, listResponse.items));

                }
                if ("3".equals(type)) {
                    PagedListResponse listResponse = (PagedListResponse) baseHttpResponse;

                    handler.sendMessage(handler.obtainMessage(3, listResponse.items));
                }

            }
        };
        IErrorListener failureListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest,
                                ControlRunnable controlRunnable) {

                // A null error response produces no message, so the spinners simply stay as they
                // are.
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(4, errorResponse.getErrorDesc()));
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(classRoomListRequest, successListener, failureListener);

    }

    /**
     * Probes the server: on success the lists are loaded online, on failure from the local database.
     */
    private void requestSync(final String type, String id) {

        // Sends the same building-level request as requestClassrooms, but only its outcome is used
        // and the response data is discarded.
        ClassRoomListRequest classRoomListRequest = new ClassRoomListRequest(this.app.getCurrentUserId(), type, id);

        IResponseListener successListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
                                   ControlRunnable controlRunnable) {
                // On success the buildings are requested a second time through message 6 rather
                // than taken from this response.
                handler.sendEmptyMessage(6);

            }
        };
        IErrorListener failureListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest,
                                ControlRunnable controlRunnable) {

                if (errorResponse != null) {
                    // Offline fallback only triggers when the error object is non-null.
                    handler.sendEmptyMessage(7);
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(classRoomListRequest, successListener, failureListener);

    }

    /**
     * Has no error listener, so on failure curGID keeps whatever value app already had.
     */
    private void loadCurrentCourse() {

        ClientSession.getInstance().asynGetResponse(new SocketInfoRequest(this.app.getCurrentUserId()),
                new IResponseListener() {

                    @Override
                    public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
                                           ControlRunnable controlRunnable) {

                        ObjectResponse listResponse = (ObjectResponse) baseHttpResponse;

                        SocketInfo socketInfo = (SocketInfo) listResponse.data;
                        // A missing payload leaves curGID and the saved names untouched.
                        if (socketInfo == null) return;

                        app.curGID = socketInfo.getCourseSchedId();

                        // The saved names come from the application object, not from socketInfo.
                        if (!app.curGID.equals("0")) {
                            savedRoomName = app.room_name;
                            savedBuildName = app.build_name;
                            savedFloorName = app.floor_name;

                        }

                    }
                });
    }

    /**
     * Looks up the gateway for the given id; the room spinner passes the room id here, and the
     * result sets deviceIp through message 5.
     */
    private void loadDeviceIp(String gateID) {

        GatewayRequest gatewayRequest = new GatewayRequest(this.app.getCurrentUserId(), gateID);

        IResponseListener successListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest,
                                   ControlRunnable controlRunnable) {
                ObjectResponse wangguanInfo = (ObjectResponse) baseHttpResponse;

                // The payload is cast to WangGuan by the handler, so this response must carry that
                // type in data.
                handler.sendMessage(handler.obtainMessage(5, wangguanInfo.data));
            }
        };
        IErrorListener failureListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest,
                                ControlRunnable controlRunnable) {

                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(4, errorResponse.getErrorDesc()));
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(gatewayRequest, successListener, failureListener);
    }

    /**
     * Adapters are bound to the shared name lists, which are still empty here, so later clear/add
     * calls followed by notifyDataSetChanged update these spinners in place.
     */
    private void initViews() {
        buildSpinner = (Spinner) findViewById(R.id.build_sp);
        floorSpinner = (Spinner) findViewById(R.id.floor_sp);
        roomSpinner = (Spinner) findViewById(R.id.room_sp);
        finishView = (TextView) findViewById(R.id.finish_tv);

        refreshView = (TextView) findViewById(R.id.refresh_tv);

        refreshView.setVisibility(View.VISIBLE);

        buildAdapter = new ArrayAdapter<String>(this.context, R.layout.dialog_selectroom_item, R.id.name, buildNames);

        floorAdapter = new ArrayAdapter<String>(this.context, R.layout.dialog_selectroom_item, R.id.name, floorNames);

        roomAdapter = new ArrayAdapter<String>(this.context, R.layout.dialog_selectroom_item, R.id.name, roomNames);

        buildSpinner.setAdapter(buildAdapter);

        floorSpinner.setAdapter(floorAdapter);

        roomSpinner.setAdapter(roomAdapter);

        // Starts the online/offline decision; the building list arrives later through message 6 or
        // 7.
        requestSync("1", "");

        buildSpinner.setSelection(1);

    }

    /**
     * Each listener ignores position 0, so choosing the placeholder never issues a request or
     * overwrites roomId.
     */
    private void setupListeners() {
        buildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    // Position 0 is the placeholder, so real entries start at position - 1.
                    String buildID = buildRooms.get(position - 1).getId();

                    // Collapsing floors and rooms to one blank entry removes stale lower levels
                    // from the screen while the new floor list is loading.
                    floorNames.clear();
                    floorNames.add("");

                    roomNames.clear();
                    roomNames.add("");

                    floorAdapter.notifyDataSetChanged();
                    roomAdapter.notifyDataSetChanged();

                    if (offlineMode) {
                        getClassroomFromDataBase("2", buildID);
                    } else {

                        requestClassrooms("2", buildID);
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

                if (position > 0) {
                    // floorRooms must already hold the list from message 2, since it supplies the
                    // id for position - 1.
                    String floorID = floorRooms.get(position - 1).getId();
                    if (offlineMode) {
                        getClassroomFromDataBase("3", floorID);
                    } else {
                        requestClassrooms("3", floorID);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    // Both the id and the name are taken from the same roomList entry, so
                    // getClassRoomId and getClassRoomName always describe one room.
                    roomId = roomList.get(position - 1).getId();
                    roomName = roomList.get(position - 1).getName();
                    loadDeviceIp(roomId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void dismiss() {
        // The spinners are nulled after super.dismiss so the handler guard rejects any pending
        // list results.
        super.dismiss();
        this.buildSpinner = null;
        this.floorSpinner = null;
        this.roomSpinner = null;
        dismissListener.OnDismiss();
    }

    public String getClassRoomId() {
        return this.roomId;
    }

    public String getClassRoomName() {
        return this.roomName;
    }

    /**
     * Runs the database query on the calling thread and then posts the list with the same message
     * codes as the network path, so the handler treats both sources identically.
     */
    public void getClassroomFromDataBase(String type, String id) {

        if ("1".equals(type)) {
            List<ClassRoom> roomList = TouPingDbHelper.getInstance(context).listBuild();

            handler.sendMessage(handler.obtainMessage(1, roomList));

        }
        if ("2".equals(type)) {
            List<ClassRoom> roomList = TouPingDbHelper.getInstance(context).listFloor(id);

            handler.sendMessage(handler.obtainMessage(2, roomList));

        }
        if ("3".equals(type)) {
            List<ClassRoom> roomList = TouPingDbHelper.getInstance(context).listRoom(id);

            handler.sendMessage(handler.obtainMessage(3, roomList));
        }

    }

    /**
     * Returns null until a gateway response for a selected room has been handled.
     */
    public String getIP() {
        return deviceIp;
    }

    /**
     * app must be set before loadCurrentCourse and initViews, since both call app.getCurrentUserId().
     * initViews must precede setupListeners, which attaches to the spinners it finds.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.dialog_selectclassroom);

        this.app = ((SchoolApplication) this.context.getApplicationContext());
        loadCurrentCourse();

        initViews();

        setupListeners();

    }

    /**
     * Forces online mode and reloads the building list; the position-1 selection applies to the
     * current adapter before the new list arrives.
     */
    public void resetData(boolean flag) {

        offlineMode = false;

        requestClassrooms("1", "");

        buildSpinner.setSelection(1);
    }

    /**
     * True only when a real room is selected: 0 is the placeholder and -1 is
     * AdapterView.INVALID_POSITION for an empty spinner.
     */
    public boolean select_ip() {
        int postion = roomSpinner.getSelectedItemPosition();

        if (postion == 0 || postion == -1) {
            return false;
        }

        return true;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * finishView is assigned in initViews during onCreate, so this and setRefreshListener must be
     * called after the dialog has been created.
     */
    public void setFinishOnClickListener(View.OnClickListener onClickListener) {
        this.finishView.setOnClickListener(onClickListener);
    }

    public void setRefreshListener(View.OnClickListener listener) {
        this.refreshView.setOnClickListener(listener);
    }

    public interface DismissListener {
        public void OnDismiss();
    }
}
