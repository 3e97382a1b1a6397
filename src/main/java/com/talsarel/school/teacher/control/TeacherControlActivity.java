/*
 * Runs a teacher's classroom control screen: the teacher picks a room, the room's devices are
 * loaded and sorted by type, and broadcasts from the app's fragments are turned into text commands
 * for those devices. onCreate reads the server host, registers the "JYD_YANTAO" receiver, binds
 * the UDP socket on port 8066, fetches the building, floor, classroom and device tree into
 * DeviceInfoDbHelper when none is cached, and opens RoomSelectDialog. Choosing a room starts the
 * device fetch and the TCP connection to serverHostValue:8001. messageHandler handles retries,
 * device sorting and fragment swaps. dataHandler chains the cache fetches. Each broadcast goes out
 * as UDP datagrams or as relayed TCP messages, using the device fields filled by classifyDevices.
 */
package com.talsarel.school.teacher.control;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talsarel.school.R;
import com.talsarel.school.database.DeviceInfoDbHelper;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.settings.request.GroupRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.RoomSelectDialog;
import com.talsarel.school.teacher.control.classroom.ClassroomControlFragment;
import com.talsarel.school.teacher.control.classroom.GroupDisplayFragment;
import com.talsarel.school.teacher.control.classroom.NewDiscussFragment;
import com.talsarel.school.teacher.entitys.ClassroomDevice;
import com.talsarel.school.util.NetworkInfoHelper;
import com.talsarel.school.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeacherControlActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * The left tab shows one of the two discussion fragments and the right tab shows
	 * ClassroomControlFragment; onClick swaps their colours.
	 */
	private TextView rightTab;
	private TextView leftTab;

	private ClassroomControlFragment centralControlFragment;
	private GroupDisplayFragment discussionFragment;
	private NewDiscussFragment discussionWayFragment;

	private SharedPreferences preferences;
	private RoomSelectDialog selectRoomDialog;
	private TitleNavBarView titleNavBar;

	/**
	 * Holds "left" or "right" so that clicking the tab that is already active does not replace the
	 * fragment again.
	 */
	private String currentSide = "left";
	/**
	 * Comes from the intent extra "message"; messageHandler case 1 compares it with two literal
	 * mode strings to choose the first fragment, and any other value shows no fragment.
	 */
	private String controlMode;
	/**
	 * Filled by loadDeviceInfos from the network, or reloaded from the database when roomsLoaded
	 * is true.
	 */
	private List<DeviceInfo> deviceList = new ArrayList<>();
	private String classRoomId;
	private String teacherMac;
	private String deviceMac;
	/**
	 * hxIp and gnIp, like teacherMac and the two device ids, are taken by classifyDevices from the
	 * devices of type "1" and "3"; the broadcast cases address the type "3" device by gnIp over
	 * UDP and by teacherMac over TCP.
	 */
	private String hxIp;
	private String gnIp;
	private List<DeviceInfo> groupDeviceList = new ArrayList<>();
	private String hxDeviceId;
	private String gnDeviceId;
	/**
	 * zhongkongIp and mapPort are worked out for the type "12" device in classifyDevices and
	 * passed to the fragments, mapPort under the key "POST".
	 */
	private String zhongkongIp;
	private String mapPort;
	/**
	 * Stays empty unless ApiConfig.domain is set, and broadcast "1000" does nothing while it is
	 * empty.
	 */
	private String serverHostValue = "";
	private int serverPort = 8001;
	private String receivedMessage;
	private boolean connected;
	private String localIp, currentIp, currentId, currentMac;
	/**
	 * Set false when a room is chosen and true when the device request fails; while true,
	 * messageHandler case 1 reads the room's devices and UDP mappings from the database instead of
	 * using the fetched list.
	 */
	private boolean roomsLoaded = false;

	private List<ClassRoom> buildingList = new ArrayList<>();
	private List<ClassRoom> floorList = new ArrayList<>();
	private List<ClassRoom> classRoomList = new ArrayList<>();
	/**
	 * Bound to port 8066 by waitForMirrorBroadcast, and also the socket that sendDataUDP sends
	 * every datagram through.
	 */
	private DatagramSocket udpSocket;
	private DatagramPacket udpPacket;
	/**
	 * Uptime of the last accepted refresh click, used to allow at most one refresh per 4000 ms.
	 */
	private long lastFreshenTime = 0;

	/**
	 * Replaced by SocketWriterThread on each successful connection; sendSocketMessage drops
	 * messages while it is null.
	 */
	PrintWriter socketWriter;

	/**
	 * The "JYD" extra picks the action, and the "ping" extra picks the transport: true sends
	 * datagrams straight to device IPs on port 8066, false sends each command over the TCP
	 * connection as "<user UUID>_<target MAC>_<code>_<payload>" followed by the fixed letter
	 * suffix. Each case does its sending on a new thread, because socket and DNS work is not
	 * allowed on the main thread where the receiver runs.
	 */
	private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("JYD===" + intent.getStringExtra("JYD"));
			final boolean ping = intent.getBooleanExtra("ping", false);
			switch (intent.getStringExtra("JYD")) {
				case "1000":
					if (serverHostValue.length() > 0) {
						new Thread() {
							@Override
							public void run() {
								// The old socket is kept so it can be closed once a new one
								// replaces it.
								Socket oldSocket = socket;
								connectThread = new SocketConnectThread();
								// run() is called directly, not start(), so the connect finishes
								// on this thread before the old socket is compared and before the
								// link message is sent.
								connectThread.run();
								// If the connect failed, socket still equals oldSocket and nothing
								// is closed; the link message then goes through whatever writer
								// already exists.
								if (oldSocket != null && oldSocket != socket) {
									try {
										oldSocket.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								sendSocketMessage("link_" + schoolApplication.sUser.getUserUUID());
							}
						}.start();
					}
					break;
				// Sends code 1 with hxIp to every group device and then to the type "3" device.
				// With two group devices and ping true, this is three datagrams, each with the
				// payload "JYDTea/1/<hxIp>/tea".
				case "10001":
					new Thread() {
						@Override
						public void run() {
							System.out.println("host====" + ping);
							if (ping) {
								System.out.println("host====" + groupDeviceList.size());
								for (int i = 0; i < groupDeviceList.size(); i++) {
									sendDataUDP(groupDeviceList.get(i).getDevice_ip(), "JYDTea/1/" + hxIp + "/tea");
								}
								sendDataUDP(gnIp, "JYDTea/1/" + hxIp + "/tea");
							} else {
								for (int i = 0; i < groupDeviceList.size(); i++) {
									sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + groupDeviceList.get(i).getDevice_mac() + "_1_" + "JYDTea/1/" + hxIp + "/tea" + "abcdefghijklmnopqrstuvwxyz");
								}
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_1_" + "JYDTea/1/" + hxIp + "/tea" + "abcdefghijklmnopqrstuvwxyz");
							}
						}
					}.start();
					break;
				// Sends code 2 to every group device and to the type "3" device, each payload
				// carrying the receiver's own IP.
				case "10002":
					new Thread() {
						@Override
						public void run() {
							if (ping) {
								for (int i = 0; i < groupDeviceList.size(); i++) {
									sendDataUDP(groupDeviceList.get(i).getDevice_ip(), "JYDTea/2/" + groupDeviceList.get(i).getDevice_ip());
								}
								sendDataUDP(gnIp, "JYDTea/2/" + gnIp);
							} else {
								for (int i = 0; i < groupDeviceList.size(); i++) {
									sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + groupDeviceList.get(i).getDevice_mac() + "_2_" + "JYDTea/2/" + groupDeviceList.get(i).getDevice_ip() + "abcdefghijklmnopqrstuvwxyz");
								}
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_2_" + "JYDTea/2/" + gnIp + "abcdefghijklmnopqrstuvwxyz");
							}
						}
					}.start();
					break;
				// The current device's ip, id and MAC are read here on the receiver thread, before
				// the worker starts; this case reads the id from the key "id", while 10005 and
				// 10006 use "currentId".
				case "10003":
					currentIp = intent.getStringExtra("currentIp");
					currentId = intent.getStringExtra("id");
					currentMac = intent.getStringExtra("currentMAC");
					new Thread() {
						@Override
						public void run() {
							// The current device gets its own IP with code 2, the type "3" device
							// gets code 4 with the current IP, and each other group device gets
							// code 4 with hxIp. Matching on IP keeps the current device out of the
							// loop.
							if (ping) {
								sendDataUDP(currentIp, "JYDTea/2/" + currentIp);
								sendDataUDP(gnIp, "JYDTea/4/" + currentIp);
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendDataUDP(groupDeviceList.get(i).getDevice_ip(), "JYDTea/4/" + hxIp + "/tea");
									}
								}
							} else {
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + currentMac + "_2_" + "JYDTea/2/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_4_" + "JYDTea/4/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + groupDeviceList.get(i).getDevice_mac() + "_4_" + "JYDTea/4/" + hxIp + "/tea" + "abcdefghijklmnopqrstuvwxyz");
									}
								}
							}
						}
					}.start();
					break;
				// The type "3" device gets code 2 with hxIp, the current device gets its own IP,
				// and every other group device gets code 4 with the current device's IP.
				case "10005":
					currentIp = intent.getStringExtra("currentIp");
					currentId = intent.getStringExtra("currentId");
					currentMac = intent.getStringExtra("currentMAC");
					new Thread() {
						@Override
						public void run() {
							if (ping) {
								sendDataUDP(gnIp, "JYDTea/2/" + hxIp + "/tea");
								sendDataUDP(currentIp, "JYDTea/2/" + currentIp);
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendDataUDP(groupDeviceList.get(i).getDevice_ip(), "JYDTea/4/" + currentIp);
									}
								}
							} else {
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_2_" + "JYDTea/2/" + hxIp + "/tea" + "abcdefghijklmnopqrstuvwxyz");
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + currentMac + "_2_" + "JYDTea/2/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + groupDeviceList.get(i).getDevice_mac() + "_4_" + "JYDTea/4/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
									}
								}
							}
						}
					}.start();
					break;
				// Every group device other than the current one gets code 2 with its own IP, then
				// the current device gets its own IP, and last the type "3" device gets code 4
				// with the current IP.
				case "10006":
					currentIp = intent.getStringExtra("currentIp");
					currentId = intent.getStringExtra("currentId");
					currentMac = intent.getStringExtra("currentMAC");
					new Thread() {
						@Override
						public void run() {
							if (ping) {
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendDataUDP(groupDeviceList.get(i).getDevice_ip(), "JYDTea/2/" + groupDeviceList.get(i).getDevice_ip());
									}
								}
								sendDataUDP(currentIp, "JYDTea/2/" + currentIp);
								sendDataUDP(gnIp, "JYDTea/4/" + currentIp);
							} else {
								for (int i = 0; i < groupDeviceList.size(); i++) {
									if (!currentIp.equals(groupDeviceList.get(i).getDevice_ip())) {
										sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + groupDeviceList.get(i).getDevice_mac() + "_2_" + "JYDTea/2/" + groupDeviceList.get(i).getDevice_ip() + "abcdefghijklmnopqrstuvwxyz");
									}
								}
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + currentMac + "_2_" + "JYDTea/2/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
								sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_4_" + "JYDTea/4/" + currentIp + "abcdefghijklmnopqrstuvwxyz");
							}
						}
					}.start();
					break;
				// Split-screen on and off go only to the type "3" device over UDP; over TCP they
				// are sent bare, with no UUID or MAC prefix.
				case "10007":
					new Thread() {
						@Override
						public void run() {
							if (ping) {
								sendDataUDP(gnIp, "splitscreen");
							} else {
								sendSocketMessage("splitscreen");
							}
						}
					}.start();
					break;
				case "10008":
					new Thread() {
						@Override
						public void run() {
							if (ping) {
								sendDataUDP(gnIp, "cancelsplit");
							} else {
								sendSocketMessage("cancelsplit");
							}
						}
					}.start();
					break;
			}
		}
	};
	private SocketConnectThread connectThread;
	/**
	 * Starts true, is cleared by a successful connect and is set again by any failure; handler
	 * case 0 retries only while it is true, and the heartbeat loop runs only while it is false.
	 */
	private boolean reconnecting = true;
	/**
	 * Set in onDestroy so that a retry posted after the screen is gone does not reconnect.
	 */
	private boolean destroyed = false;
	/**
	 * The current TCP socket; a reader whose socket is no longer this one does not schedule a
	 * retry.
	 */
	private Socket socket;
	private HeartbeatThread heartbeatThread;
	/**
	 * Created during activity construction, so it runs on the main thread. Its cases: 0
	 * reconnects, 1 sorts the devices and shows a fragment, 2 shows msg.obj as a toast, and 3
	 * switches to cached devices and then re-posts case 1.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (reconnecting && !destroyed) {
						connectThread = null;
						// start() is needed here, because running the connect inline would block
						// the main thread.
						connectThread = new SocketConnectThread();
						connectThread.start();
						System.out.println("---- 重新连接--handler---   ");
					}
					break;
				case 1:
					// This is the fallback after a failed fetch: cached device rows and the stored
					// UDP mappings for the room replace deviceList.
					if (roomsLoaded) {
						List<ClassroomDevice> SelectAllUDP = DeviceInfoDbHelper.getInstance(mContext).SelectAllUDP(classRoomId);
						deviceList = DeviceInfoDbHelper.getInstance(mContext).SelectAllDeviceInfo(classRoomId);
						classifyDevices(deviceList, SelectAllUDP);
					} else {
						// A null mapping list makes classifyDevices read each type "12" device's
						// own port list instead.
						classifyDevices(deviceList, null);
					}
					// A stored value of 2 selects GroupDisplayFragment; 0, 1 or anything else
					// selects NewDiscussFragment.
					int displayway = preferences.getInt("discussionway", 0);
					if (controlMode.equals("研讨")) {
						switchFragment(displayway == 2 ? discussionFragment : discussionWayFragment, classRoomId, "jy");
					} else if (controlMode.equals("中控")) {
						switchFragment(centralControlFragment, classRoomId, "zk");
					}
					currentSide = "left";
					break;
				case 2:
					if (msg.obj != null) {
						ToastUtils.showCustomTextToast(mContext, (String) msg.obj);
					}
					break;
				case 3:
					roomsLoaded = true;
					messageHandler.sendEmptyMessage(1);
					break;
			}
		}
	};

	/**
	 * Drives the cache fill one level at a time on the handler's thread. Case 1 stores the
	 * buildings and asks for each building's floors, case 2 stores the floors and asks for their
	 * classrooms, case 3 stores the classrooms and asks for their devices, and case 6 stores the
	 * devices. With 2 buildings of 3 floors each, this issues 2 floor requests and then 6
	 * classroom requests.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data;
			switch (msg.what) {
				case 1:
					data = msg.getData();
					buildingList.clear();
					buildingList = data.getParcelableArrayList("list");
					for (ClassRoom bd : buildingList) {
						DeviceInfoDbHelper.getInstance(mContext).insertBuilding(bd);
						loadClassRooms("2", bd.getId());
					}
					break;
				case 2:
					data = msg.getData();
					floorList.clear();
					floorList = data.getParcelableArrayList("list");
					// "id" is the parent id passed to loadClassRooms, so each floor is stored
					// under the building it was fetched for.
					String bdId = data.getString("id");
					for (ClassRoom fd : floorList) {
						DeviceInfoDbHelper.getInstance(mContext).insertFloor(fd, bdId);
						loadClassRooms("3", fd.getId());
					}
					break;
				case 3:
					data = msg.getData();
					classRoomList.clear();
					classRoomList = data.getParcelableArrayList("list");
					// Here "id" holds the floor id, stored as the classroom's parent.
					bdId = data.getString("id");
					for (ClassRoom rd : classRoomList) {
						DeviceInfoDbHelper.getInstance(mContext).insertClassRoom(rd, bdId);
						loadDevicesForRoom(rd.getId(), rd.getName());
					}
					break;
				case 4:
					String errorMessage = (String) msg.obj;
					ToastUtils.showCustomTextToast(mContext, "教室信息获取失败");
					break;
				case 5:
					loadClassRooms("1", "");
					break;
				case 6:
					data = msg.getData();
					String name = data.getString("name");
					List<DeviceInfo> devices = data.getParcelableArrayList("list");
					String classroom_id = data.getString("classroom_id");
					for (DeviceInfo info : devices) {
						DeviceInfoDbHelper.getInstance(mContext).insertDevice(info, classroom_id);
						// Only type "12" devices have their UDP mappings cached, and only the
						// entries whose use is "ZK-2"; handler case 1 reads these back in fallback
						// mode.
						if (info.getDevice_type().equals("12")) {
							for (int i = 0; i < info.getDevice_map_ports_udp().size(); i++) {
								if (info.getDevice_map_ports_udp().get(i).getUdp_map_use().equals("ZK-2")) {
									DeviceInfoDbHelper.getInstance(mContext).insertUDP(info.getDevice_map_ports_udp().get(i), classroom_id, info.getDevice_ip(), info.getDevice_map_ip());
								}
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * The listener thread only starts here; the returned flag is roomsLoaded as it is at call
	 * time, not a result from the listener.
	 */
	private boolean startMirrorListener() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				waitForMirrorBroadcast(8066);
			}
		}.start();
		return roomsLoaded;
	}

	/**
	 * Binds udpSocket to the port with broadcast enabled and blocks for one datagram of at most
	 * 100 bytes; DatagramSocket cuts off longer datagrams. After that single receive the method
	 * returns, but the socket stays open for sendDataUDP. If binding fails, udpSocket stays null
	 * and the receive is skipped.
	 */
	private void waitForMirrorBroadcast(int port) {
		try {
			udpSocket = new DatagramSocket(port);
			udpSocket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		byte[] buf = new byte[100];
		udpPacket = new DatagramPacket(buf, buf.length);
		try {
			if (udpSocket != null) {
				udpSocket.receive(udpPacket);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = udpPacket.getData();
		String dataString = null;
		if (udpPacket != null) {
			dataString = new String(data, 0, udpPacket.getLength());
			if ("JYDopenMirror".equals(dataString)) {

			}
		}
	}

	/**
	 * Type "1" asks for buildings with an empty id, "2" for the floors of building id, and "3" for
	 * the classrooms of floor id. The items go to dataHandler under message.what equal to the
	 * type, together with the parent id. Errors are ignored, so a failed level stops that branch
	 * of the chain.
	 */
	private void loadClassRooms(final String type, final String id) {
		BaseHttpRequest request = new ClassRoomListRequest(schoolApplication.getLoginUserId(), type, id);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
			                       ControlRunnable controlRunnable) {
				PagedListResponse listResponse = (PagedListResponse) response;
				List items = listResponse.items;

				Bundle data = new Bundle();
				data.putString("id", id);
				// The cast assumes the response items are an ArrayList of Parcelable entries.
				data.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) items);
				Message message = new Message();
				if ("1".equals(type)) {
					message.what = 1;
				}
				if ("2".equals(type)) {
					message.what = 2;
				}
				if ("3".equals(type)) {
					message.what = 3;
				}
				message.setData(data);
				dataHandler.sendMessage(message);
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
			                    ControlRunnable controlRunnable) {
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}

	/**
	 * Sends the same GroupRequest as loadDeviceInfos, but the result only goes into the database,
	 * through dataHandler case 6, together with the room id and name.
	 */
	private void loadDevicesForRoom(final String classRoomId, final String classRoomName) {
		BaseHttpRequest request = new GroupRequest(classRoomId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
			                       ControlRunnable controlRunnable) {
				PagedListResponse listResponse = (PagedListResponse) response;
				List items = listResponse.items;

				Bundle data = new Bundle();
				data.putString("classroom_id", classRoomId);
				data.putString("name", classRoomName);
				data.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) items);
				Message message = new Message();
				message.what = 6;
				message.setData(data);
				dataHandler.sendMessage(message);
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
			                    ControlRunnable controlRunnable) {
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}

	/**
	 * Fetches the chosen room's devices for display. Success replaces deviceList and posts case 1,
	 * a null response posts a toast message, and an error posts case 3 so that cached rows are
	 * used.
	 */
	private void loadDeviceInfos(final String classRoomId) {
		BaseHttpRequest request = new GroupRequest(classRoomId);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
			                       ControlRunnable controlRunnable) {
				PagedListResponse listResponse = (PagedListResponse) response;
				// Cleared before the null check, so a null response leaves the list empty.
				deviceList.clear();
				if (listResponse != null) {
					List items = listResponse.items;
					for (Object o : items) {
						DeviceInfo deviceInfo = (DeviceInfo) o;
						deviceList.add(deviceInfo);
						listResponse.getResponseContent();
					}
					messageHandler.sendEmptyMessage(1);
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, "没有小组信息"));
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
			                    ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					messageHandler.sendEmptyMessage(3);
				}
			}
		};

		ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		centralControlFragment = new ClassroomControlFragment();
		discussionFragment = new GroupDisplayFragment();
		discussionWayFragment = new NewDiscussFragment();

		leftTab = (TextView) findViewById(R.id.left_tv);
		rightTab = (TextView) findViewById(R.id.right_tv);

		leftTab.setTextColor(getResources().getColor(R.color.white));
		leftTab.setBackgroundColor(getResources().getColor(R.color.control_title_font_bg));
		rightTab.setTextColor(getResources().getColor(R.color.control_title_font_bg));
		rightTab.setBackground(getResources().getDrawable(R.drawable.select_title_font_rightbg));

	}

	/**
	 * Sorts devices by device_type. Type "2" sets deviceMac, "11" adds a group device, "3" sets
	 * gnIp, teacherMac and gnDeviceId, "1" sets hxIp and hxDeviceId, and "12" sets zhongkongIp and
	 * mapPort. When a type appears more than once, the later device overwrites the earlier one's
	 * fields. Group devices are appended to groupDeviceList and then sorted.
	 */
	private void classifyDevices(List<DeviceInfo> devices, List<ClassroomDevice> SelectAllUDP) {
		for (DeviceInfo deviceInfo : devices) {
			if ("2".equals(deviceInfo.getDevice_type())) {
				deviceMac = deviceInfo.getDevice_mac();
			}
			if ("11".equals(deviceInfo.getDevice_type())) {
				groupDeviceList.add(deviceInfo);
			}
			if ("3".equals(deviceInfo.getDevice_type())) {
				gnIp = deviceInfo.getDevice_ip();
				teacherMac = deviceInfo.getDevice_mac();
				gnDeviceId = deviceInfo.getDevice_id();
			}
			if ("1".equals(deviceInfo.getDevice_type())) {
				hxIp = deviceInfo.getDevice_ip();
				hxDeviceId = deviceInfo.getDevice_id();
			}
			if ("12".equals(deviceInfo.getDevice_type())) {
				// stored UDP mappings, if given, decide the control address and port
				if (SelectAllUDP != null) {
					for (int i = 0; i < SelectAllUDP.size(); i++) {
						if (SelectAllUDP.get(i).getDevice_map_port() != null) {
							mapPort = SelectAllUDP.get(i).getDevice_map_port();
						} else {
							mapPort = "9999";
						}
						if (SelectAllUDP.get(i).getDevice_map_ip() != null) {
							zhongkongIp = SelectAllUDP.get(i).getDevice_map_ip();
						} else {
							zhongkongIp = SelectAllUDP.get(i).getDevice_ip();
						}
					}
					if (SelectAllUDP.size() == 0) {
						mapPort = "9999";
						zhongkongIp = deviceInfo.getDevice_ip();
					}

				} else {
					// The last "ZK-2" entry wins and uses the device's mapped IP. Only a null or
					// empty mapPort brings in the default of the device IP and "9999", so a value
					// left from an earlier call also counts as set.
					for (int i = 0; i < deviceInfo.getDevice_map_ports_udp().size(); i++) {
						if ("ZK-2".equals(deviceInfo.getDevice_map_ports_udp().get(i).getUdp_map_use())) {
							zhongkongIp = deviceInfo.getDevice_map_ip();
							mapPort = deviceInfo.getDevice_map_ports_udp().get(i).getUdp_map_port();
						}
					}
					if (mapPort == null || mapPort.equals("")) {
						zhongkongIp = deviceInfo.getDevice_ip();
						mapPort = "9999";
					}
				}
			}
		}
		//小组排序
		Collections.sort(groupDeviceList, new Comparator<DeviceInfo>() {
			// Compares device_sort as an integer, ascending, so "9" sorts before "10", where a
			// string comparison would put it after. A value that is not a number throws
			// NumberFormatException.
			@Override
			public int compare(DeviceInfo data1, DeviceInfo data2) {
				if (Integer.parseInt(data1.getDevice_sort()) > Integer.parseInt(data2.getDevice_sort())) {
					return 1;
				} else if (Integer.parseInt(data1.getDevice_sort()) == Integer.parseInt(data2.getDevice_sort())) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * Writes the text as it is, with no line end, and flushes it at once; the receiver worker
	 * threads and the heartbeat thread all call this.
	 */
	private void sendSocketMessage(String msg) {
		if (socketWriter != null) {
			socketWriter.print(msg);
			socketWriter.flush();
			System.out.println("发送的mMSG>>>" + msg);
		}
	}

	/**
	 * The arguments are rebuilt on every switch, so the fragment gets the current device values.
	 * "jy" adds the group list, device ids and control fields, "zk" adds only the control fields
	 * and gnIp, and teacher_hx_ip is always added.
	 */
	private void switchFragment(Fragment fragment, String classRoomId, String fragmentKind) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle data = new Bundle();
		if ("jy".equals(fragmentKind)) {
			// groupDeviceList is declared as an ArrayList, which is Serializable, so the cast
			// holds.
			data.putSerializable("group_list", (Serializable) groupDeviceList);
			data.putString("teacher_gn_ip", gnIp);
			data.putString("teacher_gn_device_id", gnDeviceId);
			data.putString("teacher_hx_device_id", hxDeviceId);
			data.putString("zhongkong_ip", zhongkongIp);
			data.putString("POST", mapPort);
			data.putString("mac", deviceMac);
		}
		if ("zk".equals(fragmentKind)) {
			data.putString("teacher_gn_ip", gnIp);
			data.putString("zhongkong_ip", zhongkongIp);
			data.putString("POST", mapPort);
			data.putString("mac", deviceMac);
		}
		data.putString("teacher_hx_ip", hxIp);
		fragment.setArguments(data);

		transaction.replace(R.id.fragment, fragment);
		transaction.commit();
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// A click only restyles the tabs and swaps the fragment when it moves to the other side.
		// On the left, a stored "discussionway" of 2 shows GroupDisplayFragment, 0 or 1 shows
		// NewDiscussFragment, and any other value keeps the current fragment.
		switch (v.getId()) {
			case R.id.left_tv:
				if ("right".equals(currentSide)) {
					leftTab.setTextColor(getResources().getColor(R.color.white));
					leftTab.setBackgroundColor(getResources().getColor(R.color.control_title_font_bg));
					rightTab.setTextColor(getResources().getColor(R.color.control_title_font_bg));
					rightTab.setBackground(getResources().getDrawable(R.drawable.select_title_font_rightbg));
					int i = preferences.getInt("discussionway", 0);
					if (i == 2) {
						switchFragment(discussionFragment, classRoomId, "jy");
					} else if (i == 1) {
						switchFragment(discussionWayFragment, classRoomId, "jy");
					} else if (i == 0) {
						switchFragment(discussionWayFragment, classRoomId, "jy");
					}
				}
				currentSide = "left";
				break;
			case R.id.right_tv:
				if ("left".equals(currentSide)) {
					leftTab.setTextColor(getResources().getColor(R.color.control_title_font_bg));
					leftTab.setBackground(getResources().getDrawable(R.drawable.select_title_font_leftbg));
					rightTab.setTextColor(getResources().getColor(R.color.white));
					rightTab.setBackgroundColor(getResources().getColor(R.color.control_title_font_bg));
					switchFragment(centralControlFragment, classRoomId, "zk");
				}
				currentSide = "right";
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_control);
		preferences = getSharedPreferences("yantao", Context.MODE_PRIVATE);
		String domain = ApiConfig.domain;
		if(domain!=null){
			String[] split = domain.split(":");
			serverHostValue = split[1].replace("//", "");
		}
		controlMode = getIntent().getStringExtra("message");
		localIp = NetworkInfoHelper.getLocalIpByEthernet(this);
		initViews();
		bindClickListeners();
		initTitleBar();
		IntentFilter filter = new IntentFilter("JYD_YANTAO");
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
		ContextCompat.registerReceiver(this, controlReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// This must come before any command is sent, since sendDataUDP uses the socket bound by
		// this listener.
		startMirrorListener();
		buildingList.clear();
		// The full tree is fetched only when no building is cached; otherwise the stored data is
		// used.
		buildingList = DeviceInfoDbHelper.getInstance(mContext).SelectAllBuilding();
		if (buildingList.size() == 0) {
			loadClassRooms("1", "");
		}
		showRoomSelectDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so that any retry the reader posts after the socket is closed below is ignored
		// by handler case 0.
		destroyed = true;
		this.unregisterReceiver(controlReceiver);
		// Closing the UDP socket ends a receive that is still blocked, with a SocketException.
		if (udpSocket != null) {
			udpSocket.close();
		}
		try {
			if (socket != null) {
				socket.close();
			}
			// Removes a retry that is already queued; a retry posted later still stops on the
			// destroyed check.
			messageHandler.removeMessages(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the text with the default charset and sends it to port 8066 on the host, the same
	 * port that is listened on. Name lookup may block, and every caller runs on a worker thread.
	 * If the host cannot be resolved, nothing is sent; send errors are only logged.
	 */
	public final void sendDataUDP(String host, String str) {
		DatagramPacket dp = null;
		byte[] b = str.getBytes();
		try {
			dp = new DatagramPacket(b, b.length, InetAddress.getByName(host), 8066);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			System.out.println("host1===" + host + "str===" + e1.getMessage());
		}
		try {
			if (dp != null) {
				udpSocket.send(dp);
				System.out.println("host===" + host + "str===" + str);
			}
		} catch (IOException e) {
			System.out.println("host===" + host + "str===" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// This title is replaced by the room name once a room is chosen.
		titleNavBar.setMessage("中控");
		titleNavBar.setCancelButton("", -1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				TeacherControlActivity.this.finish();
			}
		});
		titleNavBar.setOkButtonVisibility(View.GONE);
	}

	private void bindClickListeners() {
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
	}

	/**
	 * The dialog is created only if none exists, and its three listeners are set on every call.
	 */
	private void showRoomSelectDialog() {
		if (selectRoomDialog == null) {
			selectRoomDialog = new RoomSelectDialog(this, R.style.ShadowCustomDialog);
			selectRoomDialog.show();
		}

		selectRoomDialog.setFinishOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// classRoomId must be set before dismiss(): the dismiss listener still sees the
				// dialog as non-null at that point, and it closes the activity only when no room
				// id is set.
				if (selectRoomDialog.select_ip()) {
					classRoomId = selectRoomDialog.getClassRoomId();
					titleNavBar.setMessage(selectRoomDialog.getClassRoomName());

					selectRoomDialog.dismiss();
					selectRoomDialog = null;
					roomsLoaded = false;
					// The device fetch and the TCP connect start together; the connect is skipped
					// when the id is null or empty.
					loadDeviceInfos(classRoomId);
					if (!"".equals(classRoomId) && classRoomId != null) {
						new Thread() {
							@Override
							public void run() {
								connectThread = new SocketConnectThread();
								connectThread.start();
							}
						}.start();
					}
				} else {
					ToastUtils.showCustomTextToast(mContext, "请选择教室");
				}
			}
		});

		selectRoomDialog.setDismissListener(new RoomSelectDialog.DismissListener() {
			@Override
			public void OnDismiss() {
				// Reached when the dialog closes without a room being confirmed, for example when
				// it is cancelled; with no room id, the screen closes.
				if (selectRoomDialog != null) {
					selectRoomDialog = null;
					if ("".equals(classRoomId) || classRoomId == null) {
						TeacherControlActivity.this.finish();
					}
				}
			}
		});
		selectRoomDialog.setFreshenOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses uptime, so the 4000 ms gap is not affected by clock changes. Clicks at
				// 10000 and 12500 ms are 2500 ms apart, so the second click is refused.
				// lastFreshenTime starts at 0, so the first click passes once uptime is at least
				// 4000 ms.
				long l = SystemClock.uptimeMillis();
				if ((l - lastFreshenTime) >= 4000) {
					selectRoomDialog.freshen();
					lastFreshenTime = l;
					ToastUtils.showCustomTextToast(mContext, "数据更新成功");
				} else {
					ToastUtils.showCustomTextToast(mContext, "数据正在缓存，请稍后");
				}
			}
		});
	}

	/**
	 * On success this creates the writer, starts the reader and heartbeat threads and resets both timers to 0.
	 * An IOException retries after 3000 ms through what 0. UnknownHostException is caught first,
	 * so it schedules no retry.
	 */
	private class SocketConnectThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Opening the socket blocks and resolves the host, so this always runs off the
				// main thread.
				socket = new Socket(serverHostValue, serverPort);
				reconnecting = false;
				connected = true;
				// run() is called directly so that socketWriter exists before the reader and
				// heartbeat start, and before a caller that ran this thread inline sends its link
				// message.
				new SocketWriterThread(socket).run();
				new SocketReaderThread(socket).start();
				heartbeatThread = new HeartbeatThread(socket);
				heartbeatThread.start();
				System.out.println("连接socket成功");
				messageHandler.removeMessages(0);
				sendTime = checkTime = 0;
			} catch (UnknownHostException e) {
				System.out.println("连接socket异常" + e.getMessage());
				e.printStackTrace();

			} catch (IOException e) {
				System.out.println("连接socket异常---" + e.getMessage());
				e.printStackTrace();
				reconnecting = true;
				messageHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	/**
	 * sendTime is the time of the previous heartbeat and checkTime is the time the last data
	 * arrived; HeartbeatThread compares the two.
	 */
	private long sendTime = 0;
	private long checkTime = 0;

	/**
	 * Only its run() is called, inline, so it creates the shared autoflushing PrintWriter on the
	 * caller's thread and replaces any earlier writer.
	 */
	private class SocketWriterThread extends Thread {
		private Socket socket;
		OutputStream outputStream = null;
		private int port;

		public SocketWriterThread(Socket socket) {
			this.socket = socket;
		}

		public SocketWriterThread(int port) {
			this.port = port;
		}

		@Override
		public void run() {
			System.out.println("写的线程开启   ");
			try {
				outputStream = socket.getOutputStream();
				socketWriter = new PrintWriter(outputStream, true);
			} catch (IOException e) {
				System.out.println("-写的线程异常" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private class SocketReaderThread extends Thread {
		private Socket socket;

		public SocketReaderThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			super.run();
			System.out.println("----读的线程开启   ");
			try {
				// Reads at most 1024 bytes per call and keeps only the latest chunk. The loop ends
				// through the exception path once the socket is closed, whether by the heartbeat,
				// by a new connection or by onDestroy.
				while (connected) {
					InputStream in = socket.getInputStream();
					byte[] bt = new byte[1024];
					int strLen = in.read(bt);
					if (strLen < 0) {
						throw new IOException("end of stream");
					}
					if (strLen > 0) {

						receivedMessage = new String(bt, 0, strLen);
						System.out.println(" 读 服务器的值  strq==" + receivedMessage);

						// Any incoming data counts as a reply for the heartbeat check.
						checkTime = System.currentTimeMillis();
					}
				}
			} catch (IOException e) {
				System.out.println("--- 重新连接-读-00-   ");
				try {
					socket.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
				// A read failure on the current socket retries the connection after 3000 ms.
				if (socket == TeacherControlActivity.this.socket) {
					reconnecting = true;
					messageHandler.sendEmptyMessageDelayed(0, 3000);
				}
			}
		}
	}

	/**
	 * Every 5000 ms it sends a heartbeat and checks that something arrived after the previous one.
	 * The loop stops once reconnecting is set or its own socket is closed, so an older heartbeat
	 * thread exits after a new connection replaces its socket.
	 */
	private class HeartbeatThread extends Thread {
		private Socket socket;

		private HeartbeatThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			System.out.println("心跳线程开启-");
			while (connected && !reconnecting && !socket.isClosed()) {
				try {
					Thread.sleep(5000);
					// localIp fills both the UUID and the MAC positions of the relay format.
					sendSocketMessage(localIp + "_" + localIp + "_0_" + "PAD-xintiao");
					System.out.println("sendTime==" + sendTime);
					System.out.println("checkTime==" + checkTime);
					// The check passes when data came in no more than 50 ms before the previous
					// beat was recorded. Beat at 10000 and reply at 10030 gives -30, which passes.
					// With no reply since 5000 the gap is 5000, and the connection is dropped. On
					// the first pass both values are 0.
					if (sendTime - checkTime > 50) {
						System.out.println("-心跳-- 重新连接-读-00-   ");
						// This ends the loop and closes the socket, so the reader posts the reconnect.
						reconnecting = true;
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Recorded after the send, so a reply that lands just before this line is
					// still inside the 50 ms margin.
					sendTime = System.currentTimeMillis();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
