/*
 * Shows a bottom-anchored dialog that discovers cast receivers, lists them sorted by the number in
 * their names, and starts or stops mirroring through the hosting MainTeacherActivity's
 * mHpplayLinkControl. Discovery, mirror-state, Bluetooth-broadcast and profile callbacks post
 * numbered messages to one Handler, which rebuilds the rows, relabels the close button and swaps
 * the floating voice button. Once mirroring connects, that floating button bonds a Bluetooth audio
 * device (targetMac, or serverMac looked up from the server) and connects it over A2DP. Each voice
 * state change also sends "true" or "false" over UDP port 8888 to the current cast IP. A timer
 * that fires every 5 seconds unbonds those devices whenever mirroring is not active, and
 * OnUnregisterReceiver must be called to release the receiver and timer that init starts.
 */
package com.talsarel.school.modules.base.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.core.app.ActivityCompat;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.CastDeviceInfoBean;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.DeviceInfoRequest;
import com.talsarel.school.util.BluetoothHelper;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.modules.settings.UdpSender;
import app.listener.AuthorizationCodeListener;
import app.listener.CastServiceListener;
import app.listener.ConnectRefuseListener;
import app.listener.MirrorStateListener;
import app.listener.TransportListener;
import app.model.DeviceInfo2;

import java.lang.reflect.Method;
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

/**
 * Of the two listener interfaces, only onConnectRefuse has a body; it raises a toast through
 * message 4.
 */
public class CastSearchDialog2 extends Dialog implements View.OnClickListener, TransportListener, ConnectRefuseListener {
	/**
	 * Cast to Activity and to MainTeacherActivity throughout, so the dialog must be built with a
	 * MainTeacherActivity.
	 */
	private Context mContext;

	private static final int REQUEST_PERMISSION_CODE = 111;
	private TextView cancelView;
	private TextView closeView;
	private ListView listView;
	private SchoolApplication application;

	private WindowManager windowManager;
	private FlotImageView floatImage;

	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private WaitDialog progressDialog;
	/**
	 * Rewritten both by the timer thread and by unpairOtherDevices on the handler thread; each
	 * reader refreshes it from the adapter first.
	 */
	private Set<BluetoothDevice> bondedDevices;
	private DeviceAdapter deviceAdapter;
	private Timer timer;
	private AnimationDrawable animationDrawable;
	private WifiAdmin netCardHelper;

	/**
	 * Set when the floating button is tapped to open voice, and cleared by message 2 or by closing
	 * voice; the pairing receiver enters the PIN only while it is true.
	 */
	private boolean isVoiceRequested = false;

	/**
	 * Set by message 3 once an ACL link comes up; the floating button's tap reads it to choose
	 * between opening and closing voice.
	 */
	private boolean isVoiceOpen = false;

	/**
	 * When null, pairTargetDevice bonds targetMac afresh; the A2DP listener connects whatever
	 * device this holds.
	 */
	private BluetoothDevice connectedDevice = null;
	/**
	 * The address bonded when voice is opened, and one of the two addresses the receiver and the
	 * unpair logic act on; serverMac, the other, is filled by the queryType 2 response.
	 */
	private String targetMac = "00:11:67:11:2A:7C";
	private String serverMac = "";
	/**
	 * Enforces a 3000 ms gap between row clicks, e.g. a click at 10000 ms blocks a click at 12500
	 * ms (gap 2500) but accepts one at 13000 ms.
	 */
	private long lastClickTime = 0L;
	
	/**
	 * Row positions index this list, so it must stay in the same order as castDeviceInfos; message
	 * 0 sorts it and then builds the rows from it.
	 */
	private List<DeviceInfo2> castDeviceList = new ArrayList<>();
	/**
	 * The adapter's backing list; one bean per discovered device, whose flag marks the device
	 * being mirrored.
	 */
	private List<CastDeviceInfoBean> castDeviceInfos = new ArrayList<>();
	/**
	 * Empty while nothing is mirrored; it is the UDP target for voice commands and lets message 0
	 * re-flag the mirrored row after rediscovery.
	 */
	private String currentCastIp = "";
	
