/*
 * Lists screen-cast receivers found through the hosting MainActivity's mHpplayLinkControl and
 * starts mirroring to the one tapped. Once mirroring connects, it places a floating overlay icon;
 * tapping that icon bonds and connects a Bluetooth A2DP device and sends the cast receiver "true"
 * or "false" over UDP port 8888. Callbacks from discovery, mirroring, Bluetooth broadcasts and the
 * timer post numbered messages to one Handler, which updates the shared lists, castIp, the casting
 * and autoPairing flags, and the overlay view. A repeating timer and unpairBondedDevices remove
 * bonds to the two watched addresses, fixedMac and targetMac; targetMac is replaced by a server
 * lookup keyed by the current Wi-Fi MAC. The context must be a MainActivity, and
 * OnUnregisterReceiver must be called when finished, because construction registers a receiver and
 * starts the timer.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.CastDeviceInfoBean;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.DeviceInfoRequest;
import com.talsarel.school.util.BluetoothHelper;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.modules.settings.UdpSender;

import app.listener.AuthorizationCodeListener;
import app.listener.CastServiceListener;
import app.listener.ConnectRefuseListener;
import app.listener.MirrorStateListener;
import app.listener.TransportListener;
import app.model.DeviceInfo2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CastSearchDialog extends Dialog implements android.view.View.OnClickListener, TransportListener, ConnectRefuseListener {

    private WifiAdmin wifiUtil;
    private Context context;
    private TextView cancelButton, statusText;
    private ListView deviceListView;
    private FlotImageView flotImage;
    private SchoolApplication app;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private Set<BluetoothDevice> bondedDevices;
    private AnimationDrawable animation;
    private WaitDialog loadingDialog;
    private WindowManager windowManager;
    private DeviceListAdapter adapter;
    /**
     * True while the Bluetooth audio link counts as up: message 2 sets it, and messages 3, 11 and
     * 12 clear it. The overlay tap uses it to choose between connecting and unpairing.
     */
    private boolean casting = false;
    /**
     * Set when the overlay tap starts a connection. Only while it is true does bondReceiver
     * intercept pairing requests and supply the PIN.
     */
    private boolean autoPairing = false;
    /**
     * Device the A2DP proxy connects. Null makes connectBluetooth start a fresh bond to fixedMac.
     * bondReceiver sets it, and the unpair paths clear it.
     */
    private BluetoothDevice pendingDevice = null;
    /**
     * Second watched address. A type-2 server response replaces it with the first returned
     * device's MAC.
     */
    private String targetMac = "01:ED:01:86:35:95";
    private Timer timer;
    /**
     * Time of the last accepted list tap, used for the 3-second throttle; 0 means no tap has been
     * accepted yet.
     */
    private long lastClickTime =0;
    /**
     * Discovery results, sorted in place by message 0, so index i here matches row i of
     * deviceItems.
     */
    private List<DeviceInfo2> castDevices = new ArrayList<>();
    /**
     * Row models shown in the list; the adapter is handed this same list object.
     */
    private List<CastDeviceInfoBean> deviceItems = new ArrayList<CastDeviceInfoBean>();
    /**
     * IP of the receiver currently mirrored to, or empty when there is none. It is the target of
     * the UDP sound messages and marks the linked row when a new discovery list arrives.
     */
    private String castIp = "";
    /**
     * Items from the latest server response. After a type-1 response, message 1 reads the
     * classroom id of the first entry.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    /**
     * new Handler() binds to the Looper of the thread that builds the dialog, so callbacks from
     * the Bluetooth receiver, timer, network and mirroring are funneled here before views or
     * shared state change.
     */
    Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // Message 0: obj is the discovery list. It replaces castDevices and
                        // rebuilds every row from scratch.
                        castDevices = (List<DeviceInfo2>) msg.obj;
                        deviceItems.clear();
                        // Orders devices by the digits in their names: "A3" gives 3 and "Room12"
                        // gives 12, so A3 comes first. Names with no digits count as 0, and
                        // BigInteger handles digit runs too long for a long.
                        Collections.sort(castDevices, new Comparator<DeviceInfo2>() {
                            @Override
                            public int compare(DeviceInfo2 o1, DeviceInfo2 o2) {
                                if (new BigInteger(getNumber(o1.getHpplayLinkName())).compareTo(new BigInteger(getNumber(o2.getHpplayLinkName()))) > 0){
                                    return 1;
                                }else if (new BigInteger(getNumber(o1.getHpplayLinkName())).compareTo(new BigInteger(getNumber(o2.getHpplayLinkName()))) == 0){
                                    return 0;
                                }else {
                                    return -1;
                                }
                            }
                        });
                        for (int i = 0; i < castDevices.size(); i++){
                            CastDeviceInfoBean castDeviceInfoBean=new CastDeviceInfoBean();
                            castDeviceInfoBean.setHpplayLinkName(castDevices.get(i).getHpplayLinkName());
                            // A row is marked linked when its IP equals castIp, so an ongoing
                            // mirror stays marked after a rediscovery.
                            if (castIp.equals(castDevices.get(i).getDeviceIp())) {
                                castDeviceInfoBean.setHpplayLinkState(true);
                            } else {
                                castDeviceInfoBean.setHpplayLinkState(false);
                            }
                            deviceItems.add(castDeviceInfoBean);
                        }
                        adapter.setnotifyDataSetChanged(deviceItems);
                        break;
                    case 1:
                        // Message 1 follows a type-1 lookup and issues a type-2 request by
                        // classroom id; that response sets targetMac.
                        if (!deviceInfos.isEmpty()) requestDeviceInfo("",2,deviceInfos.get(0).getClassRoom_id());
                        break;
                    case 2:
                        // Message 2 (ACL connected) acts only when the overlay icon exists. It
                        // stops the loading animation, shows the close icon and tells the receiver
                        // to turn sound on.
                        if (flotImage != null) {
                            casting = true;
                            if (animation != null) animation.stop();
                            flotImage.setImageResource(R.drawable.close_voice);
                            sendVoiceOn();
                        }
                        break;
                    case 3:
                        // Message 3 comes from an adapter that is off, a lost bond, an ACL
                        // disconnect or a failed connect. It resets both flags and tells the
                        // receiver to turn sound off.
                        if (flotImage != null) {
                            casting = false;
                            autoPairing = false;
                            flotImage.setImageResource(R.drawable.open_voice);
                            sendVoiceOff();
                        }
                        break;
                    case 4:
                        ToastUtils.showCustomTextToast(context, "拒绝连接");
                        break;
                    case 9:
                        ToastUtils.showCustomTextToast(context,"正在连接");
                        statusText.setText("选择要投屏的设备");
                        break;
                    case 10:
                        ToastUtils.showCustomTextToast(context,"投屏失败");
                        statusText.setText("选择要投屏的设备");
                        break;
                    case 11:
                        // obj is the IP of the device tapped when the mirror started. Only the row
                        // that device has now is marked linked.
                        int linkedPosition = -1;
                        // If several entries share the IP, the last matching index wins.
                        for (int i = 0; i < castDevices.size(); i++){
                            if (((String) msg.obj).equals(castDevices.get(i).getDeviceIp())){
                                linkedPosition = i;
                            }
                        }
                        for (int i = 0; i < deviceItems.size(); i++){
                            if (i == linkedPosition){
                                deviceItems.get(i).setHpplayLinkState(true);
                            }else {
                                deviceItems.get(i).setHpplayLinkState(false);
                            }
                        }
                        // When the tapped IP is no longer in the current list, linkedPosition
                        // stays -1, castIp is cleared and the mirror is stopped.
                        if (linkedPosition >= 0 && linkedPosition < castDevices.size()) {
                            if (castDevices.size() != 0) {
                                castIp = castDevices.get(linkedPosition).getDeviceIp();
                            } else {
                                castIp = "";
                                ((MainActivity) context).mHpplayLinkControl.castStopMirror();
                            }
                        } else {
                            castIp = "";
                            ((MainActivity) context).mHpplayLinkControl.castStopMirror();
                        }
                        adapter.setnotifyDataSetChanged(deviceItems);
                        // Bonds to the watched devices are dropped, so a later overlay tap starts
                        // audio from an unbonded state.
                        unpairBondedDevices();
                        ToastUtils.showCustomTextToast(context,"投屏成功");
                        statusText.setText("断开投屏");
                        // Any existing overlay is removed before showFloatingIcon adds it again,
                        // since WindowManager.addView throws for a view that is already added.
                        if (flotImage != null) {
                            windowManager.removeView(flotImage);
                            flotImage = null;
                            casting = false;
                        }
                        showFloatingIcon();

                        break;
                    case 12:
                        int position12 = msg.arg1;
                        // Message 12 (mirror disconnected): every row is unlinked, the overlay is
                        // removed, bonds are dropped and castIp is cleared.
                        for (int i = 0; i < deviceItems.size(); i++){
                                deviceItems.get(i).setHpplayLinkState(false);
                        }
                        adapter.setnotifyDataSetChanged(deviceItems);
                        statusText.setText("选择要投屏的设备");
                        ToastUtils.showCustomTextToast(context,"投屏断开");
                        if (flotImage != null) {
                            windowManager.removeView(flotImage);
                            flotImage = null;
                            casting = false;
                        }
                        unpairBondedDevices();
                        castIp = "";
                        break;
                    default:
                        break;
                }
            }
    };

    private static final int REQUEST_CODE = 111;


    public CastSearchDialog(Context context) {
        super(context);
        initView(context);
    }

    public CastSearchDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public CastSearchDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    /**
     * Runs a task on the Timer's own thread immediately and then every 5 seconds. It posts message
     * 3 if the adapter is off, and while no mirror is active it unpairs bonded watched devices and
     * clears pendingDevice. Calling it again cancels the previous timer first.
     */
    private void startPeriodicUnpair() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {
            public void run() {
                if (!bluetoothAdapter.isEnabled()) {
                    handler.sendEmptyMessage(3);
                }
                bondedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice element : bondedDevices) {
                    if (element.getAddress().equalsIgnoreCase(fixedMac) || element.getAddress().equalsIgnoreCase(targetMac)) {
                        if (element.getBondState() == BluetoothDevice.BOND_BONDED) {
                            // The bond is kept while mirroring is active, so the audio link lasts
                            // only as long as a mirror does.
                            if (!((MainActivity)context).mHpplayLinkControl.getMirrorState()) {
                                BluetoothHelper.unpairDevice(element);
                                pendingDevice = null;
                            }
                        }
                    }
                }
            }
        };
        // Delay of 0 ms and period of 5000 ms.
        timer.schedule(task, 0, 5000);
    }



    /**
     * Type 1 looks up by the Wi-Fi MAC passed from onStart, and type 2 by classroom id. Each
     * response replaces deviceInfos, and a null response is ignored. The chain runs type 1, then
     * message 1, then type 2, then targetMac.
     */
    private void requestDeviceInfo(String mac,int type,String classRoom_id) {
            DeviceInfoRequest request = new DeviceInfoRequest(mac,type,classRoom_id);
            IResponseListener listener = new IResponseListener() {
                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                    PagedListResponse aResponse = (PagedListResponse) response;
                    if (aResponse != null) {
                        deviceInfos.clear();
                        deviceInfos.addAll(aResponse.items);
                        if (type == 1) {
                            handler.sendEmptyMessage(1);
                        } else if (type == 2 && !deviceInfos.isEmpty()) {
                            targetMac = deviceInfos.get(0).getDevice_mac();
                        }
                    }
                }
            };
            ClientSession.getInstance().asynGetResponse(request, listener, null);
    }

    private void initView(final Context context) {
        this.context = context;
        wifiUtil = new WifiAdmin(context);
        this.app = (SchoolApplication) context.getApplicationContext();
        // Anchors the dialog to the bottom of the screen and stretches its width to the display
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.activity_search_lebo);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        deviceListView = (ListView) findViewById(R.id.listview);
        statusText = (TextView) findViewById(R.id.tv_close);

        Display display = getWindow().getWindowManager().getDefaultDisplay();  //获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth() ;  //设置宽度
        this.getWindow().setAttributes(layoutParams);

        adapter = new DeviceListAdapter(deviceItems);
        deviceListView.setAdapter(adapter);

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The receiver is registered on the given context here, and only OnUnregisterReceiver
        // removes it.
        context.registerReceiver(bondReceiver, filter);

        cancelButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        // The timer starts at construction rather than in onStart, so it keeps running until
        // OnUnregisterReceiver.
        startPeriodicUnpair();
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,final  int position, long arg3) {

                // Taps less than 3000 ms after the last accepted tap are rejected with a toast.
                // After a tap at t=10000, a tap at 12000 is rejected, while one at 13000 is
                // accepted because 3000 is not < 3000.
                if (0 != lastClickTime && (System.currentTimeMillis() - lastClickTime) < 3000) {
                    ToastUtils.showCustomTextToast(context, "投屏点击太频繁,请稍后重试");
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                // position indexes castDevices directly; this holds because the rows were built
                // from the sorted castDevices in the same order.
                if (castDevices.size() != 0) {
                    // The IP is captured at tap time because a later discovery may replace
                    // castDevices before the mirror callback fires.
                    final String tappedIp = castDevices.get(position).getDeviceIp();
                    ((MainActivity) context).mHpplayLinkControl.castConnectDevice(castDevices.get(position), null);
                    ((MainActivity) context).mHpplayLinkControl.castStartMirror((Activity) context, new MirrorStateListener() {
                        @Override
                        public void onMirrorConnected() {
                            Message msg = new Message();
                            msg.what = 11;
                            // The tapped device's IP is carried in obj so message 11 can find its
                            // current row and pick the cast IP.
                            msg.arg1 = position;
                            msg.obj = tappedIp;
                            handler.sendMessage(msg);
                        }


                        @Override
                        public void onMirrorDisconnected() {
                            Message msg = new Message();
                            msg.what = 12;
                            // arg1 carries the position, but message 12 resets all rows
                            // regardless.
                            msg.arg1 = position;
                            handler.sendMessage(msg);

                        }

                        @Override
                        public void onMirrorFailed() {
                            handler.sendEmptyMessage(10);
                        }

                        @Override
                        public void onMirrorStarting() {
                            handler.sendEmptyMessage(9);
                        }
                    });
                }
            }

        });

    }

    /**
     * Pairing requests are answered only while autoPairing is set: the broadcast is aborted and
     * BluetoothHelper supplies a fixed PIN. Bond changes drive the A2DP connect, and ACL link
     * events post messages 2 and 3.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    if(autoPairing) {
                        abortBroadcast();
                        BluetoothHelper.setPin(device.getClass(), device, "6666");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond changes of any other device are ignored.
                if (!(device.getAddress().equalsIgnoreCase(fixedMac) || device.getAddress().equalsIgnoreCase(targetMac))) {
                    return;
                }
                // The fixed or classroom device whose bond changed becomes the one the A2DP proxy
                // will connect.
                pendingDevice = device;
                switch (device.getBondState()) {
                    // Once bonded, an A2DP proxy is requested, and profileListener then connects
                    // pendingDevice.
                    case BluetoothDevice.BOND_BONDED:
                        bluetoothAdapter.getProfileProxy(CastSearchDialog.this.context, profileListener, BluetoothProfile.A2DP);
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    // When the bond is lost, the loading dialog closes and message 3 resets the
                    // sound state.
                    case BluetoothDevice.BOND_NONE:
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        handler.sendEmptyMessage(3);
                        break;
                }
            }else if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                handler.sendEmptyMessage(2);
            }else if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){   //连接断开
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Receives the requested profile proxy. For A2DP it connects pendingDevice through a "connect"
     * method looked up by reflection. Any exception closes the loading dialog and posts message 3.
     * The proxy is closed after each use, so every connect attempt requests a new one.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {

        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if (profile == BluetoothProfile.HEADSET) {
                }
                else if (profile == BluetoothProfile.A2DP) {
                    BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                    // Connect is invoked only when pendingDevice is not already connected.
                    if (a2dp.getConnectionState(pendingDevice) != BluetoothProfile.STATE_CONNECTED) {
                        a2dp.getClass().getMethod("connect", BluetoothDevice.class).invoke(a2dp, new Object[] { pendingDevice });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                handler.sendEmptyMessage(3);
            }
            bluetoothAdapter.closeProfileProxy(profile, proxy);
        }
    };


    /**
     * Found receivers go to message 0. The no-devices callback does nothing, so the previous list
     * stays shown.
     */
    private void startDiscovery() {

       ((MainActivity)context).mHpplayLinkControl.castServiceDiscovery(context, new CastServiceListener() {
           @Override
           public void onCastDeviceServiceAvailable(List<DeviceInfo2> list) {
               handler.obtainMessage(0, list).sendToTarget();
           }

           @Override
           public void onNoneCastDeviceService() {

           }
       });

    }

    /**
     * The send runs on a new thread because Android forbids network I/O on the main thread. castIp
     * is read when the thread runs.
     */
    private void sendVoiceOff(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                UdpSender.sendMessage("false",castIp,8888);
            }
        }.start();
    }
    private void sendVoiceOn(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                UdpSender.sendMessage("true",castIp,8888);
            }
        }.start();
    }

    /**
     * Adds the shared overlay icon at the top-right. The window type is TYPE_APPLICATION_OVERLAY
     * from API 26 and TYPE_PHONE before it. The not-focusable and not-touch-modal flags let
     * touches outside the icon reach the windows below. With widthPixels 1080 the icon sits at
     * x=980, y=100.
     */
    private void showFloatingIcon() {
        WindowManager.LayoutParams params = this.app.getWindowsParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = this.app.widthPixels-100;
        params.y = 100;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Uses the application's single flotview instance, which is why the handler removes it
        // before every re-add.
        this.flotImage = this.app.flotview;
        this.flotImage.setImageResource(R.drawable.open_voice);
        flotImage.setOnTouchClickListener(new FlotImageView.TouchClickListener() {

            @Override
            public void OnTouchClick() {
                // When not casting, a tap starts pairing, the wait animation and the loading
                // dialog. When casting, it unpairs instead, and the resulting bond loss posts
                // message 3.
                if(!casting){
                    autoPairing = true;
                    connectBluetooth();
                    flotImage.setImageResource(R.drawable.anim_load_wait_xml);
                    // The animation is read from the view and started on a later main-loop turn,
                    // after the new drawable is in place.
                    flotImage.post(new Runnable() {
                        @Override
                        public void run() {
                            animation = (AnimationDrawable) flotImage.getDrawable();
                            animation.start();
                        }
                    });
                    if(loadingDialog==null) {
                        loadingDialog = new WaitDialog(context, R.style.CustomDialog);

                    }
                    if(!loadingDialog.isShowing()) {
                        loadingDialog.setMessage("正在开启声音，请稍后...");
                        loadingDialog.show();
                    }

                }else {
                    autoPairing = false;
                    unpairBondedDevices();
                }
            }
        });

        windowManager.addView(flotImage, params);

    }

    /**
     * Removes bonds to the watched addresses on a background thread, then clears pendingDevice so
     * the next connectBluetooth starts a new bond.
     */
    private void unpairBondedDevices(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                bondedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice element : bondedDevices) {
                    if (element.getAddress().equalsIgnoreCase(fixedMac) || element.getAddress().equalsIgnoreCase(targetMac)) {
                        if (element.getBondState() == BluetoothDevice.BOND_BONDED) BluetoothHelper.unpairDevice(element);
                    }
                }
                pendingDevice = null;
            }
        }.start();
    }
    /**
     * First watched address, and the one connectBluetooth bonds to.
     */
    private String fixedMac = "00:11:67:11:2A:7C";
    /**
     * If the adapter is off, it asks the user to enable it and carries on without waiting. With no
     * pendingDevice it unpairs and bonds to fixedMac. With a bonded pendingDevice it requests the
     * A2DP proxy directly; a pendingDevice that is not bonded leads to no action.
     */
    private void connectBluetooth(){
        if (!bluetoothAdapter.isEnabled()) {
            Intent enable_ = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enable_);
        }
        if(pendingDevice==null) {
            unpairBondedDevices();
            pendingDevice = bluetoothAdapter.getRemoteDevice(fixedMac);
            try {
                BluetoothHelper.createBond(pendingDevice.getClass(), pendingDevice);
            } catch (Exception e) {
                e.printStackTrace();
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                handler.sendEmptyMessage(3);
            }
        } else {
            if(pendingDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
            }
        }
    }

    /**
     * Undoes the registration and timer from construction. A second call makes unregisterReceiver
     * throw, because the receiver is no longer registered.
     */
    public void OnUnregisterReceiver(){
        context.unregisterReceiver(bondReceiver);
        if (timer != null) timer.cancel();
    }

    /**
     * Strips every non-digit, so "TV-07 B2" gives "072", which BigInteger reads as 72. A name with
     * no digits returns "0", so the comparator never parses an empty string.
     */
    public String getNumber(String str){
        String regEx="[^0-9]";
        Pattern p=Pattern.compile(regEx);
        Matcher m=p.matcher(str);
        if (m.replaceAll("").trim().equals("")){
            return "0";
        }else {
            return m.replaceAll("").trim();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_close:
                // The status label's text doubles as state. Only after message 11 sets it does a
                // tap stop the mirror, and message 12 sets it back.
                if (statusText.getText().toString().equals("断开投屏")) {
                    ((MainActivity) context).mHpplayLinkControl.castStopMirror();
                    castIp = "";
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is emptied each time the dialog shows, and the new discovery refills it through
        // message 0.
        deviceItems.clear();
        adapter.setnotifyDataSetChanged(deviceItems);
        startDiscovery();
        // The server lookup runs only when a Wi-Fi MAC is available.
        if (wifiUtil.getCurrentWifiMac() != null){
            System.out.println("host===1111"+ wifiUtil.getCurrentWifiMac());
            requestDeviceInfo(wifiUtil.getCurrentWifiMac(), 1,"");
        }
    }

    @Override
    protected void onStop() {
        // Hiding the dialog stops discovery only; the overlay icon, bonds and timer remain.
        super.onStop();
        ((MainActivity)context).mHpplayLinkControl.castServiceStopDiscovery();
    }

    @Override
    public void onTransportData(Object o) {

    }

    @Override
    public void onConnectRefuse(int i) {

    }

    @Override
    public void onAuthorizationCode(AuthorizationCodeListener authorizationCodeListener) {

    }


    /**
     * Renders each row from the shared row list, holding the list by reference.
     */
    class DeviceListAdapter extends BaseAdapter{
        private List<CastDeviceInfoBean> items;

        public DeviceListAdapter(List<CastDeviceInfoBean> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.lebo_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.castingTag = (TextView) convertView.findViewById(R.id.tv_already_touping);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The casting tag shows only when the row is marked linked and the control reports an
            // active mirror.
            if (items.get(position).isHpplayLinkState()) {
                if (((MainActivity)context).mHpplayLinkControl.getMirrorState()) {
                    holder.castingTag.setVisibility(View.VISIBLE);
                } else {
                    holder.castingTag.setVisibility(View.GONE);
                }
            }else {
                holder.castingTag.setVisibility(View.GONE);
            }
            holder.nameText.setText(items.get(position).getHpplayLinkName());
            return convertView;
        }
        /**
         * Swaps the list reference and redraws; the handler always passes the same deviceItems
         * list.
         */
        public void setnotifyDataSetChanged(List<CastDeviceInfoBean> items){
            this.items = items;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView nameText;
            TextView castingTag;
        }
    }
}
