/*
 * Runs a screen-sharing screen: the user picks a classroom, the activity loads that room's
 * devices, and it sends share, control and stop commands to the chosen devices. Device lists come
 * from the server through ClientSession callbacks or from TouPingDbHelper's local cache. The
 * callbacks post Messages to the handler, which walks and caches the tree level by level (type
 * "1", then "2", then "3", then room devices). For the chosen room, the handler sorts the devices
 * and pings the type-3 device. A failed ping sends commands as text over a TCP socket with
 * heartbeat and reconnect threads; a successful ping sends them directly through UdpSender.
 */
package com.talsarel.school.modules.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.school.R;
import com.talsarel.school.database.TouPingDbHelper;
import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.entitys.DeviceMapInfo;
import com.talsarel.school.entitys.DeviceUdpMap;
import com.talsarel.school.modules.ClassRoomSelectDialog;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.settings.request.GroupRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.dorm.ClassRoomListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.NetworkInfoHelper;
import com.talsarel.school.util.PingUtil;
import com.talsarel.school.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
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

/**
 * One onClick serves the group selector, the confirm, cancel and select-all buttons registered in
 * bindListeners.
 */
public class ShareTouPingActivity extends BaseActivity implements View.OnClickListener
{
  private LinearLayout selectGroupLayout;
  private CustomRadioGroup radioGroup;
  private TextView fromTextView;

  private Button sureShareButton, cancelShareButton, allSelectButton;
  private CheckBox teacherBox;
  private ClassRoomSelectDialog classRoomDialog;
  private WaitDialog loadingDialog;
  private SureDialog sureDialog;
  /**
   * Addresses and ids of the source, teacher and group devices. classifyDevices, showFirstDevice,
   * the group popup and sendControlAndShare set them, and the worker threads started by the send
   * methods read them.
   */
  private String classRoomId, deviceIp, fromDeviceIp, devicePort, deviceMac, teacherMac, groupDeviceMac,
      teacherDeviceId, groupDeviceId, localIp, teacherIp, groupIp;
  // 小组列表
  private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
  /**
   * A new popup is built on each showGroupPopup call, and picking an item dismisses it.
   */
  private PopupWindow groupPopup;
  /**
   * Toggled only by the select-all button and cleared by resetSelectButtons. The send methods read
   * it to decide whether group devices get messages.
   */
  private boolean allSelected = false;

  private String serverIp = "";
  /**
   * TCP port for the command socket opened by ConnectThread.
   */
  private int serverPort = 8001;
  /**
   * UDP port for the UdpSender.sendMessage calls on the ping-reachable paths and in sendStopToAll.
   */
  private int controlPort = 8066;
  /**
   * Used when a device map's port is "0", and by every control-frame send in sendShareByPing.
   */
  private String defaultPort = "9999";
  // socket
  private boolean connected;
  private Socket socket;
  /**
   * Null until a WriteThread has run, so sendSocketMessage drops anything sent before that.
   */
  private PrintWriter mSocketWriter;
  private HeartbeatThread heartbeatThread;
  private ConnectThread connectThread;
  /**
   * Holds the type-11 devices that classifyDevices appends, ordered by numeric device_sort. It
   * backs the source picker, the check-box lookup and every send method.
   */
  private List<DeviceInfo> sortedDevices = new ArrayList<DeviceInfo>();
  /**
   * Starts true, becomes false after a successful connect, and returns to true on a connect
   * IOException, a read failure or a heartbeat timeout. It gates both the CHECK_STATE retry and
   * the heartbeat loop.
   */
  private boolean needReconnect = true;
  /**
   * Result of pinging the type-3 device. False selects the socket-based send paths and true
   * selects the direct UDP paths.
   */
  private boolean pingReachable = false;
  private String pingIp = "";
  private String receivedData;
  /**
   * Refresh taps in the classroom dialog are accepted at most once per 3000 ms measured from this
   * time.
   */
  private long lastRefreshTime = 0L;
  /**
   * Heartbeat timestamps in milliseconds, both reset to 0 after each successful connect.
   */
  private long lastSendTime, lastReceiveTime;
  /**
   * Control-address rows for the current room, reloaded from the cache in REFRESH_UI2; the send
   * methods only read the first entry.
   */
  private List<DeviceMapInfo> deviceMaps = new ArrayList<DeviceMapInfo>();

  /**
   * Fixed frames sent by UDP to a room's control address in sendControlAndShare and
   * sendShareByPing; SCREENSHARE0 goes first, then SCREENSHARE1.
   */
  public final byte[] SCREENSHARE0 = { (byte) 0xA5, (byte) 0xB0, 0x00, 0x01, (byte) 0x86,
      (byte) 0xDC };
  public final byte[] SCREENSHARE1 = { (byte) 0xA5, (byte) 0xB1, 0x00, 0x01, (byte) 0x86,
      (byte) 0xDD };

  private static final int CHECK_STATE = 0;// 判断网络
  private static final int UPDATE_UI = 1; // 更新界面
  private static final int SHOW_TOAST = 2; // 吐丝空值
  private static final int REFRESH_UI = 3; // 更新界面
  /**
   * Despite its name, this code carries the top-level list answered to a type "1" request, which
   * the handler caches as buildings.
   */
  private static final int START_SOCKET = 4;
  private static final int GET_FLOOR = 5;
  private static final int GET_ROOM = 6;
  private static final int GET_DEVICES = 7;
  private static final int REFRESH_UI2 = 8;