	/**
	 * Cleared and refilled by each requestDeviceInfo response; message 1 reads its first entry's
	 * classroom id.
	 */
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	/**
	 * Created with no Looper argument, so messages run on the thread that built the dialog; every
	 * UI change below goes through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The list comes from the discovery callback; replacing the reference lets the
				// click listener index the newest list.
				castDeviceList = (List<DeviceInfo2>) msg.obj;
				castDeviceInfos.clear();
				// Orders by the digits in each name, so "Room12" (12) sorts after "Room9" (9). A
				// name with no digits counts as 0. Digit runs of any length compare as numbers.
				Collections.sort(castDeviceList, new Comparator<DeviceInfo2>() {
					@Override
					public int compare(DeviceInfo2 lhs, DeviceInfo2 rhs) {
						if (new BigInteger(getNumber(lhs.getHpplayLinkName())).compareTo(new BigInteger(getNumber(rhs.getHpplayLinkName()))) > 0) {
							return 1;
						} else if (new BigInteger(getNumber(lhs.getHpplayLinkName())).compareTo(new BigInteger(getNumber(rhs.getHpplayLinkName()))) == 0) {
							return 0;
						} else {
							return -1;
						}
					}
				});
				// Rebuilds every row from the sorted list; the row whose IP equals currentCastIp
				// keeps its mirroring flag.
				for(int i=0; i < castDeviceList.size(); i++){
					CastDeviceInfoBean bean = new CastDeviceInfoBean();
					bean.setHpplayLinkName(castDeviceList.get(i).getHpplayLinkName());
					if(currentCastIp.equals(castDeviceList.get(i).getDeviceIp())){
						bean.setHpplayLinkState(true);
					}else{
						bean.setHpplayLinkState(false);
					}
					castDeviceInfos.add(bean);
				}
				deviceAdapter.setnotifyDataSetChanged(castDeviceInfos);
				break;
			case 1:
				// Runs after the queryType 1 lookup by Wi-Fi MAC; the classroom id of its first
				// record drives a queryType 2 lookup that sets serverMac.
				if (!deviceInfos.isEmpty()) {
					requestDeviceInfo("", 2, deviceInfos.get(0).getClassRoom_id());
				}
				break;
			case 2:
				// Voice-off state: clears both flags, restores the open icon and tells the
				// receiver "false"; it does nothing while no floating button exists.
				if (floatImage != null) {
					isVoiceOpen = false;
					isVoiceRequested = false;
					floatImage.setImageResource(R.drawable.open_voice);
					sendVoiceOff();
				}
				break;
			case 3:
				// Voice-on state after an ACL connect: stops the loading animation, shows the
				// close icon and sends "true".
				if (floatImage != null) {
					isVoiceOpen = true;
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					floatImage.setImageResource(R.drawable.close_voice);
					sendVoiceOn();
				}
				break;
			case 4:
				ToastUtils.showCustomTextToast(mContext, "拒绝连接");
				break;
			case 9:
				ToastUtils.showCustomTextToast(mContext, "正在连接");
				closeView.setText("选择要投屏的设备");
				break;
					
			// Mirroring failed; the close label returns to the device-selection prompt, so onClick
			// will not act on it.
			case 10:
				ToastUtils.showCustomTextToast(mContext, "投屏失败");
				closeView.setText("选择要投屏的设备");
				break;
				
			case 11:
				// obj is the IP of the device clicked. Only the row that device has now stays
				// flagged.
				int pos = -1;
				// If two devices share the clicked IP, the later index wins.
				for (int i = 0; i < castDeviceList.size(); i++) {
					if (((String) msg.obj).equals(castDeviceList.get(i).getDeviceIp())) {
						pos = i;
					}
				}
				for (int i = 0; i < castDeviceInfos.size(); i++) {
					if(i == pos){
						castDeviceInfos.get(i).setHpplayLinkState(true);
					}else{
						castDeviceInfos.get(i).setHpplayLinkState(false);
					}
					
				}
				// Drops any bond from an earlier voice session before a new floating button is
				// shown.
				unpairOtherDevices();
				// If rediscovery dropped the clicked device, the row cannot be mapped to an IP, so
				// mirroring is stopped.
				if(pos < 0 || pos >= castDeviceList.size() || castDeviceList.size() == 0){
					currentCastIp = "";
					((MainTeacherActivity)mContext).mHpplayLinkControl.castStopMirror();
				}else{
					currentCastIp = castDeviceList.get(pos).getDeviceIp();
				}
				deviceAdapter.setnotifyDataSetChanged(castDeviceInfos);
				ToastUtils.showCustomTextToast(mContext, "投屏成功");
				closeView.setText("断开投屏");
				// showFloatView adds the application's shared view again, and WindowManager
				// rejects a view that is already added, so the old one is removed first.
				if (floatImage != null) {
					windowManager.removeView(floatImage);
					floatImage = null;
					isVoiceOpen = false;
				}
				showFloatView();
				
				break;
				
			case 12:
				int pos2 = msg.arg1;
				// Every row loses its flag, so no row shows the mirroring status.
				for (int i = 0; i < castDeviceInfos.size(); i++) {
					castDeviceInfos.get(i).setHpplayLinkState(false);
				}
				deviceAdapter.setnotifyDataSetChanged(castDeviceInfos);
				closeView.setText("选择要投屏的设备");
				ToastUtils.showCustomTextToast(mContext, "投屏断开");
				if (floatImage != null) {
					windowManager.removeView(floatImage);
					floatImage = null;
					isVoiceOpen = false;
				}
				// Voice bonds are dropped along with the cast, and currentCastIp is then cleared
				// so later voice commands have no target.
				unpairOtherDevices();
				currentCastIp = "";
				break;
				
				
			default:
				break;
			}
		}
	};

	/**
	 * Each constructor runs init, which registers the Bluetooth receiver and starts the unpair
	 * timer.
	 */
	public CastSearchDialog2(Context context) {
		super(context);
		init(context);
	}

