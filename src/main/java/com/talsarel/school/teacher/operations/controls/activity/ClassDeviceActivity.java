/*
 * Drives one classroom's devices from a teacher's phone and shows its live video. onCreate reads
 * the DeviceLocationData passed in the launching intent, binds the widgets, copies the device
 * states it carries onto the checkboxes and radio buttons, then asynchronously fetches the room's
 * IP and port and the video stream URLs. Every switch, curtain, mode and input control sends a
 * DeviceStatusUpdateRequest built from an operation code, a device code and the stored room IP and
 * port. Network callbacks reach the UI through messageHandler, whose message codes choose a toast,
 * start the teacher stream, or hide the play-type panel.
 */
package com.talsarel.school.teacher.operations.controls.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.entitys.RoomAddress;
import com.talsarel.school.teacher.entitys.ServerConfig;
import com.talsarel.school.teacher.net.request.RoomQueryRequest;
import com.talsarel.school.teacher.net.request.LiveUrlsRequest;
import com.talsarel.school.teacher.net.request.DeviceStatusUpdateRequest;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * 中控界面
 */
public class ClassDeviceActivity extends BaseActivity implements View.OnClickListener {
	private TitleNavBarView titleNavBarView;
	private TextView tvClassOn, tvClassOver, tvTeacher, tvStudent, tvCourseware;
	private CheckBox cbElectronicLock, cbProjection1, cbProjection2, cbPowerBox, cbLockControl, cbControlCall;
	private RadioButton rbCurtainUp1, rbCurtainDown1, rbCurtainStop1, rbCurtainUp2, rbCurtainDown2, rbCurtainStop2, rbTeachMode, rbGroupMode, rbRemoteInteractiveMode, rbNotebookHdmi, rbNotebookVga,
			rbDesktopHdmi, rbDesktopVga, rbTeachGateway;
	private IjkVideoView videoView;
	/**
	 * Selects which of the three URLs in classMedia is playing. Because it starts at 1, a teacher
	 * tap before any other switch does nothing, since only a change of type restarts playback.
	 */
	private int currentPlayType = 1;// 当前播放的模式 1老师 2学生 3课件
	/**
	 * Written on the main thread once the room query returns; commands sent before that carry null
	 * for both values.
	 */
	private String roomPort, roomIp;
	private DeviceLocationData deviceLocation = new DeviceLocationData();
	/**
	 * Replaced by the server's stream configuration when message 3 is handled.
	 */
	private ServerConfig classMedia = new ServerConfig();
	private LinearLayout llPlayType;
	/**
	 * reserveMsgCode5 is the message code that hides the play-type panel; onCreate and the video
	 * touch listener both post it.
	 */
	private final int reserveMsgCode4 = 4, reserveMsgCode5 = 5;
	
