/*
 * Lets the user pick a classroom through three cascading spinners (building, floor and room), each
 * filled by an asynchronous ClassRoomListRequest. The request's type ("1", "2", "3") names the
 * level, and its parent id is the id chosen one level up. Network callbacks only post messages to
 * the handler, which rebuilds the lists and adapters. Picking a building loads its floors, picking
 * a floor loads its rooms, and picking a room fires a GatewayRequest whose reply stores a device
 * IP. Every spinner shows a placeholder at position 0, so position i maps to entity i - 1, and
 * callers read the outcome through select_ip, getClassRoomId and getIP.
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

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.WangGuan;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.dorm.GatewayRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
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

public class SelectClassRoomDialog extends Dialog {
    private Spinner buildSpinner;
    private Spinner floorSpinner;
    private Spinner roomSpinner;
    private TextView finishView;
    private ArrayAdapter<String> buildAdapter;
    private ArrayAdapter<String> floorAdapter;
    private ArrayAdapter<String> roomAdapter;
    /**
     * Entities behind each spinner, kept one index behind their name lists because the names carry
     * the placeholder first; the handler replaces these references with each reply's list.
     */
    private List<ClassRoom> rooms = new ArrayList<ClassRoom>();
    private List<ClassRoom> floors = new ArrayList<ClassRoom>();
    private List<ClassRoom> buildings = new ArrayList<ClassRoom>();
    /**
     * Name lists are the backing data of the adapters built in initViews; the handler clears and
     * refills these same objects so notifyDataSetChanged shows the new entries.
     */
    private List<String> roomNames = new ArrayList<String>();
    private List<String> floorNames = new ArrayList<String>();
    private List<String> buildingNames = new ArrayList<String>();

    /**
     * Kept for building adapters, reading the application object and showing toasts.
     */
    private Context context;
    private SchoolApplication app;
    private DismissListener dismissListener;
    /**
     * Set when a room is picked; ip is cleared at the same moment and filled only when a gateway
     * reply is handled, so getIP can return null for a while after a pick.
     */
    private String classRoomId;
    private String ip;

    /**
     * Notified from dismiss after the spinners have been released.
     */
    public interface DismissListener{
        void OnDismiss();
    }

    public SelectClassRoomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SelectClassRoomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public SelectClassRoomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selectclassroom);
        // The application supplies the current user id sent with every request, so it must be read
        // before initViews starts the first load.
        app = (SchoolApplication) context.getApplicationContext();
        initViews();
        bindListeners();
    }

    private void initViews() {
        buildSpinner = (Spinner) findViewById(R.id.build_sp);
        floorSpinner = (Spinner) findViewById(R.id.floor_sp);
        roomSpinner = (Spinner) findViewById(R.id.room_sp);
        finishView = (TextView) findViewById(R.id.finish_tv);

        buildAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, buildingNames);
        floorAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, floorNames);
        roomAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, roomNames);
        buildSpinner.setAdapter(buildAdapter);
        floorSpinner.setAdapter(floorAdapter);
        roomSpinner.setAdapter(roomAdapter);

        // Starts the chain at the top level; type "1" takes no parent, so the parent id is empty.
        loadClassRooms("1", "");
        // The name list is still empty here because the request is asynchronous; the handler sets
        // position 1 again once the buildings arrive.
        buildSpinner.setSelection(1); //默认第一项
    }

    private void bindListeners() {
        buildSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and starts no load. For example, with buildings
                // [A, B], position 2 picks B through buildings.get(1) and requests its floors with
                // type "2".
                if (i > 0) {
                    String id = buildings.get(i - 1).getId();
                    loadClassRooms("2", id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same offset as for buildings: the floor at i - 1 supplies the parent id for the
                // type "3" room request.
                if (i > 0) {
                    String id = floors.get(i - 1).getId();
                    loadClassRooms("3", id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>0){
                    // ip is cleared before the request so getIP does not keep the previous room's
                    // value; it stays null until a gateway reply is handled.
                    classRoomId = rooms.get(i - 1).getId();
                    ip = null;
                    requestDeviceIp(classRoomId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends one list request for the given level. type chooses both the server level and the
     * handler message code (1 buildings, 2 floors, 3 rooms), so the response listener only casts
     * the reply to PagedListResponse and forwards its items. Errors go to code 4 with their
     * description; a null error response is dropped without any message.
     */
    private void loadClassRooms(final String type, String parentId) {
        ClassRoomListRequest request = new ClassRoomListRequest(app.getCurrentUserId(), type, parentId);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if ("1".equals(type)) {
                    handler.sendMessage(handler.obtainMessage(1, ((PagedListResponse) response).items));
                }
                if ("2".equals(type)) {
                    handler.sendMessage(handler.obtainMessage(2, ((PagedListResponse) response).items));
                }
                if ("3".equals(type)) {
                    handler.sendMessage(handler.obtainMessage(3, ((PagedListResponse) response).items));
                }
            }
        };
        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(4, errorResponse.getErrorDesc()));
                }
            }
        };
        // The call returns at once; results come back through the listeners, which post to the
        // handler instead of touching the views directly.
        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener);
    }

    /**
     * Asks for the gateway of the chosen classroom. The reply's data object is forwarded as code 5
     * and must be a WangGuan, because the handler casts it.
     */
    private void requestDeviceIp(String mClassRoomId){
        GatewayRequest request = new GatewayRequest(app.getCurrentUserId(), mClassRoomId);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                handler.sendMessage(handler.obtainMessage(5, ((ObjectResponse) response).data));
            }
        };
        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(4, errorResponse.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog; every adapter and spinner change goes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After dismiss the spinners are null, so late list replies (codes 1 to 3) are
            // dropped. Codes 4 and 5 still run, since they touch no spinner.
            if (roomSpinner == null && msg.what >= 1 && msg.what <= 3) {
                return;
            }
            switch (msg.what){
                case 5:
                    WangGuan wangGuan = (WangGuan) msg.obj;
                    ip = wangGuan.getDeviceIp();
                    break;
                case 1:
                    // clear() empties the previous reply's list before the field is pointed at the
                    // new one; the name list is refilled in place because buildAdapter wraps it.
                    buildings.clear();
                    buildingNames.clear();
                    buildings = (List<ClassRoom>) msg.obj;
                    // The loop runs size + 1 times: index 0 adds the placeholder and index i adds
                    // entity i - 1, so three buildings give four names.
                    for (int i = 0; i < buildings.size() + 1; i++) {
                        if (i == 0) {
                            buildingNames.add("请选择");
                        } else {
                            buildingNames.add(buildings.get(i - 1).getName());
                        }
                    }
                    if (buildAdapter == null) {
                        buildAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, buildingNames);
                        buildSpinner.setAdapter(buildAdapter);
                        buildSpinner.setSelection(1);
                    } else {
                        buildAdapter.notifyDataSetChanged();
                        // Position 1 is the first real building; selecting it fires the building
                        // listener, which loads that building's floors.
                        buildSpinner.setSelection(1); //默认第一项
                    }
                    break;
                case 2:
                    floors.clear();
                    floorNames.clear();
                    floors = (List<ClassRoom>) msg.obj;
                    for (int i = 0; i < floors.size() + 1; i++) {
                        if (i == 0) {
                            floorNames.add("请选择");
                        } else {
                            floorNames.add(floors.get(i - 1).getName());
                        }
                    }
                    // Floors get a fresh adapter over the refilled floorNames. The room list is
                    // cut back to the placeholder, because the rooms shown still belong to the
                    // previous building until a floor is picked.
                    floorAdapter = null;
                    floorAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, floorNames);
                    floorSpinner.setAdapter(floorAdapter);
                    // Position 0 leaves the placeholder showing, so no room list is loaded until
                    // the user picks a floor.
                    floorSpinner.setSelection(0);
                    rooms.clear();
                    roomNames.clear();
                    roomNames.add("请选择");
                    roomAdapter.notifyDataSetChanged();
                    roomSpinner.setSelection(0);
                    break;
                case 3:
                    rooms.clear();
                    roomNames.clear();
                    rooms = (List<ClassRoom>) msg.obj;
                    // Same placeholder-plus-offset build as for buildings.
                    for (int i = 0; i < rooms.size() + 1; i++) {
                        if (i == 0) {
                            roomNames.add("请选择");
                        } else {
                            roomNames.add(rooms.get(i - 1).getName());
                        }
                    }
                    if (roomAdapter == null) {
                        roomAdapter = new ArrayAdapter<String>(context, R.layout.dialog_selectroom_item, R.id.name, roomNames);
                        roomSpinner.setAdapter(roomAdapter);
                        roomSpinner.setSelection(0);
                    } else {
                        roomAdapter.notifyDataSetChanged();
                        // Rooms return to the placeholder, so no gateway request runs until the
                        // user picks a room.
                        roomSpinner.setSelection(0);
                    }

                    break;
                case 4:
                    // Code 4 carries the server's error text from either request kind and only
                    // shows it as a toast; no list is changed.
                    String strError = (String) msg.obj;
                    ToastUtils.showCustomTextToast(context, strError);
                    break;
                default:break;
            }
        }
    };

    @Override
    public void dismiss() {
        // Nulling the spinners is what makes the handler skip list replies that arrive after the
        // dialog is gone; the listener is told last.
        super.dismiss();
        buildSpinner = null;
        floorSpinner = null;
        roomSpinner = null;
        if (dismissListener != null) {
            dismissListener.OnDismiss();
        }
    }

    /**
     * 完成事件设置
     */
    public void setFinishOnClickListener(View.OnClickListener l) {
        // finishView is found in onCreate, so this must be called after the dialog is created (for
        // example after show()), not right after construction.
        finishView.setOnClickListener(l);
    }

    public boolean select_ip(){
        // A real room is chosen only when the position is neither 0 (the placeholder) nor
        // INVALID_POSITION. The result does not depend on the gateway reply, so getIP may still be
        // null when this returns true. It must be called before dismiss, which sets roomSpinner to
        // null.
        int position = roomSpinner.getSelectedItemPosition();
        if(position==0 || position==AdapterView.INVALID_POSITION){
            return false;
        }else {
            return true;
        }
    }

    public void setDismissListener(DismissListener l){
        this.dismissListener = l;
    }

    public String getIP(){
        return ip;
    }
    /**
     * Id of the last room picked; it is not cleared when a new building or floor list replaces the
     * rooms.
     */
    public String getClassRoomId(){
        return classRoomId;
    }

}