	public CastSearchDialog2(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CastSearchDialog2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Handles pairing, bond and ACL broadcasts; bond events are filtered to targetMac or
	 * serverMac, while ACL events are not filtered by address.
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {// 配对请求
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				try {
					if (isVoiceRequested && device != null
							&& (device.getAddress().equalsIgnoreCase(targetMac)
									|| device.getAddress().equalsIgnoreCase(serverMac))) { // 是否是配对人
						abortBroadcast();// 如果没有将广播中断的话，会收到系统原生的配对广播
						BluetoothHelper.setPin(device.getClass(), device, "6666");// pin为固定的密令
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {// 配对状态改变
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (!(device.getAddress().equalsIgnoreCase(targetMac)
						|| device.getAddress().equalsIgnoreCase(serverMac))) {
					return;
				}
				// Recorded for the target or server device when its bond changes. The later A2DP
				// connect uses it.
				connectedDevice = device;
				// BOND_NONE ends the wait and resets voice; BOND_BONDED asks for an A2DP proxy,
				// and profileListener then connects connectedDevice.
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_NONE:// 取消配对
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					handler.sendEmptyMessage(2);

					break;
				case BluetoothDevice.BOND_BONDING:// 正在配对的状态
					break;
				case BluetoothDevice.BOND_BONDED:// 配对成功
					bluetoothAdapter.getProfileProxy(mContext, profileListener, BluetoothProfile.A2DP);
					break;
				default:
					break;
				}
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				// Any ACL connection, whatever its device, dismisses the wait and turns voice on
				// through message 3.
				BluetoothDevice blueDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				handler.sendEmptyMessage(3);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothDevice blueDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Any ACL disconnection resets the voice state through message 2.
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * setContentView must run before the findViewById calls, and the adapter before discovery
	 * fills the rows.
	 */
	private void init(Context context) {

		mContext = context;
		application = (SchoolApplication) context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= 6.0) {
			ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					REQUEST_PERMISSION_CODE);
		}

		getWindow().setGravity(Gravity.BOTTOM); // dialog显示在底部
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		setContentView(R.layout.activity_search_lebo);
		cancelView = (TextView) findViewById(R.id.tv_cancle);
		listView = (ListView) findViewById(R.id.listview);
		closeView = (TextView) findViewById(R.id.tv_close);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = display.getWidth(); // 宽度充满窗口
		getWindow().setAttributes(p);

		// The adapter holds the same castDeviceInfos reference that the handler edits, so a notify
		// is enough to redraw.
		deviceAdapter = new DeviceAdapter(castDeviceInfos);
		listView.setAdapter(deviceAdapter);

		netCardHelper = new WifiAdmin(mContext);
		netCardHelper.openNetCard();

		bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Registered on mContext, so it outlives the dialog's dismissal until OnUnregisterReceiver
		// runs.
		mContext.registerReceiver(bluetoothReceiver, filter);

		cancelView.setOnClickListener(this);
		closeView.setOnClickListener(this);

		// Starts at construction and again in onStart. It runs on its own thread until onStop or
		// OnUnregisterReceiver.
		scheduleUnpairTask();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The first click passes because lastClickTime starts at 0.
				if (0L != lastClickTime && System.currentTimeMillis() - lastClickTime < 3000L) {
					ToastUtils.showCustomTextToast(mContext, "投屏点击太频繁,请稍后重试");
					return;
				}
				lastClickTime = System.currentTimeMillis();
				// Position indexes castDeviceList, which is valid because the rows were built from
				// it in the same order.
				if(castDeviceList.size() != 0){
					// Taken now so that message 11 matches the clicked device even if rediscovery
					// replaces the list before the mirror connects.
					final String clickedIp = castDeviceList.get(position).getDeviceIp();
					((MainTeacherActivity)mContext).mHpplayLinkControl.castConnectDevice(castDeviceList.get(position), null);
					((MainTeacherActivity)mContext).mHpplayLinkControl.castStartMirror((Activity) mContext, new MirrorStateListener() {
						@Override
						public void onMirrorStarting() {
							handler.sendEmptyMessage(9);
						}
						@Override
						public void onMirrorFailed() {
							handler.sendEmptyMessage(10);
						}
						@Override
						public void onMirrorDisconnected() {
							Message message = new Message();
							message.what = 12;
							// Carries the clicked position; message 11 finds its row by the
							// clicked IP instead.
							message.arg1 = position;
							handler.sendMessage(message);
						}
						@Override
						public void onMirrorConnected() {
							Message message = new Message();
							message.what = 11;
							message.arg1 = position;
							message.obj = clickedIp;
							handler.sendMessage(message);
						}
					});
				}
			}
		});
	}

	/**
	 * Cancels any running timer first so only one unpair task is scheduled; a cancelled Timer
	 * cannot be reused, hence the new instance.
	 */
	private void scheduleUnpairTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		TimerTask timertask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread; a disabled adapter resets the voice state through the
				// handler.
				if (!bluetoothAdapter.isEnabled()) {
					handler.sendEmptyMessage(2);
				}
				isShowing();
				// Unbonds targetMac or serverMac only while mirroring is off, so voice bonds
				// cannot outlive a cast.
				bondedDevices = bluetoothAdapter.getBondedDevices();
				for (BluetoothDevice bluetoothDevice : bondedDevices) {
					if ((bluetoothDevice.getAddress().equalsIgnoreCase(targetMac)
							|| bluetoothDevice.getAddress().equalsIgnoreCase(serverMac)) && !((MainTeacherActivity)mContext).mHpplayLinkControl.getMirrorState()) {
						BluetoothHelper.unpairDevice(bluetoothDevice);
						connectedDevice = null;
					}
				}
			}
		};
		// First run is immediate, then every 5000 ms.
		timer.schedule(timertask, 0, 5000);

	}

	/**
	 * The callback hands the new list to message 0, which replaces castDeviceList by reference and
	 * rebuilds the rows on the handler thread.
	 */
	private void discoverCastDevices(){
		((MainTeacherActivity)mContext).mHpplayLinkControl.castServiceDiscovery(mContext, new CastServiceListener() {
			@Override
			public void onNoneCastDeviceService() {
				
			}
			@Override
			public void onCastDeviceServiceAvailable(List<DeviceInfo2> mDevices) {
				handler.obtainMessage(0, mDevices).sendToTarget();
			}
		});
	}

	/**
	 * queryType 1 sends the Wi-Fi MAC as host and chains into queryType 2 through message 1;
	 * queryType 2 sends the classroom id and sets serverMac.
	 */
	private void requestDeviceInfo(String host, final int queryType, String classRoom_id) {
		DeviceInfoRequest request = new DeviceInfoRequest(host, queryType, classRoom_id);
		IResponseListener listener = new IResponseListener() {
			public void onResponse(BaseHttpResponse resp, BaseHttpRequest request, ControlRunnable task) {
				@SuppressWarnings("unchecked")
				PagedListResponse<DeviceInfo> msg = (PagedListResponse<DeviceInfo>) resp;
				// A null response leaves deviceInfos and serverMac unchanged.
				if (msg != null) {
					deviceInfos.clear();
					deviceInfos.addAll(msg.items);
					if (queryType == 1) {// 第一次请求
						handler.sendEmptyMessage(1);
					} else if (queryType == 2) {
						if (!deviceInfos.isEmpty()) {
							serverMac = deviceInfos.get(0).getDevice_mac();
						}
					}
				}

			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, null);
	}

	/**
	 * Sends from a new thread, not the handler thread; currentCastIp is read when that thread
	 * runs, not when it is started.
	 */
	private void sendVoiceOff() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				UdpSender.sendMessage("false",currentCastIp, 8888);
			}
		}.start();

		
	}

	private void sendVoiceOn() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				UdpSender.sendMessage("true",currentCastIp, 8888);
				
			}
		}.start();
	}

	/**
	 * Reuses the application's shared view and LayoutParams, so these settings change the
	 * application-wide instances.
	 */
	private void showFloatView() {
		WindowManager.LayoutParams mParams = application.getWindowsParams();
		// 设置window type 页面置顶
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			// API 26 and above require TYPE_APPLICATION_OVERLAY for overlay windows; older levels
			// use TYPE_PHONE.
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		mParams.format = 1;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Anchored top-left, so on a 1080-pixel-wide screen the button sits at x=980, y=100.
		mParams.x = application.widthPixels - 100;
		mParams.y = 100;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		floatImage = application.flotview;
		floatImage.setImageResource(R.drawable.open_voice);
		floatImage.setOnTouchClickListener(new FlotImageView.TouchClickListener() {
			@Override
			public void OnTouchClick() {

				if (!isVoiceOpen) {// 当前声音未开启，点击后开启声音
					isVoiceRequested = true;
					pairTargetDevice();
					floatImage.setImageResource(R.drawable.anim_load_wait_xml);
					// The animation is fetched and started in a posted runnable, after the new
					// drawable has been set.
					floatImage.post(new Runnable() {
						public void run() {
							animationDrawable = (AnimationDrawable) floatImage.getDrawable();
							animationDrawable.start();
						}
					});

					// One wait dialog is reused; bond loss, an ACL connect or a pairing or A2DP
					// failure dismisses it.
					if (progressDialog == null) {
						progressDialog = new WaitDialog(mContext, R.style.CustomDialog);
					}
					if (!progressDialog.isShowing()) {
						progressDialog.setMessage("正在开启声音，请稍后...");
						progressDialog.show();
					}

				} else {// 当前声音已开启，点击后关闭声音

					// Only unbonds here; the icon and flags are reset by message 2 when the
					// receiver sees BOND_NONE or ACL_DISCONNECTED.
					isVoiceRequested = false;
					unpairOtherDevices();
				}

			}
		});
		windowManager.addView(floatImage, mParams);
	}

	/**
	 * Unbonds targetMac and serverMac if bonded and always clears connectedDevice, so the next
	 * pairing starts from createBond.
	 */
	private void unpairOtherDevices() {
		bondedDevices = bluetoothAdapter.getBondedDevices();
		for (BluetoothDevice bluetoothDevice : bondedDevices) {
			if ((bluetoothDevice.getAddress().equalsIgnoreCase(targetMac)
					|| bluetoothDevice.getAddress().equalsIgnoreCase(serverMac))
					&& bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
				BluetoothHelper.unpairDevice(bluetoothDevice);
			}
		}
		connectedDevice = null;
	}

	private void pairTargetDevice() {
		// The enable request only starts an activity; bonding below goes ahead without waiting for
		// the user's answer.
		if (!bluetoothAdapter.isEnabled()) {
			Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			mContext.startActivity(intentOpen);
		}

		unpairOtherDevices();
		// connectedDevice was just cleared by unpairOtherDevices, so a new bond with targetMac is
		// created and the receiver carries pairing on.
		if (connectedDevice == null) {
			connectedDevice = bluetoothAdapter.getRemoteDevice(targetMac);
			try {
				BluetoothHelper.createBond(connectedDevice.getClass(), connectedDevice);
			} catch (Exception e) {
				e.printStackTrace();
				// Posted so the dismissal and message 2 run on the handler thread.
				handler.post(new Runnable() {
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						handler.sendEmptyMessage(2);
					}
				});
			}
		} else if (connectedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			bluetoothAdapter.getProfileProxy(mContext, profileListener, BluetoothProfile.A2DP);
		}
	}

	/**
	 * A2DP connect is called by reflection. A failure ends the wait, as message 2 does.
	 */
	private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
		// Kept so an earlier proxy is closed when a different one arrives, leaving one open A2DP
		// proxy.
		private BluetoothA2dp a2dp;

		@Override
		public void onServiceDisconnected(int profile) {
		}

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			try {
				Method method = null;
				switch (profile) {
				case BluetoothProfile.A2DP:
					if (a2dp != null && a2dp != proxy) {
						bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
					}
					a2dp = (BluetoothA2dp) proxy;
					// Connects only if the device is not already connected over A2DP.
					if (a2dp.getConnectionState(connectedDevice) != BluetoothProfile.STATE_CONNECTED) {
						method = a2dp.getClass().getMethod("connect", BluetoothDevice.class);
						method.invoke(a2dp, connectedDevice);// 连接蓝牙设备到蓝牙播放设备
					}
					break;
				case BluetoothProfile.HEADSET:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				handler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * Must be called once per dialog; unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void OnUnregisterReceiver() {
		mContext.unregisterReceiver(bluetoothReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/***
	 * 正则表达式匹配，提取出其中的数字
	 */

	public String getNumber(String Number) {
		// Removes every non-digit and joins what is left, e.g. "Room 3-B12" gives "312" and "Lab"
		// gives "0".
		String regEx = "[^0-9]";
		Pattern pt = Pattern.compile(regEx);
		Matcher m = pt.matcher(Number);
		String result = m.replaceAll("").trim();
		if (result.equals("")) {
			return "0";
		}
		return m.replaceAll("").trim();
	}

	/**
	 * Rows come from CastDeviceInfoBean; the click listener uses the position directly, not
	 * getItem or getItemId.
	 */
	class DeviceAdapter extends BaseAdapter {
		private List<CastDeviceInfoBean> devices;

		public DeviceAdapter(List<CastDeviceInfoBean> devices2) {

			this.devices = devices2;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		/**
		 * Always returns null, so callers cannot fetch a bean through the adapter.
		 */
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
			View view;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.lebo_item, null);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.statusText = (TextView) view.findViewById(R.id.tv_already_touping);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The status label shows only when the row is flagged and mHpplayLinkControl still
			// reports mirroring.
			if (devices.get(position).isHpplayLinkState()) {
				if(((MainTeacherActivity)mContext).mHpplayLinkControl.getMirrorState()){
					holder.statusText.setVisibility(View.VISIBLE);
				} else {
					holder.statusText.setVisibility(View.GONE);
				}
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
			holder.nameText.setText(devices.get(position).getHpplayLinkName());
			return view;
		}

		class ViewHolder {
			TextView nameText;
			TextView statusText;

		}

		/**
		 * Swaps the backing list and redraws; callers here pass castDeviceInfos itself.
		 */
		public void setnotifyDataSetChanged(List<CastDeviceInfoBean> devices) {
			this.devices = devices;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears stale rows before discovery refills them, looks up the classroom device when a Wi-Fi
	 * MAC is known, and restarts the unpair timer.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// 开启服务发现
		castDeviceInfos.clear();
		deviceAdapter.setnotifyDataSetChanged(castDeviceInfos);
		discoverCastDevices();
		// Without a Wi-Fi MAC no device lookup runs, so serverMac keeps its earlier value.
		if (netCardHelper.getCurrentWifiMac() != null) {
			System.out.println("host===1111" + netCardHelper.getCurrentWifiMac());
			requestDeviceInfo(netCardHelper.getCurrentWifiMac(), 1, "");
		}
		scheduleUnpairTask();
	}

	@Override
	protected void onStop() {
		// Discovery runs only while the dialog is started. The unpair timer stops here and
		// restarts in onStart.
		super.onStop();
		((MainTeacherActivity)mContext).mHpplayLinkControl.castServiceStopDiscovery();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	

	@Override
	public void onAuthorizationCode(AuthorizationCodeListener authorizationCode) {
	}

	@Override
	public void onTransportData(Object data) {

	}

	/**
	 * The close label acts only while it reads the disconnect text set by message 11; message 12
	 * later resets the label and rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			this.dismiss();
			break;
		case R.id.tv_close:
			if(closeView.getText().toString().equals("断开投屏")){
				((MainTeacherActivity)mContext).mHpplayLinkControl.castStopMirror();
				currentCastIp = "";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refusals can arrive on any thread, so the toast goes through message 4.
	 */
	@Override
	public void onConnectRefuse(int code) {
		handler.sendEmptyMessage(4);
	}
}