	/**
	 * Sends one control request asynchronously. The reply's status goes to messageHandler as
	 * message 1 with the status as obj, and an error goes as empty message 2, so the outcome is
	 * shown on the main thread; a null response posts nothing.
	 */
	private void sendControlCommand(String operation, String device, String roomIp, String roomPort) {
		DeviceStatusUpdateRequest hardUrlRequest = new DeviceStatusUpdateRequest(operation, device, roomIp, roomPort);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				final StatusInfoResponse homeResponse = (StatusInfoResponse) arg0;
				if (homeResponse != null) { // 在子线程具体操作业务，操作完毕后调用主线程进行UI更新
					messageHandler.sendMessage(messageHandler.obtainMessage(1, homeResponse.status));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(final ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				if (arg0 != null) { // 在子线程具体操作业务，操作完毕后调用主线程进行UI更新
					messageHandler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(hardUrlRequest, listener, errorListener, null);
	}

	private void initView() {
		tvClassOn = (TextView) findViewById(R.id.tv_class_on);
		tvClassOver = (TextView) findViewById(R.id.tv_class_over);
		cbElectronicLock = (CheckBox) findViewById(R.id.cb_electronic_lock);
		cbProjection1 = (CheckBox) findViewById(R.id.cb_projection1);
		cbProjection2 = (CheckBox) findViewById(R.id.cb_projection2);
		cbPowerBox = (CheckBox) findViewById(R.id.cb_power_box);
		cbLockControl = (CheckBox) findViewById(R.id.cb_lock_control);
		cbControlCall = (CheckBox) findViewById(R.id.cb_control_call);
		rbCurtainDown1 = (RadioButton) findViewById(R.id.rb_curtain_down1);
		rbCurtainDown2 = (RadioButton) findViewById(R.id.rb_curtain_down2);
		rbCurtainUp1 = (RadioButton) findViewById(R.id.rb_curtain_up1);
		rbCurtainUp2 = (RadioButton) findViewById(R.id.rb_curtain_up2);
		rbCurtainStop1 = (RadioButton) findViewById(R.id.rb_curtain_stop1);
		rbCurtainStop2 = (RadioButton) findViewById(R.id.rb_curtain_stop2);
		rbTeachMode = (RadioButton) findViewById(R.id.rb_teach_mode);
		rbGroupMode = (RadioButton) findViewById(R.id.rb_gourp_mode);
		rbRemoteInteractiveMode = (RadioButton) findViewById(R.id.rb_remote_interactive_mode);
		rbNotebookHdmi = (RadioButton) findViewById(R.id.rb_notebook_HDMI);
		rbNotebookVga = (RadioButton) findViewById(R.id.rb_notebook_VGA);
		rbDesktopHdmi = (RadioButton) findViewById(R.id.rb_desktop_hdmi);
		rbDesktopVga = (RadioButton) findViewById(R.id.rb_desktop_vga);
		rbTeachGateway = (RadioButton) findViewById(R.id.rb_teach_gateway);
		tvCourseware = (TextView) findViewById(R.id.tv_courseware);
		tvStudent = (TextView) findViewById(R.id.tv_student);
		tvTeacher = (TextView) findViewById(R.id.tv_teacher);
		videoView = (IjkVideoView) findViewById(R.id.video1);
		llPlayType = (LinearLayout) findViewById(R.id.ll_playtype);
		// Loads the player's native libraries with the default loader before any playback; the
		// profiling begun on the next line is ended in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);// 初始化
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
	}

	/** 加载播放地址 */
	private void loadClassMedia(String serialNum) {
		// Asks the server for the stream URLs of the device with this id. On success it posts
		// message 3 carrying the response data, which the handler casts to ServerConfig before
		// playing the teacher stream; on error it posts message 6 for the no-video toast.
		LiveUrlsRequest liveUrlsRequest = new LiveUrlsRequest(serialNum);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				final ObjectResponse homeResponse = (ObjectResponse) arg0;
				if (homeResponse != null) { // 在子线程具体操作业务，操作完毕后调用主线程进行UI更新
					messageHandler.sendMessage(messageHandler.obtainMessage(3, homeResponse.data));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(final ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				if (arg0 != null) { // 在子线程具体操作业务，操作完毕后调用主线程进行UI更新
					messageHandler.sendEmptyMessage(6);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(liveUrlsRequest, listener, errorListener, null);
	}

	/**
	 * Resolves the room's IP and port for the device id. The fields are written inside a runnable
	 * posted to the UI thread, so they change on the same thread that reads them in the click
	 * handlers. An error shows the generic failure toast through message 2.
	 */
	private void loadRoomInfo(String id) {
		RoomQueryRequest roomQueryRequest = new RoomQueryRequest(id);
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest arg1, ControlRunnable arg2) {
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					public void run() {
						RoomAddress roomAddress = ((RoomAddress) ((ObjectResponse) response).data);
						roomIp = roomAddress.getRoomIp();
						roomPort = roomAddress.getRoomPort();
					}
				});
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(final ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				if (arg0 != null) {
					messageHandler.sendEmptyMessage(2);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(roomQueryRequest, listener, errorListener, null);
	}

	
	/** 加载视频 */
	private void playVideo(String url) {
		// Does nothing when the URL is null or the view was nulled in onDestroy, so a message 3
		// that arrives late cannot reach a released player.
		if (null != url && null != videoView) {
			videoView.setVideoPath(url);
			videoView.requestFocus();
			videoView.setSoundEffectsEnabled(false);
			videoView.start();
			videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					return false;
				}
			});
			videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer mp) {
					runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});

				}
			});
		}
	}

	/** 给各个按钮设置单击事件 */
	private void bindClickListeners() {
		tvClassOn.setOnClickListener(this);
		tvClassOver.setOnClickListener(this);
		rbCurtainDown1.setOnClickListener(this);
		rbCurtainDown2.setOnClickListener(this);
		rbCurtainUp1.setOnClickListener(this);
		rbCurtainUp2.setOnClickListener(this);
		rbCurtainStop1.setOnClickListener(this);
		rbCurtainStop2.setOnClickListener(this);
		rbTeachMode.setOnClickListener(this);
		rbGroupMode.setOnClickListener(this);
		rbRemoteInteractiveMode.setOnClickListener(this);
		rbNotebookHdmi.setOnClickListener(this);
		rbNotebookVga.setOnClickListener(this);
		rbDesktopHdmi.setOnClickListener(this);
		rbTeachGateway.setOnClickListener(this);
		rbDesktopVga.setOnClickListener(this);
		tvCourseware.setOnClickListener(this);
		tvStudent.setOnClickListener(this);
		tvTeacher.setOnClickListener(this);

		// These listeners are added only after loadDeviceState has set the initial checks, so
		// restoring state sends no commands. From here on, checked sends operation 1 and unchecked
		// sends operation 2 with each box's device code; for example, ticking the second
		// projection box sends ("1", "14").
		cbProjection1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "1", roomIp, roomPort);
				} else {
					sendControlCommand("2", "1", roomIp, roomPort);
				}
			}
		});
		cbProjection2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "14", roomIp, roomPort);
				} else {
					sendControlCommand("2", "14", roomIp, roomPort);
				}
			}
		});
		cbElectronicLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "2", roomIp, roomPort);
				} else {
					sendControlCommand("2", "2", roomIp, roomPort);
				}
			}
		});
		cbPowerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "6", roomIp, roomPort);
				} else {
					sendControlCommand("2", "6", roomIp, roomPort);
				}
			}
		});
		cbLockControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "4", roomIp, roomPort);
				} else {
					sendControlCommand("2", "4", roomIp, roomPort);
				}
			}
		});
		cbControlCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sendControlCommand("1", "5", roomIp, roomPort);
				} else {
					sendControlCommand("2", "5", roomIp, roomPort);
				}
			}
		});
		
		// Any touch shows the play-type panel and queues message 5 to hide it five seconds later.
		// Returning false lets the view handle the touch as well.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llPlayType.setVisibility(View.VISIBLE);
				Message message = Message.obtain();
				message.what = reserveMsgCode5;
				messageHandler.sendMessageDelayed(message, 5000L);//延迟5秒处理
				return false;
			}
		});

	}

	/**
	 * Created on the activity's main thread with no explicit looper, so every message posted from
	 * the network callbacks is handled on the UI thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Status reply from a control command: "1" and "2" both show the failure toast, and
			// "0" shows nothing.
			case 1:
				if (msg.obj.equals("2")) {
					ToastUtils.showCustomTextToast(context, "操作失败");
				} else if (msg.obj.equals("1")) {
					ToastUtils.showCustomTextToast(context, "操作失败");
				} else if (msg.obj.equals("0")) {
				}
				break;
			case 2:
				ToastUtils.showCustomTextToast(context, "操作失败");
				break;
			// The stream configuration has arrived. It plays the teacher URL, marks the teacher
			// tab blue and sets currentPlayType to 1 so the tabs match what is playing.
			case 3:
				classMedia = (ServerConfig) msg.obj;
				playVideo(classMedia.getTeacher_url());
				tvTeacher.setTextColor(Color.BLUE);
				tvStudent.setTextColor(Color.WHITE);
				tvCourseware.setTextColor(Color.WHITE);
				currentPlayType = 1;
				break;
			case 4:
				break;
			case reserveMsgCode5://隐藏切换面板
				llPlayType.setVisibility(View.INVISIBLE);
				break;
			case 6:
				ToastUtils.showCustomTextToast(context, "暂无视频界面");
				break;
			}
		}
	};

	/**
	 * Must run after deviceLocation is read from the intent, because the title shows the device's
	 * name. The cancel button closes the activity and the OK button is hidden.
	 */
	private void initTitleBar() {
		titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(deviceLocation.getName());
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	private void loadDeviceState() {// 加载状态,设备信息
		// Reads the device again from the "deviceinfo" extra, then starts the room address query
		// before copying the states onto the widgets.
		deviceLocation = (DeviceLocationData) this.getIntent().getSerializableExtra("deviceinfo");
		loadRoomInfo(deviceLocation.getId());
		// Each known state string maps to a widget state; for example, lock "1" checks the lock
		// box and "0" clears it. A string that fails isStringLegal leaves its widget untouched.
		// For the projection boxes any value other than "1" clears the box, and curtain values
		// "0", "1" and "2" select stop, up and down.
		if (ToastUtils.isStringLegal(deviceLocation.getLock())) {
			if (deviceLocation.getLock().equals("1")) {
				cbElectronicLock.setChecked(true);
			} else if (deviceLocation.getLock().equals("0")) {
				cbElectronicLock.setChecked(false);	
			}
		}

		if (ToastUtils.isStringLegal(deviceLocation.getTouYing1())) {
			if (deviceLocation.getTouYing1().equals("1")) {
				cbProjection1.setChecked(true);
			} else if (deviceLocation.getTouYing1().equals("2")) {
				cbProjection1.setChecked(false);
			} else {
				cbProjection1.setChecked(false);
			}
		}
		if (ToastUtils.isStringLegal(deviceLocation.getTouYing2())) {
			if (deviceLocation.getTouYing2().equals("1")) {
				cbProjection2.setChecked(true);
			} else if (deviceLocation.getTouYing2().equals("2")) {
				cbProjection2.setChecked(false);
			} else {
				cbProjection2.setChecked(false);
			}
		}
		if (ToastUtils.isStringLegal(deviceLocation.getPowerStatus())) {
			if (deviceLocation.getPowerStatus().equals("1")) {
				cbPowerBox.setChecked(true);
			} else if (deviceLocation.getPowerStatus().equals("0")) {
				cbPowerBox.setChecked(false);
			}
		}
		if (ToastUtils.isStringLegal(deviceLocation.getMuBu1())) {
			if (deviceLocation.getMuBu1().equals("0")) {
				rbCurtainStop1.setChecked(true);
			} else if (deviceLocation.getMuBu1().equals("1")) {
				rbCurtainUp1.setChecked(true);
			} else if (deviceLocation.getMuBu1().equals("2")) {
				rbCurtainDown1.setChecked(true);
			}
		}
		if (ToastUtils.isStringLegal(deviceLocation.getMuBu2())) {
			if (deviceLocation.getMuBu2().equals("0")) {
				rbCurtainStop2.setChecked(true);
			} else if (deviceLocation.getMuBu2().equals("1")) {
				rbCurtainUp2.setChecked(true);
			} else if (deviceLocation.getMuBu2().equals("2")) {
				rbCurtainDown2.setChecked(true);
			}
		}
		// The stream URLs are requested last, after all local states are set.
		loadClassMedia(deviceLocation.getId());
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each button maps to one (operation, device) pair. The curtains use operations 1, 2 and 3
		// for up, stop and down as labelled, and the input sources share device code 8 with
		// operations 1, 2, 3, 4 or 6.
		switch (v.getId()) {
		case R.id.tv_class_on:// 上课
			sendControlCommand("1", "10", roomIp, roomPort);
			break;
		case R.id.tv_class_over:// 下课
			sendControlCommand("2", "10", roomIp, roomPort);
			break;
		case R.id.rb_curtain_up1:// 幕布1上
			sendControlCommand("1", "7", roomIp, roomPort);
			break;
		case R.id.rb_curtain_up2:// 幕布2上
			sendControlCommand("1", "13", roomIp, roomPort);
			break;
		case R.id.rb_curtain_down1:// 幕布1下
			sendControlCommand("3", "7", roomIp, roomPort);
			break;
		case R.id.rb_curtain_down2:// 幕布2下
			sendControlCommand("3", "13", roomIp, roomPort);
			break;
		case R.id.rb_curtain_stop1:// 幕布1停
			sendControlCommand("2", "7", roomIp, roomPort);
			break;
		case R.id.rb_curtain_stop2:// 幕布2停
			sendControlCommand("2", "13", roomIp, roomPort);
			break;
		case R.id.rb_teach_mode:// 讲课模式
			sendControlCommand("1", "11", roomIp, roomPort);
			// Mode buttons also recolour so only the chosen mode is green; the colour changes at
			// once, before the command's reply arrives.
			rbTeachMode.setTextColor(getResources().getColor(R.color.green_15A260));
			rbGroupMode.setTextColor(getResources().getColor(R.color.black));
			rbRemoteInteractiveMode.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rb_gourp_mode:// 分组模式
			sendControlCommand("2", "11", roomIp, roomPort);
			rbTeachMode.setTextColor(getResources().getColor(R.color.black));
			rbGroupMode.setTextColor(getResources().getColor(R.color.green_15A260));
			rbRemoteInteractiveMode.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rb_remote_interactive_mode:// 远程双向模式
			sendControlCommand("3", "11", roomIp, roomPort);
			rbTeachMode.setTextColor(getResources().getColor(R.color.black));
			rbGroupMode.setTextColor(getResources().getColor(R.color.black));
			rbRemoteInteractiveMode.setTextColor(getResources().getColor(R.color.green_15A260));
			break;
		case R.id.rb_notebook_HDMI:// 笔记本HDMI
			sendControlCommand("1", "8", roomIp, roomPort);
			break;
		case R.id.rb_notebook_VGA:// 笔记本VGA
			sendControlCommand("2", "8", roomIp, roomPort);
			break;
		case R.id.rb_desktop_hdmi:// 桌面pc hdmi
			sendControlCommand("6", "8", roomIp, roomPort);
			break;
		case R.id.rb_teach_gateway:// 教学网关
			sendControlCommand("4", "8", roomIp, roomPort);
			break;
		case R.id.rb_desktop_vga:// 桌面pc vga
			sendControlCommand("3", "8", roomIp, roomPort);
			break;
		case R.id.tv_courseware:
			// Switching only when the type changes keeps a repeated tap from restarting the same
			// stream. Render type 2 is set on the view before the new path is loaded.
			if (currentPlayType != 3) {
				videoView.setRender(2);
				tvTeacher.setTextColor(Color.WHITE);
				tvStudent.setTextColor(Color.WHITE);
				tvCourseware.setTextColor(Color.BLUE);
				playVideo(classMedia.getCourseware_url());
				currentPlayType = 3;
			}
			break;
		case R.id.tv_student:
			if (currentPlayType != 2) {
				videoView.setRender(2);
				tvTeacher.setTextColor(Color.WHITE);
				tvStudent.setTextColor(Color.BLUE);
				tvCourseware.setTextColor(Color.WHITE);
				playVideo(classMedia.getStudent_url());
				currentPlayType = 2;
			}
			break;
		case R.id.tv_teacher:
			if (currentPlayType != 1) {
				videoView.setRender(2);
				currentPlayType = 1;// 当前播放的模式 1老师 2学生 3课件
				playVideo(classMedia.getTeacher_url());
				tvTeacher.setTextColor(Color.BLUE);
				tvStudent.setTextColor(Color.WHITE);
				tvCourseware.setTextColor(Color.WHITE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Read before the layout is set, so the device is available to every init step that
		// follows.
		deviceLocation = (DeviceLocationData) this.getIntent().getSerializableExtra("deviceinfo");
		setContentView(R.layout.activity_class_device);
		// Order matters: widgets are found first, states are copied before any listeners exist so
		// restoring them sends nothing, and the title bar needs the device name.
		initView();
		loadDeviceState();
		bindClickListeners();
		initTitleBar();

		//延迟发消息
		Message message = new Message();
		message.what = reserveMsgCode5;
		// Hides the play-type panel three seconds after start, using the same message code as the
		// touch listener.
		messageHandler.sendMessageDelayed(message, 3000L);//延迟3秒处理
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != videoView) {
			// Stops and releases the player, then nulls the field so later playVideo calls skip
			// it. native_profileEnd closes the profiling begun in initView.
			videoView.stopPlayback();
			videoView.release(true);
		}
		videoView = null;
		IjkMediaPlayer.native_profileEnd();
	}
}