  /**
   * Built with the no-argument Handler constructor, so it handles messages on the main thread that
   * creates the activity. Network callbacks and worker threads post here before views and dialogs
   * are touched.
   */
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {

        case CHECK_STATE:
          // A retry runs while the link is marked for reconnection, whether or not an earlier
          // connect succeeded, until the activity is destroyed.
          if ((true == needReconnect) && !isDestroyed())
          {

            // A Thread object cannot be started twice, so each retry creates a new ConnectThread.
            connectThread = null;
            connectThread = new ConnectThread();
            connectThread.start();
            System.out.println("---- 重新连接--handler---   ");

          }
          break;
        case UPDATE_UI:
          // The id given to loadGroups or loadLocalDevices; it is passed on to REFRESH_UI2 to read
          // that room's device maps.
          final String groupId = (String) msg.obj;
          // 按类型整理设备
          classifyDevices(deviceList);
          // showFirstDevice reads sortedDevices, which classifyDevices fills on the line above, so
          // the two calls must keep this order.
          showFirstDevice();
          // Empty when the room has no type-3 device; otherwise the IP of the last one in
          // deviceList.
          pingIp = getDeviceIp_Ping(groupId);
          // The dialog is created once and reused, and it is only shown when not already visible.
          if (loadingDialog == null)
          {
            loadingDialog = new WaitDialog(ShareTouPingActivity.this, R.style.ShadowCustomDialog);
          }
          if (!loadingDialog.isShowing())
          {
            loadingDialog.show();
            loadingDialog.setMessage("初始化连接...");
          }
          // The ping blocks, so it runs on its own thread and posts REFRESH_UI2 with the same
          // group id when it finishes; the "3" argument is passed straight to PingUtil.ping.
          new Thread(new Runnable()
          {

            @Override
            public void run()
            {
              pingReachable = PingUtil.ping(pingIp, "3");
              handler.sendMessage(handler.obtainMessage(REFRESH_UI2, groupId));

            }
          }).start();

          break;
        case SHOW_TOAST:
          // A null text posts nothing visible instead of an empty toast.
          if (null != ((String) msg.obj))
          {
            ToastUtils.showCustomTextToast(ShareTouPingActivity.this, (String) msg.obj);
          }
          break;
        case REFRESH_UI:
          // Arrives one second after a cancel click and unchecks the teacher box and the
          // select-all state.
          resetSelectButtons();
          break;
        case START_SOCKET:
          // Caches the top-level list, then asks for each entry's children with type "2";
          // fetchClassDevices routes that answer to GET_FLOOR.
          Bundle buildingData = msg.getData();
          ArrayList<ClassRoom> buildings = buildingData.getParcelableArrayList("list");
          String id = buildingData.getString("id");
          TouPingDbHelper.getInstance(ShareTouPingActivity.this).insertBuild2(buildings);
          for (ClassRoom room : buildings)
          {
            fetchClassDevices("2", room.getId());
          }

          break;
        case GET_FLOOR:
          Bundle floorData = msg.getData();
          ArrayList<ClassRoom> floors = floorData.getParcelableArrayList("list");
          String buildingId = floorData.getString("id");
          // Floors are cached under their building id, and each floor's children are requested
          // with type "3", which arrives as GET_ROOM.
          TouPingDbHelper.getInstance(ShareTouPingActivity.this).insertFloor2(buildingId, floors);
          for (ClassRoom room : floors)
          {
            fetchClassDevices("3", room.getId());
          }

          break;
        case GET_ROOM:
          Bundle roomData = msg.getData();
          ArrayList<ClassRoom> rooms = roomData.getParcelableArrayList("list");
          String floorId = roomData.getString("id");
          // Rooms are cached under their floor id, and each room's devices are fetched by
          // loadRoomDevices, which answers with GET_DEVICES.
          TouPingDbHelper.getInstance(ShareTouPingActivity.this).insertRoom2(floorId, rooms);
          for (ClassRoom room : rooms)
          {
            loadRoomDevices(room.getId());
          }
          break;
        case GET_DEVICES:
          Bundle deviceData = msg.getData();
          ArrayList<DeviceInfo> devices = deviceData.getParcelableArrayList("list");
          System.out.println("list4---" + devices.toString());
          String roomId = deviceData.getString("id");
          // The room's devices are cached first; each type-12 device then also gets a map row of
          // its IP, mapped IP and mapped UDP port.
          TouPingDbHelper.getInstance(ShareTouPingActivity.this).insertDevice2(roomId, devices);
          for (DeviceInfo info : devices)
          {

            if ("12".equals(info.getDevice_type()))
            {
              String ip = info.getDevice_map_ip();
              // A null or empty mapped IP is stored as the string "0". sendControlAndShare treats
              // a control map IP of "0" as a reason to use the plain control IP.
              if (null == ip || "".equals(info.getDevice_map_ip()))
              {
                ip = "0";
              }
              else
              {
                ip = info.getDevice_map_ip();

              }

              // The port defaults to "0", and the last ZK-2 entry with a non-empty port wins. For
              // example, entries ZK-2 "" and ZK-2 "5000" give "5000".
              String port = "0";
              List<DeviceUdpMap> mapList = info.getDevice_map_ports_udp();
              if (null != mapList && mapList.size() > 0)
              {
                for (DeviceUdpMap map : mapList)
                {
                  if ("ZK-2".equals(map.getUdp_map_use()))
                  {
                    if (null != map.getUdp_map_port() && !"".equals(map.getUdp_map_port()))
                    {
                      port = map.getUdp_map_port();
                    }
                  }
                }
              }
              TouPingDbHelper.getInstance(ShareTouPingActivity.this).insertDeviceMap(roomId,info.getDevice_ip(),ip,port);
            }
          }
          break;
        case REFRESH_UI2:
          String pingedGroupId = (String) msg.obj;
          if (null != loadingDialog)
          {
            loadingDialog.dismiss();
          }
          // Clearing first keeps rows from a previously chosen room out of the list.
          deviceMaps.clear();
          deviceMaps.addAll(TouPingDbHelper.getInstance(ShareTouPingActivity.this)
              .listDeviceMap(pingedGroupId));
          // An unreachable ping switches to the socket path by starting a ConnectThread.
          if (pingReachable == false)
          {
            startSocketConnect();

          }
          else
          {
            //记录老师Mac地址
            recordTeacherMac(deviceList);
            // teacherMacUpper keeps its previous value, initially empty, when the list has no
            // type-2 device. contains on an empty string fails for any non-empty local MAC, so the
            // dialog is then shown.
            String topTeacher = NetworkInfoHelper.getCurrentMAC(ShareTouPingActivity.this).toUpperCase();
            if (!teacherMacUpper.contains(topTeacher))
            {
              // When this device's MAC is not part of the teacher MAC, a dialog offers to open the
              // system Wi-Fi settings. Its listener is attached again on each pass.
              if (sureDialog == null)
              {
                sureDialog = new SureDialog(ShareTouPingActivity.this, R.style.ShadowCustomDialog);
              }
              if (!sureDialog.isShowing())
              {
                sureDialog.show();
              }
              sureDialog.setSureListener(new SureDialog.SureListener()
              {

                @Override
                public void sure()
                {
                  sureDialog.dismiss();
                  Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);//跳转到设置界面
                  startActivity(intent);
                }
              });

            }
          
          }
          break;

      }

    }
  };
  //记录老师Mac地址
  private String teacherMacUpper = "";

  /**
   * Asks the server for the children of targetId at level type and posts non-empty results: "1"
   * goes to START_SOCKET, "2" to GET_FLOOR and "3" to GET_ROOM. Any other type leaves what at 0,
   * which is the CHECK_STATE code. Empty or null lists post nothing, and no error listener is
   * passed.
   */
  private void fetchClassDevices(final String type, final String targetId)
  {
    ClassRoomListRequest request = new ClassRoomListRequest(schoolApplication.getCurrentUserId(), type,targetId);
    IResponseListener listener = new IResponseListener()
    {

      @Override
      public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest,
          ControlRunnable r)
      {
        PagedListResponse response = (PagedListResponse) httpResponse;
        ArrayList<ClassRoom> list = (ArrayList<ClassRoom>) response.items;
        if (list != null && list.size() > 0)
        {
          Bundle bundle = new Bundle();
          bundle.putString("id", targetId);
          bundle.putParcelableArrayList("list", list);
          Message message = new Message();
          if ("1".equals(type))
          {
            message.what = START_SOCKET;
          }
          if ("2".equals(type))
          {
            message.what = GET_FLOOR;
          }
          if ("3".equals(type))
          {
            message.what = GET_ROOM;
          }
          message.setData(bundle);
          handler.sendMessage(message);

        }
      }
    };
    ClientSession.getInstance().asynGetResponse(request, listener, null, null);
  }

  /**
   * Fetches the chosen room's devices, replaces deviceList with them and posts UPDATE_UI. A null
   * response posts a toast instead. An error with a non-null ErrorResponse falls back to the
   * cached devices of classRoomId, the value every caller here passes as groupId.
   */
  private void loadGroups(final String groupId)
  {
    GroupRequest request = new GroupRequest(groupId);
    IResponseListener listener = new IResponseListener()
    {

      @Override
      public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest,
          ControlRunnable r)
      {
        PagedListResponse response = (PagedListResponse) httpResponse;
        // The list is cleared before the null check, so a null response also leaves it empty.
        deviceList.clear();// 集合重置
        if (null != response)
        {
          for (Object info : response.items)
          {
            deviceList.add((DeviceInfo) info);

          }
          // 获取数据并显示
          handler.sendMessage(handler.obtainMessage(UPDATE_UI, groupId));
        }
        else
        {
          handler.sendMessage(handler.obtainMessage(SHOW_TOAST, "没有小组信息"));

        }
      }
    };
    IErrorListener errorListener = new IErrorListener()
    {

      @Override
      public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable r)
      {
        if (errorResponse != null)
        {
          loadLocalDevices(classRoomId);

        }
      }
    };

    ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
  }

  /**
   * 从本地数据库加载教室的设备
   * 
   * @param classId
   */
  private void loadLocalDevices(String classId)
  {
    // The cached devices replace the list. An empty cache gets the same toast as a null server
    // response, and UPDATE_UI is only posted when devices exist.
    deviceList.clear();
    deviceList.addAll(TouPingDbHelper.getInstance(ShareTouPingActivity.this).listDevice(classId));
    if (deviceList.size() > 0)
    {
      handler.sendMessage(handler.obtainMessage(UPDATE_UI, classId));
    }
    else
    {
      handler.sendMessage(handler.obtainMessage(SHOW_TOAST, "没有小组信息"));
    }

  }

  /**
   * Sends the same request as loadGroups but is used only while filling the cache. Non-empty
   * results go to GET_DEVICES tagged with the room id, and deviceList is left untouched.
   */
  private void loadRoomDevices(final String id)
  {
    GroupRequest request = new GroupRequest(id);
    IResponseListener listener = new IResponseListener()
    {

      @Override
      public void onResponse(BaseHttpResponse httpResponse, BaseHttpRequest httpRequest,
          ControlRunnable r)
      {
        PagedListResponse response = (PagedListResponse) httpResponse;
        ArrayList<DeviceInfo> list = (ArrayList<DeviceInfo>) response.items;
        if (list != null && list.size() > 0)
        {
          Bundle bundle = new Bundle();
          bundle.putString("id", id);
          bundle.putParcelableArrayList("list", list);
          Message message = new Message();
          message.what = GET_DEVICES;
          message.setData(bundle);
          handler.sendMessage(message);

        }
      }
    };
    ClientSession.getInstance().asynGetResponse(request, listener, null, null);
  }

  /**
   * 获取选中状态的小组
   * 
   * @return
   */
  private List<DeviceInfo> getSelectedDevices()
  {
    List<DeviceInfo> list = new ArrayList<DeviceInfo>();
    // Each child of radioGroup is cast to a CheckBox whose tag holds a device MAC. Every entry in
    // sortedDevices with that MAC is returned, so duplicates in sortedDevices appear once per
    // entry.
    for (int i = 0; i < radioGroup.getChildCount(); i++)
    {

      CheckBox v = (CheckBox) radioGroup.getChildAt(i);
      if (v.isChecked())
      {
        String mac = (String) v.getTag();
        for (DeviceInfo info : sortedDevices)
        {
          if (mac.equals(info.getDevice_mac()))
          {
            list.add(info);
          }
        }

      }
    }

    return list;
  }

  private void initTitleBar()
  {
    TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
    // The cancel button finishes the activity; the OK button is made INVISIBLE, so it keeps its
    // layout space.
    titleNavBarView.setMessage("分享展示");
    titleNavBarView.setCancelButton("", -1, new View.OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
        finish();
      }
    });
    titleNavBarView.setOkButtonVisibility(View.INVISIBLE);

  }

  private void initView()
  {
    // Must run after setContentView and before bindListeners, which attaches listeners to these
    // views.
    initTitleBar();
    sureShareButton = (Button) findViewById(R.id.sure_share_btn);
    cancelShareButton = (Button) findViewById(R.id.cancel_share_btn);
    fromTextView = (TextView) findViewById(R.id.from_tv);
    allSelectButton = (Button) findViewById(R.id.all_select_btn);
    teacherBox = (CheckBox) findViewById(R.id.teacher_box);
    selectGroupLayout = (LinearLayout) findViewById(R.id.select_group_ll);
    radioGroup = (CustomRadioGroup) findViewById(R.id.radiogroup);
  }

  private void bindListeners()
  {
    selectGroupLayout.setOnClickListener(this);
    sureShareButton.setOnClickListener(this);
    cancelShareButton.setOnClickListener(this);
    allSelectButton.setOnClickListener(this);
    teacherBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        // Only the teacher box's text colour follows its state; the send methods read isChecked
        // directly.
        if (isChecked)
        {
          teacherBox.setTextColor(getResources().getColor(R.color.course_name_bg));

        }
        else
        {
          teacherBox.setTextColor(getResources().getColor(R.color.black));

        }
      }
    });
  }

  @SuppressLint("NewApi")
  private void showFirstDevice()
  {
    // Makes the first sorted device the default source. With no type-11 devices, the previous
    // source values stay.
    if (sortedDevices.size() > 0)
    {
      fromTextView.setText(sortedDevices.get(0).getDevice_name());
      fromDeviceIp = sortedDevices.get(0).getDevice_ip();
      deviceMac = sortedDevices.get(0).getDevice_mac();
    }

  }

  /**
   * 开启socket连接
   */
  private void startSocketConnect()
  {

    // Needs a non-empty classRoomId: for null, the first test passes and the second stops it. The
    // extra thread only starts ConnectThread, which opens the socket on its own thread.
    if (!"".equals(classRoomId) && classRoomId != null)
    {
      new Thread()
      {
        @Override
        public void run()
        {
          connectThread = new ConnectThread();
          connectThread.start();

        }
      }.start();
    }

  }

  private void refreshData()
  {
    // Resets the cache tables. If isCache then reports no cache, the whole tree is requested again
    // from the top and the open dialog is told to reload. The success toast appears as soon as the
    // requests are queued, before any answer arrives.
    TouPingDbHelper.getInstance(this).resettable();
    if (!TouPingDbHelper.getInstance(this).isCache())
    {
      fetchAllDevices();
      if (null != classRoomDialog)
      {
        classRoomDialog.resetData(false);
      }
      ToastUtils.showCustomTextToast(ShareTouPingActivity.this, "数据更新成功");
    }
  }

  private void fetchAllDevices()
  {
    // Type "1" with an empty targetId starts the cache walk at the top level.
    fetchClassDevices("1", "");
  }

  /**
   * 发送socket消息
   * 
   * @param mMsg
   */
  private void sendSocketMessage(String mMsg)
  {

    // PrintWriter records write errors instead of throwing them, so a failed send is not reported
    // here.
    if (null != mSocketWriter)
    {
      mSocketWriter.print(mMsg);
      mSocketWriter.flush();
      System.out.println("发送的mMSG>>>" + mMsg);
    }

  }

  private void sendShareToAll(List<DeviceInfo> list)
  {
    new Thread()
    {
      @Override
      public void run()
      {

        // 自己发
        sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + deviceMac + "_"
            + "4" + "_" + fromDeviceIp + "abcdefghijklmnopqrstuvwxyz");
        // 老师发
        sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_"
            + "2" + "_" + teacherIp + "abcdefghijklmnopqrstuvwxyz");
        for (DeviceInfo info : list)
        {
          // The source is skipped by comparing the MAC string references with !=.
          if (deviceMac != info.getDevice_mac())
          {
            sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + info.getDevice_mac()
                + "_" + "4" + "_" + fromDeviceIp + "abcdefghijklmnopqrstuvwxyz");
          }
        }
      }
    }.start();
  }

  /**
   * Socket path with the teacher option. The two share frames go by UDP to the first map's control
   * address, then code 3 with fromDeviceIp goes to the source and the teacher. When all is
   * selected, each group device gets code 3 with groupIp plus "/tea".
   */
  private void sendControlAndShare(List<DeviceInfo> list)
  {
    new Thread()
    {
      @Override
      public void run()
      {
        if (deviceMaps.size() > 0)
        {
          deviceIp = deviceMaps.get(0).getControlmapip();
          if ("0".equals(deviceIp))
          {
            deviceIp = deviceMaps.get(0).getControlip();
          }
          devicePort = deviceMaps.get(0).getControlmapport();
          if ("0".equals(devicePort))
          {
            devicePort = defaultPort;
          }
          UdpSender.sendMessageControl(SCREENSHARE0, deviceIp, Integer.parseInt(devicePort));
          UdpSender.sendMessageControl(SCREENSHARE1, deviceIp, Integer.parseInt(devicePort));
        }
        // 自己发
        sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + deviceMac + "_"
            + "3" + "_" + fromDeviceIp + "abcdefghijklmnopqrstuvwxyz");
        // 老师发
        sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_"
            + "3" + "_" + fromDeviceIp + "abcdefghijklmnopqrstuvwxyz");

        // 小组发
        if (allSelected && list.size() > 0)
        {
          // 单独发送
          for (DeviceInfo info : list)
          {
            if (deviceMac != info.getDevice_mac())
            {
              sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + info.getDevice_mac()
                  + "_" + "3" + "_" + groupIp + "/teaabcdefghijklmnopqrstuvwxyz");
            }
          }
        }
      }
    }.start();
  }

  /**
   * Direct path with the teacher option. The share frames always go to the first map's plain
   * control IP on defaultPort. Then UdpSender.sendMessage sends the source IP to the source, the
   * teacher and, when all is selected, each other group device on controlPort.
   */
  private void sendShareByPing(List<DeviceInfo> list)
  {
    new Thread()
    {
      @Override
      public void run()
      {

        // Copied once at the start, so every send in this thread uses the same value even if the
        // popup changes the source meanwhile.
        String pcIp = fromDeviceIp;
        if (deviceMaps.size() > 0)
        {
          deviceIp = deviceMaps.get(0).getControlip();
          UdpSender.sendMessageControl(SCREENSHARE0, deviceIp, Integer.parseInt(defaultPort));
          UdpSender.sendMessageControl(SCREENSHARE1, deviceIp, Integer.parseInt(defaultPort));
        }
        // 智能班牌发
        UdpSender.sendMessage(pcIp, fromDeviceIp, controlPort);
        // 老师发
        UdpSender.sendMessage(pcIp, teacherIp, controlPort);
        // 小组发

        if (allSelected && list.size() > 0)
        {
          // 单独发送
          for (DeviceInfo info : list)
          {
            if (deviceMac != info.getDevice_mac())
            {
              UdpSender.sendMessage(pcIp, info.getDevice_ip(), controlPort);
            }
          }
        }
      }
    }.start();
  }

  /**
   * Direct path without the teacher option. No control frames are sent, group devices get messages
   * whether or not all is selected, and the teacher call passes teacherIp as its first argument
   * where the other calls pass the source IP.
   */
  private void sendShareToGroups(List<DeviceInfo> list)
  {
    new Thread()
    {
      @Override
      public void run()
      {

        String pcIp = fromDeviceIp;
        // 智能班牌发
        UdpSender.sendMessage(pcIp, fromDeviceIp, controlPort);
        // 老师发
        UdpSender.sendMessage(teacherIp, teacherIp, controlPort);
        // 小组发

        for (DeviceInfo info : list)
        {
          if (deviceMac != info.getDevice_mac())
          {
            UdpSender.sendMessage(pcIp, info.getDevice_ip(), controlPort);
          }
        }
      }
    }.start();
  }

  /**
   * 显示教室选择框
   */
  private void showClassRoomDialog(boolean ishow)
  {
    // An existing dialog is reused, and all three listeners are bound again on each call.
    if (classRoomDialog == null)
    {
      classRoomDialog = new ClassRoomSelectDialog(this, R.style.ShadowCustomDialog);
    }
    if (!classRoomDialog.isShowing())
    {
      classRoomDialog.show();
    }
    classRoomDialog.setRefreshListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {

        // For example, a refresh at 10000 followed by a tap at 12500 gives 2500 and is ignored; a
        // tap at 13001 refreshes.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime > 3000L)
        {
          lastRefreshTime = currentTime;
          refreshData();

        }
      }
    });
    classRoomDialog.setFinishOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
        if (classRoomDialog.select_ip())
        {
          // classRoomId is set before dismiss, so the dismiss listener, which finishes the
          // activity when no room is set, leaves it open.
          classRoomId = classRoomDialog.getClassRoomId();
          classRoomDialog.dismiss();
          classRoomDialog = null;
          loadGroups(classRoomId);

        }
        else
        {
          Toast.makeText(ShareTouPingActivity.this, "请选择教室", Toast.LENGTH_LONG).show();

        }

      }
    });
    classRoomDialog.setDismissListener(new ClassRoomSelectDialog.DismissListener()
    {

      @Override
      public void OnDismiss()
      {
        if (null != classRoomDialog)
        {
          classRoomDialog = null;
        }
        // Closing the dialog without a chosen room ends the activity.
        if (null == classRoomId || "".equals(classRoomId))
        {
          finish();
        }
      }
    });
  }

  /**
   * 展示Popup
   * 
   * @param devices
   * @param title
   */
  private void showGroupPopup(final List<DeviceInfo> devices, LinearLayout title)
  {
    // 一个自定义的布局，作为显示的内容
    View contentView = View.inflate(context, R.layout.popup_tp_group, null);
    // Picking an item makes that device the source, setting its IP, MAC and label, and closes the
    // popup.
    ListView lv = (ListView) contentView.findViewById(R.id.pop_lv);
    lv.setAdapter(new DeviceListAdapter(ShareTouPingActivity.this, devices));
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long itemId)
      {
        fromDeviceIp = devices.get(position).getDevice_ip();
        deviceMac = devices.get(position).getDevice_mac();
        fromTextView.setText(devices.get(position).getDevice_name());
        groupPopup.dismiss();

      }
    });
    // 200 dp converted to pixels with the app's scale; the height wraps the list.
    int width = DensityUtils.dip2px(200.0F, schoolApplication.scale);
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // The last argument makes the popup focusable, so it takes touches and the back key while
    // shown.
    groupPopup = new PopupWindow(contentView, width, height, true);
    groupPopup.setTouchable(true);
    // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
    groupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    groupPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
    groupPopup.showAsDropDown(title);
  }

  /**
   * setBackground needs API 16, which this annotation declares.
   */
  @TargetApi(16)
  private void resetSelectButtons()
  {
    if (teacherBox.isChecked())
    {
      teacherBox.setChecked(false);
      teacherBox.setTextColor(context.getResources().getColor(R.color.black));
    }
    if (allSelected)
    {
      allSelected = false;
      allSelectButton.setBackground(getResources().getDrawable(R.drawable.tp_group_bg1));
      allSelectButton.setTextColor(getResources().getColor(R.color.black));
    }

  }

  /**
   * 更新
   */
  private void refreshCheckBoxes()
  {
    // Greys out and disables the current source device's box and enables the rest. deviceMac must
    // already be set, or equals throws NullPointerException.
    for (int i = 0; i < radioGroup.getChildCount(); i++)
    {

      CheckBox v = (CheckBox) radioGroup.getChildAt(i);

      String mac = (String) v.getTag();
      if (deviceMac.equals(mac))
      {
        v.setChecked(false);
        // 应该设置为置灰
        v.setTextColor(context.getResources().getColor(R.color.huise_font));
        v.setFocusable(false);
        v.setEnabled(false);

      }
      else
      {
        v.setTextColor(context.getResources().getColor(R.color.black));
        v.setFocusable(true);
        v.setEnabled(true);
      }

    }
  }

  /**
   * 设置小组的CheckBox的选择状态
   * 
   * @param checked
   */
  private void setAllCheckBoxes(boolean checked)
  {
    // The source device's box is always unchecked and greyed, whatever checked is; every other box
    // takes checked and the matching colour.
    for (int i = 0; i < radioGroup.getChildCount(); i++)
    {

      CheckBox v = (CheckBox) radioGroup.getChildAt(i);

      String mac = (String) v.getTag();
      if (deviceMac.equals(mac))
      {
        v.setChecked(false);

        v.setTextColor(context.getResources().getColor(R.color.huise_font));
      }
      else
      {
        v.setChecked(checked);
        if (checked)
        {
          v.setTextColor(context.getResources().getColor(R.color.course_name_bg));
        }
        else
        {
          v.setTextColor(context.getResources().getColor(R.color.black));

        }
      }

    }
  }

  /**
   * Socket-path cancel. The teacher gets code 2 with teacherIp if its box is checked, and when all
   * is selected every group device gets code 2 with its own IP. The source device is not skipped
   * here.
   */
  private void sendTeacherNotify(List<DeviceInfo> list)
  {
    new Thread()
    {
      @Override
      public void run()
      {
        if (teacherBox.isChecked())
        {
          // 老师发
          sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + teacherMac + "_"
              + "2" + "_" + teacherIp + "abcdefghijklmnopqrstuvwxyz");
        }

        if (allSelected && list.size() > 0)
        {
          // 小组发
          for (DeviceInfo info : list)
          {
            sendSocketMessage(schoolApplication.sUser.getUserUUID() + "_" + info.getDevice_mac()
                + "_" + "2" + "_" + info.getDevice_ip() + "abcdefghijklmnopqrstuvwxyz");
          }
        }

      }
    }.start();
  }

  /**
   * Direct-path cancel. Each target receives its own IP as the first argument on controlPort,
   * under the same teacher and select-all conditions as sendTeacherNotify.
   */
  private void sendStopToAll(List<DeviceInfo> list)
  {
    new Thread()
    {

      @Override
      public void run()
      {
        if (teacherBox.isChecked())
        {
          UdpSender.sendMessage(teacherIp, teacherIp, controlPort);
        }
        if (allSelected && list.size() > 0)
        {
          for (DeviceInfo info : list)
          {

            UdpSender.sendMessage(info.getDevice_ip(), info.getDevice_ip(), controlPort);
          }
        }

      }
    }.start();
  }

  @SuppressLint("NewApi")
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.sure_share_btn:

        // Needs the teacher box or select-all. The teacher flag and the ping result then choose
        // one of four senders; for example, teacher checked with an unreachable ping gives
        // sendControlAndShare.
        if (allSelected || teacherBox.isChecked())
        {
          if (teacherBox.isChecked())
          {
            if (!pingReachable)
            {
              sendControlAndShare(sortedDevices);
            }
            else
            {
              sendShareByPing(sortedDevices);

            }
          }
          else
          {
            if (!pingReachable)
            {
              sendShareToAll(sortedDevices);
            }
            else
            {
              sendShareToGroups(sortedDevices);

            }
          }

        }
        else
        {
          ToastUtils.showCustomTextToast(context, "请选择要分享的屏幕");
          return;
        }

        break;
      case R.id.cancel_share_btn:
        // 主动发送退出通知

        if (!pingReachable)
        {
          sendTeacherNotify(sortedDevices);

        }
        else
        {

          sendStopToAll(sortedDevices);
        }

        handler.sendEmptyMessageDelayed(REFRESH_UI, 1000L);

        break;
      case R.id.all_select_btn:
        // Only the flag and the button's look change; no message is sent until confirm.
        if (allSelected)
        {
          allSelected = false;
          allSelectButton.setBackground(getResources().getDrawable(R.drawable.tp_group_bg1));
          allSelectButton.setTextColor(getResources().getColor(R.color.black));
        }
        else
        {
          allSelected = true;
          allSelectButton.setBackground(getResources().getDrawable(R.drawable.tp_group_bg2));
          allSelectButton.setTextColor(getResources().getColor(R.color.course_name_bg));
        }

        break;
      case R.id.select_group_ll:
        // The picker opens only when there is at least one sorted device.
        if (null != sortedDevices && sortedDevices.size() > 0)
        {
          showGroupPopup(sortedDevices, selectGroupLayout);

        }
        break;

      default:
        break;
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sharetp);
    // 让悬浮条隐藏
    Intent intent = new Intent("com.share_tp.action");
    // The same action is broadcast with true in onDestroy, so the floating bar is hidden only
    // while this screen exists.
    intent.putExtra("isshow", false);
    sendBroadcast(intent);
    // Used as both sender fields of the heartbeat message.
    localIp = NetworkInfoHelper.getLocalIpByEthernet(ShareTouPingActivity.this);
    String domain = ApiConfig.domain;
    if (null != domain)
    {
      // Takes the text between the first and second colon. A domain without a colon makes index 1
      // throw.
      serverIp = domain.split(":")[1].replace("//", "");
    }

    classRoomId = getIntent().getStringExtra("classroom_id");
    initView();
    bindListeners();

    // Without a cache, the room comes from the intent or from the dialog, and the whole tree is
    // fetched in the background. With a cache, the dialog lets the user pick from local data.
    boolean isHasCache = TouPingDbHelper.getInstance(ShareTouPingActivity.this).isCache();
    if (!isHasCache)
    {
      if (classRoomId == null || "".equals(classRoomId))
      {
        this.showClassRoomDialog(isHasCache);
      }
      else
      {
        // This path starts the socket before the ping. REFRESH_UI2 starts another ConnectThread if
        // the ping then fails.
        startSocketConnect();
        loadGroups(classRoomId);
      }
      if (!isHasCache)
      {
        fetchAllDevices();

      }

    }
    else
    {
      // 加载本地的数据
      showClassRoomDialog(isHasCache);

    }

  }

  /**
   * Closing the socket makes a blocked ReadThread read fail; its catch still posts CHECK_STATE,
   * which the isDestroyed test then ignores. The restoring broadcast sits inside the try, so it is
   * skipped if close throws.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      if (socket != null)
      {
        socket.close();
      }
      connected = false;
      // 取消隐藏
      Intent intent = new Intent("com.share_tp.action");
      intent.putExtra("isshow", true);
      sendBroadcast(intent);

    } catch (IOException e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Opens the TCP socket on this background thread and starts one writer, one reader and one
   * heartbeat thread on it.
   */
  private class ConnectThread extends Thread
  {
    @Override
    public void run()
    {

      super.run();
      try
      {
        socket = new Socket(serverIp, serverPort);
        // Both flags are set before the worker threads start, because the reader and heartbeat
        // loops test them immediately.
        needReconnect = false;
        connected = true;
        WriteThread writeThread = new WriteThread(socket);
        writeThread.start();
        ReadThread readThread = new ReadThread(socket);
        readThread.start();

        heartbeatThread = new HeartbeatThread(socket);
        heartbeatThread.start();
        System.out.println("连接socket成功");
        // Removes any queued retry so it cannot start another ConnectThread after this success.
        handler.removeMessages(CHECK_STATE);
        // Resetting both to 0 makes the first heartbeat check compare 0 with 0.
        lastSendTime = lastReceiveTime = 0;

      } catch (UnknownHostException e1)
      {
        // UnknownHostException is caught before the general IOException, so this case logs but
        // schedules no retry and leaves needReconnect unchanged.
        System.out.println("连接socket异常" + e1.getMessage());
        e1.printStackTrace();
      } catch (IOException e2)
      {
        System.out.println("连接socket异常---" + e2.getMessage());
        e2.printStackTrace();
        needReconnect = true;
        handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);
      }

    }
  }

  /**
   * Only wraps the socket's output stream in an auto-flushing PrintWriter and exits. Writes then
   * happen on the caller's thread through sendSocketMessage.
   */
  private class WriteThread extends Thread
  {
    private int type;
    private Socket socket;
    OutputStream os = null;

    public WriteThread(int type)
    {
      this.type = type;
    }

    public WriteThread(Socket socket)
    {
      this.socket = socket;
    }

    @Override
    public void run()
    {
      System.out.println("写的线程开启   ");
      try
      {
        os = this.socket.getOutputStream();
        mSocketWriter = new PrintWriter(os, true);
      } catch (IOException e)
      {
        System.out.println("-写的线程异常" + e.getMessage());
        e.printStackTrace();
      }
    }

  }

  /**
   * While connected, reads up to 1024 bytes per call. Each chunk is decoded with the platform
   * charset into receivedData and timestamped in lastReceiveTime for the heartbeat check.
   */
  private class ReadThread extends Thread
  {
    private Socket socket;

    public ReadThread(Socket socket)
    {
      this.socket = socket;
    }

    @Override
    public void run()
    {
      super.run();
      System.out.println("----读的线程开启   ");
      try
      {
        while (connected)
        {
          InputStream inputStream = socket.getInputStream();
          byte[] b = new byte[1024];
          int i = inputStream.read(b);
          // End of stream (-1) ends the link like a read failure; a read of 0 is skipped.
          if (i < 0)
          {
            throw new IOException("end of stream");
          }
          if (i == 0)
          {
            continue;
          }
          receivedData = new String(b, 0, i);
          System.out.println(" 读 服务器的值  strq==" + receivedData);
          lastReceiveTime = System.currentTimeMillis();
        }
      } catch (IOException e)
      {
        // Any read failure closes this socket, marks the link for reconnection and posts
        // CHECK_STATE after 3000 ms.
        System.out.println("--- 重新连接-读-00-   ");
        try
        {
          socket.close();
        } catch (IOException closeError)
        {
          closeError.printStackTrace();
        }

        needReconnect = true;
        handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);
      }
    }
  }

  /**
   * Every 5000 ms sends localIp_localIp_0_PAD-xintiao over the socket and checks whether a reply
   * arrived since the previous beat.
   */
  private class HeartbeatThread extends Thread
  {
    private Socket socket;

    private HeartbeatThread(Socket socket)
    {
      this.socket = socket;
    }

    @Override
    public void run()
    {
      System.out.println("心跳线程开启-");
      // Leaves the loop once needReconnect is set, including by its own timeout; the next
      // ConnectThread starts a new heartbeat.
      while (connected && !needReconnect)
      {
        try
        {
          Thread.sleep(5000);
          sendSocketMessage(localIp + "_" + localIp + "_" + "0"
              + "_" + "PAD-xintiao");
          System.out.println("sendTime==" + lastSendTime);
          System.out.println("checkTime==" + lastReceiveTime);
          // Both times start at 0 and lastSendTime is only set after this check, so the first beat
          // never trips it. Later, a reply older than the previous send by over 50 ms ends the
          // loop. For example, a send at 10000 with the last receipt at 9900 gives 100 > 50.
          // Closing the socket makes ReadThread fail, which schedules CHECK_STATE.
          if (lastSendTime - lastReceiveTime > 50)
          {
            System.out.println("-心跳-- 重新连接-读-00-   ");

            needReconnect = true;
            try
            {
              socket.close();
            } catch (IOException e)
            {
              e.printStackTrace();
            }
          }
          lastSendTime = System.currentTimeMillis();
        } catch (InterruptedException e)
        {
          // An interrupt is only logged and the loop keeps running.
          e.printStackTrace();

        }
      }
    }
  }

  /**
   * 返回类型为3的设备IP
   * 
   * @return
   */
  public String getDeviceIp_Ping(String classId)
  {
    String ip = "";
    // Every type-3 entry overwrites ip, so the last one wins. An empty or null list, or no type-3
    // device, returns "". classId is not read.
    if (deviceList != null && deviceList.size() > 0)
    {
      for (DeviceInfo info : deviceList)
      {
        if ("3".equals(info.getDevice_type()))
        {
          ip = info.getDevice_ip();
        }

      }
    }

    return ip;

  }

  private void classifyDevices(List<DeviceInfo> devices)
  {
    // Type 11 entries are appended to sortedDevices without clearing it. The last type-3 entry
    // sets the teacher fields and the last type-1 entry sets the group fields.
    for (DeviceInfo info : devices)
    {

      if ("11".equals(info.getDevice_type()))
      {
        sortedDevices.add(info);
      }
      if ("3".equals(info.getDevice_type()))
      {
        teacherIp = info.getDevice_ip();
        teacherDeviceId = info.getDevice_id();
        teacherMac = info.getDevice_mac();
      }

      if ("1".equals(info.getDevice_type()))
      {
        groupIp = info.getDevice_ip();
        groupDeviceId = info.getDevice_id();
      }

    }
    Collections.sort(sortedDevices, new Comparator<DeviceInfo>()
    {
      @Override
      public int compare(DeviceInfo o1, DeviceInfo o2)
      {
        // Ascending numeric order, so "10" follows "9" where string order would put it first. A
        // null or non-numeric device_sort makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(o1.getDevice_sort()) > Integer.parseInt(o2.getDevice_sort()))
        {
          return 1;
        }
        if (Integer.parseInt(o1.getDevice_sort()) == Integer.parseInt(o2.getDevice_sort()))
        {

          return 0;

        }
        return -1;
      }
    });
  }

  //记录老师Mac地址
  private void recordTeacherMac(List<DeviceInfo> devices)
  {
    // The last type-2 device's MAC, upper-cased, wins; with none, teacherMacUpper keeps its old
    // value.
    for (DeviceInfo info : devices)
    {

      if ("2".equals(info.getDevice_type()))
      {
        teacherMacUpper = info.getDevice_mac().toUpperCase();
      }
       
    }
  }
  
}
