/*
 * Shows one of three live video feeds (teacher, student, courseware) from a relay host, each on
 * its own SurfaceView, with a tab strip to switch feeds, a fullscreen toggle, auto-hiding controls
 * and an evaluation button. onCreate reads the relay address and numbered ZFLiveUrl entries from
 * the intent, initViews turns them into one protocol string per feed via buildProtocolUrl, and
 * then the teacher feed starts. Every play method stops the decoders on all three surfaces, sets
 * the SDK's static NetWork.mRunning and Decoder.flag fields, and starts one decoder on a worker
 * thread after 500 ms. onPause stops every decoder and onResume restarts the visible pane.
 * readIntentExtras and the content extra must come before initViews, because URL building and
 * button labels read them.
 */
package com.talsarel.school.teacher.home.questionnaire.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.drasalin.sdk.NetDecode;
import com.drasalin.sdk.decoder.Decoder;
import com.drasalin.sdk.net.NetWork;

import java.util.ArrayList;

/**
 * Acts as the click listener for the three feed tabs and the evaluate button. The
 * SurfaceHolder.Callback and OnBufferingUpdateListener methods at the end have empty bodies.
 */
public class TeaPlay_ZF_Activity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

	private final static int MSG_CHECK_FLAG = 7;

	/**
	 * cancelDelayedReset removes any pending message with this code before scheduleReset queues a
	 * new one, so at most one is pending at a time.
	 */
	private final static int MSG_DELAYED_RESET = 9;

	private SurfaceView teacherSurface;
	private SurfaceView studentSurface;
	private SurfaceView coursewareSurface;
	private LinearLayout playTypeLayout;// 播放类型布局
	private RelativeLayout menuLayout;// 全屏播放控制布局
	private RelativeLayout bottomLayout;// 评价
	private TextView teacherTab;// 老师视频
	private TextView studentTab;// 学生视频
	private TextView coursewareTab;// 课件视频
	private ImageView fullscreenButton;// 全屏按钮

	/**
	 * 评价状态
	 */
	private String resultMessage;
	private Button evaluateButton;// 评价按钮
	private PingJiaContent pingJiaContent;
	private TitleNavBarView titleBar;

	/**
	 * 中份的ip地址，由intent传进来
	 */
	private String zfIp;

	/**
	 * 中份的所有直播地址
	 */
	private ArrayList<ZFLiveUrl> liveUrls = new ArrayList<ZFLiveUrl>(2);

	/**
	 * 当前使用的直播地址
	 */
	private ZFLiveUrl currentUrl;

	/**
	 * 直播老师视频地址
	 */
	private String teacherUrl = "";

	/**
	 * 直播学生视频地址
	 */
	private String studentUrl;

	/**
	 * 直播课件视频地址
	 */
	private String coursewareUrl = "";

	/**
	 * Hides only menuLayout, while MSG_HIDE_CONTROLS hides both the tab strip and the menu. Both
	 * codes share uiHandler with 7 and 9, so all four values must stay distinct.
	 */
	private final int MSG_HIDE_MENU = 1;

	private final int MSG_HIDE_CONTROLS = 2;

	private boolean isStreamActive = true;

	/**
	 * Starts true and is flipped after each tap on the fullscreen button. The touch listeners and
	 * the fullscreen toggle branch on it.
	 */
	private boolean isPortrait = true;

	// Set in onPause, so onResume restarts the stream only after a stop.
	private boolean decodeStopped;

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread. handleMessage therefore runs where view visibility may be changed.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_CONTROLS:// 隐藏控件和菜单
				playTypeLayout.setVisibility(View.INVISIBLE);
				menuLayout.setVisibility(View.INVISIBLE);
				break;

			case MSG_HIDE_MENU:// 隐藏菜单
				menuLayout.setVisibility(View.INVISIBLE);
				break;

			case MSG_CHECK_FLAG:
				boolean running = isStreamActive;
				break;
			}
		}
	};

	/**
	 * Requires pingJiaContent and liveUrls to be filled first, because it reads status_time for
	 * the button label and builds the feed URLs from liveUrls.
	 */
	private void initViews() {
		coursewareTab = (TextView) findViewById(R.id.tv_courseware);
		studentTab = (TextView) findViewById(R.id.tv_student);
		teacherTab = (TextView) findViewById(R.id.tv_teacher);
		playTypeLayout = (LinearLayout) findViewById(R.id.ll_playtype);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_relativeLayout);
		fullscreenButton = (ImageView) findViewById(R.id.qpflag);
		teacherSurface = (SurfaceView) findViewById(R.id.video1);
		studentSurface = (SurfaceView) findViewById(R.id.video2);
		coursewareSurface = (SurfaceView) findViewById(R.id.video3);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_pingjia);
		evaluateButton = (Button) findViewById(R.id.b_pingjia);

		/**
		 * 老师，学生、课件视频切换的监听
		 */
		coursewareTab.setOnClickListener(this);
		studentTab.setOnClickListener(this);
		teacherTab.setOnClickListener(this);
		evaluateButton.setOnClickListener(this);

		/**
		 * 默认是主屏播放老师
		 */
		teacherTab.setTextColor(Color.BLUE);
		// The tab of the feed being played is made unclickable, so tapping it cannot restart the
		// same stream. onClick re-enables the other two tabs.
		teacherTab.setClickable(false);

		// A status_time of "2" gives the evaluate label and "3" gives the details label. Any other
		// value keeps the text from the layout.
		if (pingJiaContent.getStatus_time().equals("2")) {
			evaluateButton.setText("评价");
		} else if (pingJiaContent.getStatus_time().equals("3")) {
			evaluateButton.setText("详情");
		}

		// The hide timers depend on the layout's initial visibility. Each visible part is
		// scheduled to hide after 3 seconds.
		if (playTypeLayout.getVisibility() == View.VISIBLE) {
			Message msg = new Message();
			msg.what = MSG_HIDE_MENU;
			uiHandler.sendMessageDelayed(msg, 3000);
		}
		if (menuLayout.getVisibility() == View.VISIBLE) {
			Message msg = new Message();
			msg.what = MSG_HIDE_CONTROLS;
			uiHandler.sendMessageDelayed(msg, 3000);
		}

		// Each entry is sorted by video_type_id ("1" student, "2" teacher, "3" courseware), and
		// other ids are ignored. A later entry of the same type overwrites an earlier one.
		// currentUrl is left at the last entry, and its transport port is what every play method
		// uses. Example: entries [type 2, type 3] give teacherUrl from the first, coursewareUrl
		// from the second, and currentUrl is the second. With no type "1" entry, studentUrl stays
		// null.
		int sizeLiveUrls = liveUrls.size();
		for (int i = 0; i < sizeLiveUrls; i++) {
			currentUrl = liveUrls.get(i);
			String video_type_id = currentUrl.video_type_id;
			if (video_type_id.equals("2")) {
				// 老师视频地址
				teacherUrl = buildProtocolUrl(zfIp, video_type_id, currentUrl);
			} else if (video_type_id.equals("3")) {
				// 课件视频地址
				coursewareUrl = buildProtocolUrl(zfIp, video_type_id, currentUrl);
			} else if (video_type_id.equals("1")) {
				// 学生视频地址
				studentUrl = buildProtocolUrl(zfIp, video_type_id, currentUrl);
			}
		}

	}

	/**
	 * Each tab case shows its own surface, hides the other two, and colours and locks the chosen
	 * tab. The teacher case starts its stream before updating the views, and the other two start
	 * it after; the decoder start is asynchronous either way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_teacher:
			playTeacherStream();
			teacherSurface.setVisibility(View.VISIBLE);
			studentSurface.setVisibility(View.INVISIBLE);
			coursewareSurface.setVisibility(View.INVISIBLE);
			teacherTab.setTextColor(Color.BLUE);
			studentTab.setTextColor(Color.WHITE);
			coursewareTab.setTextColor(Color.WHITE);

			teacherTab.setClickable(false);
			studentTab.setClickable(true);
			coursewareTab.setClickable(true);

			break;
		case R.id.tv_student:
			teacherSurface.setVisibility(View.INVISIBLE);
			studentSurface.setVisibility(View.VISIBLE);
			coursewareSurface.setVisibility(View.INVISIBLE);
			teacherTab.setTextColor(Color.WHITE);
			studentTab.setTextColor(Color.BLUE);
			coursewareTab.setTextColor(Color.WHITE);

			teacherTab.setClickable(true);
			studentTab.setClickable(false);
			coursewareTab.setClickable(true);

			playStudentStream();
			break;
		case R.id.tv_courseware:
			teacherSurface.setVisibility(View.INVISIBLE);
			studentSurface.setVisibility(View.INVISIBLE);
			coursewareSurface.setVisibility(View.VISIBLE);
			teacherTab.setTextColor(Color.WHITE);
			studentTab.setTextColor(Color.WHITE);
			coursewareTab.setTextColor(Color.BLUE);

			teacherTab.setClickable(true);
			studentTab.setClickable(true);
			coursewareTab.setClickable(false);

			playCoursewareStream();
			break;
		case R.id.b_pingjia:
			// Status "2" opens the result screen with request code 1 so that onActivityResult can
			// relabel the title button. Status "3" opens it without a result, but only when
			// resultMessage differs from the ended text. Other statuses do nothing.
			if (pingJiaContent.getStatus_time().equals("2")) {
				Intent intent = new Intent(context, PingJiaResultActivity.class);
				intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
				intent.putExtra("message", resultMessage);
				intent.putExtra("status_time", pingJiaContent.getStatus_time());
				startActivityForResult(intent, 1);
			} else if (pingJiaContent.getStatus_time().equals("3")
					&& !resultMessage.equals("已结束")) {
				Intent intent = new Intent(context, PingJiaResultActivity.class);
				intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
				intent.putExtra("status_time", pingJiaContent.getStatus_time());
				intent.putExtra("message", resultMessage);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 播放老师直播视频流
	 */
	private void playTeacherStream() {
		// When there is no URL, a toast is shown and the method returns before anything is
		// stopped, so the feed already playing keeps running.
		if (TextUtils.isEmpty(teacherUrl)) {
			ToastUtils.showCustomTextToast(context, "老师视频地址不存在");
			return;
		}
		// All three surfaces are stopped, not just the visible one, so only the newly chosen feed
		// decodes afterwards.
		NetDecode.StopNetDecode(teacherSurface);
		NetDecode.StopNetDecode(studentSurface);
		NetDecode.StopNetDecode(coursewareSurface);
		// These are static SDK fields, so setting them affects every surface and any other SDK
		// user in the process, not only this stream.
		NetWork.mRunning = true;
		Decoder.flag = true;
		// The 500 ms wait runs on a new thread, so the UI thread is not blocked. If the sleep is
		// interrupted, the stack trace is printed and the start still goes ahead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The port comes from currentUrl, the last entry read in initViews, not from the
				// teacher entry. A non-numeric port throws NumberFormatException on this worker
				// thread.
				NetDecode.InitNetDecode(teacherSurface, zfIp, Integer.parseInt(currentUrl.getTransPort()), teacherUrl);
			}
		}).start();
	}

	/**
	 * 播放学生直播视频流
	 */
	private void playStudentStream() {
		// studentUrl has no initial value, so it is null when no student entry was read;
		// TextUtils.isEmpty counts null as empty and shows the toast.
		if (TextUtils.isEmpty(studentUrl)) {
			ToastUtils.showCustomTextToast(context, "学生视频地址不存在");
			return;
		}
		NetDecode.StopNetDecode(teacherSurface);
		NetDecode.StopNetDecode(studentSurface);
		NetDecode.StopNetDecode(coursewareSurface);
		NetWork.mRunning = true;
		Decoder.flag = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NetDecode.InitNetDecode(studentSurface, zfIp, Integer.parseInt(currentUrl.getTransPort()), studentUrl);
			}
		}).start();

	}

	/**
	 * 播放课件直播视频流
	 */
	private void playCoursewareStream() {
		// Follows the same stop, set flags and delayed start sequence as the teacher and student
		// methods, applied to the courseware surface and coursewareUrl.
		if (TextUtils.isEmpty(coursewareUrl)) {
			ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
			return;
		}
		NetDecode.StopNetDecode(teacherSurface);
		NetDecode.StopNetDecode(studentSurface);
		NetDecode.StopNetDecode(coursewareSurface);
		NetWork.mRunning = true;
		Decoder.flag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				NetDecode.InitNetDecode(coursewareSurface, zfIp, Integer.parseInt(currentUrl.getTransPort()),
						coursewareUrl);
			}
		}).start();
	}

	private void cancelHideControls() {
		uiHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	private void cancelDelayedReset() {
		if (uiHandler.hasMessages(MSG_DELAYED_RESET)) {
			uiHandler.removeMessages(MSG_DELAYED_RESET);
		}
	}

	private void cancelHideMenu() {
		uiHandler.removeMessages(MSG_HIDE_MENU);
	}

	/**
	 * Repeated calls within 100 ms keep pushing the message back, so only the last call's message
	 * is delivered.
	 */
	private void scheduleReset() {
		cancelDelayedReset();
		uiHandler.sendEmptyMessageDelayed(MSG_DELAYED_RESET, 100);
	}

	/**
	 * 全屏播放和触摸的监听
	 */
	private void initTouchListeners() {

		// Entering fullscreen hides the title and evaluation bars, shows the tabs and menu,
		// switches to landscape and cancels a pending menu hide. Leaving it restores portrait and
		// all bars, then clears both hide timers and reschedules both for 5 seconds.
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPortrait) {

					titleBar.setVisibility(View.GONE);
					playTypeLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
					menuLayout.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					cancelHideMenu();
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					playTypeLayout.setVisibility(View.VISIBLE);
					menuLayout.setVisibility(View.VISIBLE);
					titleBar.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					cancelHideControls();
					cancelHideMenu();
					uiHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
					uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
				}
				// The flag flips only after the branch has run, so the next tap takes the other
				// branch.
				isPortrait = !isPortrait;
			}
		});
		// Both orientation branches behave the same. If the menu is showing, the 5-second hide
		// timer restarts. Otherwise the tabs and menu are shown and a hide is scheduled. The
		// listener fires for every MotionEvent (down, each move, up), so a drag keeps pushing the
		// hide back.
		teacherSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isPortrait) {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}

				} else {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}
				}
				// Returning false leaves the event unconsumed, so the view's other handling still
				// receives it.
				return false;
			}
		});
		// Same show-and-restart-timer behaviour as the teacher surface listener.
		studentSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isPortrait) {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}

				} else {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}
				}
				return false;
			}
		});
		// Same show-and-restart-timer behaviour as the teacher surface listener.
		coursewareSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (isPortrait) {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}

				} else {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						uiHandler.removeMessages(MSG_HIDE_CONTROLS);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					} else {
						playTypeLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = MSG_HIDE_CONTROLS;
						uiHandler.sendMessageDelayed(msg, 5000);
					}
				}
				return false;
			}
		});

	}

	private void initTitleBar() {
		titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleBar.setMessage("直播");
		// Cancelling hands resultMessage back with RESULT_OK, the same result the back key
		// produces in onKeyDown.
		titleBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("message", resultMessage);
				setResult(RESULT_OK, intent); // 返回结果代码
				finish();
			}
		});
		// The OK button is hidden only for status "1" and shown for every other status.
		if (pingJiaContent.getStatus_time().equals("1")) {
			titleBar.setOkButtonVisibility(View.GONE);
		} else {
			titleBar.setOkButtonVisibility(View.VISIBLE);
		}

		// Labelled with the current resultMessage, which may be null when the intent had no
		// message extra. Its click logic matches the evaluate button in onClick.
		titleBar.setOkButton(resultMessage, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pingJiaContent.getStatus_time().equals("2")) {

					Intent intent = new Intent(context, PingJiaResultActivity.class);
					intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
					intent.putExtra("message", resultMessage);
					intent.putExtra("status_time", pingJiaContent.getStatus_time());
					startActivityForResult(intent, 1);

				} else if (pingJiaContent.getStatus_time().equals("3")
						&& !resultMessage.equals("已结束")) {

					Intent intent = new Intent(context, PingJiaResultActivity.class);
					intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
					intent.putExtra("status_time", pingJiaContent.getStatus_time());
					intent.putExtra("message", resultMessage);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 组装播放的地址
	 * 
	 * @param transIp
	 *            服务器地址，这里是中份的地址
	 * @param videoTypeId
	 *            当前播放的视频类型id：1:学生视频，2:老师视频，3:课件视频
	 * @param currentUrl
	 *            当前使用的直播地址
	 * @return
	 */
	private String buildProtocolUrl(String transIp, String videoTypeId, ZFLiveUrl currentUrl) {
		// Picks the device address getter by feed type. An unknown type leaves this as an empty
		// string, and the empty value still goes into the URL.
		String devicePort = "";
		if (videoTypeId.equals("1")) {// 学生
			devicePort = currentUrl.getStu_ip();
		} else if (videoTypeId.equals("2")) {// 老师
			devicePort = currentUrl.getTea_ip();
		} else if (videoTypeId.equals("3")) {// 课件
			devicePort = currentUrl.getVga_ip();
		}
		// Label and value pairs are joined with ':' in a fixed order, and the channel is always 1.
		// Example: type "2" puts getTea_ip() after the DeviceIP label, and every other field comes
		// from the same entry whatever the type.
		String liveUrl = "PxTransLiveProtocol:TransIP:" + transIp + ":" + "TransPort:" + currentUrl.getTransPort() + ":"
				+ "DeviceIP:" + devicePort + ":" + "DevicePort:" + currentUrl.getDevicePort() + ":" + "DeviceChannel:1"
				+ ":" + "DeviceCompany:" + currentUrl.getDeviceCompany() + ":" + "DeviceType:"
				+ currentUrl.getDeviceType() + ":" + "User:" + currentUrl.getDevcieUsername() + ":" + "Psd:"
				+ currentUrl.getDevicePwd() + ":" + "EncryptionMode:" + currentUrl.getEncryptionMode();
		return liveUrl;
	}

	/**
	 * 从bundle中读取数据
	 */
	private void readIntentExtras() {
		// Entries are stored under the keys "0", "1", and so on. The loop bound is the bundle's
		// total key count, which also counts zfip, message and content. With those three plus "0"
		// and "1", size is 5: keys "0" through "4" are checked and two entries are added, in index
		// order.
		Bundle bundle = getIntent().getExtras();
		this.zfIp = bundle.getString("zfip");
		// Cleared first, so a second call never leaves duplicate entries in the list.
		this.liveUrls.clear();
		int bundleSize = bundle.size();
		for (int i = 0; i < bundleSize; i++) {
			String k = String.valueOf(i);
			if (bundle.containsKey(k)) {
				ZFLiveUrl liveUrl = (ZFLiveUrl) bundle.get(k);
				liveUrls.add(liveUrl);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_zf_video);
		// Null when the caller sent no message extra; the evaluate paths compare against it with
		// equals.
		resultMessage = getIntent().getStringExtra("message");
		if (getIntent().getExtras() != null) {
			pingJiaContent = (PingJiaContent) getIntent().getSerializableExtra("content");
		}

		// Extras are read before initViews, which builds the URLs, and initTitleBar runs before
		// initTouchListeners, whose fullscreen handler uses titleBar.
		readIntentExtras();
		initViews();
		initTitleBar();
		initTouchListeners();

		// Starts the teacher feed, matching the teacher tab already marked as selected in
		// initViews.
		playTeacherStream();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); // 调用父activity的方法
		// Only request code 1 with RESULT_OK and non-null data is handled. The title button is
		// relabelled with the returned message and gets a new listener. In that listener, status
		// "3" opens the details screen without checking the ended text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					resultMessage = data.getStringExtra("message");
					titleBar.setOkButton(resultMessage, -1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pingJiaContent.getStatus_time().equals("2")) {
								Intent intent = new Intent(context, PingJiaResultActivity.class);
								intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
								intent.putExtra("message", resultMessage);
								intent.putExtra("status_time", pingJiaContent.getStatus_time());
								startActivityForResult(intent, 1);
							} else if (pingJiaContent.getStatus_time().equals("3")) {
								Intent intent = new Intent(context, PingJiaResultActivity.class);
								intent.putExtra("eDetailId", pingJiaContent.geteDetailId());
								intent.putExtra("status_time", pingJiaContent.getStatus_time());
								intent.putExtra("message", resultMessage);
								startActivity(intent);
							}
						}
					});
				}
				break;

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message, so no delayed hide touches views after the
		// activity is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns resultMessage with RESULT_OK and finishes. The key is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.putExtra("message", resultMessage);
			setResult(RESULT_OK, intent); // 返回结果代码
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stream stopped in onPause starts again on the pane that is shown.
		if (decodeStopped) {
			decodeStopped = false;
			// Visibility decides which feed resumes. The student pane is checked first, then
			// courseware, and teacher is used otherwise.
			if (studentSurface.getVisibility() == View.VISIBLE) {
				playStudentStream();
			} else if (coursewareSurface.getVisibility() == View.VISIBLE) {
				playCoursewareStream();
			} else {
				playTeacherStream();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		// Stops all three surfaces whichever one was playing, so nothing decodes while the
		// activity is paused.
		NetDecode.StopNetDecode(teacherSurface);
		NetDecode.StopNetDecode(studentSurface);
		NetDecode.StopNetDecode(coursewareSurface);
		decodeStopped = true;
	}

	/**
	 * These four callbacks have empty bodies and do no work on surface or buffering events.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {

	}

}
