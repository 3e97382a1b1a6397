/*
 * Plays one of three live video streams (teacher, student or VGA screen), whose URLs come from a
 * serialized "liveurl" intent extra, above a chat list for one course schedule. Chat messages come
 * from three sources: a background read of stored messages, broadcasts carrying parcelable lists,
 * and the server reply after a text or voice message is sent. Each source appends to the shared
 * messages list and then sends what=1 to uiHandler, which builds or refreshes the adapter.
 * onCreate reads the extras first, then wires views, starts the teacher stream and binds the chat
 * service. The receiver registered there is undone in onDestroy.
 */
package com.talsarel.school.modules.course.item;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.database.LiveChatMessageDbHelper;
import com.talsarel.school.entitys.BuildCourseLiveUrl;
import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.LiveChatAdapter;
import com.talsarel.school.modules.course.request.TalkVoiceUploadRequest;
import com.talsarel.school.service.LiveChatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
 * The recording base class calls onRecordFinished with each finished voice clip; the six views
 * registered in setClickListeners all share onClick.
 */
public class BuildCourseLiveActivity extends BaseRecordActivity implements View.OnClickListener{

	private IjkVideoView videoView;
	private ImageView fuIv;
	private RelativeLayout vidioRl;
	private TitleNavBarView titleNavBar;
	private LinearLayout controlLl;
	private LinearLayout chatLl;
	private ListView listview;
	private TextView teaTv;
	private TextView stuTv;
	private TextView vgaTv;
	
	// 设备topbar
	private void setTopbar(){
		// Runs from initView after onCreate has read coursename, so the bar shows the course name;
		// the cancel button just finishes the activity.
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage(coursename);
		titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleNavBar.setOkButtonVisibility(View.INVISIBLE);
	}
	
	/**
	 * Must run before setClickListeners and playback, since both use the fields found here.
	 */
	private void initView() {
		setTopbar();
		teaTv = (TextView) findViewById(R.id.tea_tv);
		stuTv = (TextView) findViewById(R.id.stu_tv);
		vgaTv = (TextView) findViewById(R.id.vga_tv);
		videoView = (IjkVideoView) findViewById(R.id.surfaceview);
		videoView.setDrawingCacheEnabled(false);
		fuIv = (ImageView) findViewById(R.id.full_iv);
		vidioRl = (RelativeLayout) findViewById(R.id.video_rl);
		listview = (ListView) findViewById(R.id.chat_listview);
		controlLl = (LinearLayout) findViewById(R.id.control_ll);
		chatLl = (LinearLayout) findViewById(R.id.chat_ll);
		// 音频
		audioIv = (ImageView) findViewById(R.id.audio_btn);
		editText = (EditText) findViewById(R.id.content_et);
		sendBtn = (Button) findViewById(R.id.send_btn);
		
		
		
		audio = (TextView) findViewById(R.id.audio_tv);
		customDialogView(audio);
		
		// Starts with the teacher tab highlighted to match currentRole "tea" and the playTeaStream
		// call in onCreate.
		teaTv.setBackgroundColor(getResources().getColor(R.color.text_color_aboutqxkt));
		teaTv.setTextColor(getResources().getColor(R.color.white));
		stuTv.setBackgroundColor(getResources().getColor(R.color.white));
		stuTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
		vgaTv.setBackgroundColor(getResources().getColor(R.color.white));
		vgaTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
		
	}
	
	/**
	 * True while in portrait layout; toggleFullscreen reads it and then flips it, so the first tap
	 * goes full screen and sets it false.
	 */
	private boolean flag = true;
	/**
	 * The three stream paths stay empty until onCreate copies them from liveUrl.
	 */
	private String teavideoPath = "";
	private String stuvideoPath = "";
	private String vgavideoPath = "";
	/**
	 * The binder is cast to LiveChatBinder, so the service must run in this process; once
	 * connected it asks the service to update messages for this user and schedule. Disconnect does
	 * nothing, so chatService keeps its last reference.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LiveChatService.LiveChatBinder binder = (LiveChatService.LiveChatBinder) service;
			chatService = binder.getService();

			chatService.updateMessage(AppContext.getCurrentUserId(), courseScheduleId);
		}
	};
	private String courseScheduleId = "";
	private LiveChatService chatService;
	/**
	 * Recomputed on every broadcast; uiHandler scrolls to the newest row only when it is true.
	 */
	private boolean autoScroll = true;
	/**
	 * Action the receiver filters on; its extras must hold a "message_list" parcelable list.
	 */
	public static final String MESSAGE_ACTION = "com.messageupdate.action";
	private LiveMessageReceiver receiver;

	// 加载本地
	private void loadLocalMessages() {
		// Reads the database off the main thread, then posts the append back to it, so messages is
		// only changed on the UI thread. The append happens whenever the read finishes, so stored
		// messages can land after ones a broadcast already delivered.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<BuildLiveMessage> loaded = LiveChatMessageDbHelper.getInstance(context).listMessages();
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						messages.addAll(loaded);
						uiHandler.sendEmptyMessage(1);
					}
				});
			}
		}).start();
		
	}

	/**
	 * Also takes "stu"; onClick compares against it so tapping the tab already playing does not
	 * restart its stream.
	 */
	private String currentRole="tea";//tea表示老师视频  vga表示VGA视频
	private void playTeaStream() {
		// The info listener is attached after start() and replaces the one from the previous
		// stream. Info code 10001 turns sound on through setVolume(true), and every info event
		// returns true. The error listener returns false for every error.
		videoView.setRender(2);
		videoView.setVideoPath(teavideoPath);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoView.start();
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {

				if (what == 10001 && videoView != null) {
					videoView.setVolume(true);
				}

				return true;
			}
		});
	}
	
	/**
	 * Same steps as playTeaStream with the student URL; the three play methods differ only in the
	 * path they load.
	 */
	private void playStuStream() {
		videoView.setRender(2);
		videoView.setVideoPath(stuvideoPath);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoView.start();
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {

				if (what == 10001 && videoView != null) {
					videoView.setVolume(true);
				}

				return true;
			}
		});
	}
	
	/**
	 * Same steps again with the VGA URL.
	 */
	private void playVgaStream() {
		videoView.setRender(2);
		videoView.setVideoPath(vgavideoPath);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoView.start();
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {

				if (what == 10001 && videoView != null) {
					videoView.setVolume(true);
				}

				return true;
			}
		});
	}

	private String coursename;
	private String teacher_name;
	/**
	 * onCreate reads its three URLs without a null check, so the launching intent must carry
	 * "liveurl".
	 */
	private BuildCourseLiveUrl liveUrl;
	/**
	 * Fills the parent in both directions; applied to the video area when entering full screen.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Decides autoScroll before appending: with 10 messages and row 9 as the last one visible, the
	 * user is at the bottom, so autoScroll becomes true and the list follows the new rows. With
	 * row 6 last visible it becomes false and the list stays put.
	 */
	class LiveMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			Bundle extras = new Bundle();
			extras = intent.getExtras();
			ArrayList<BuildLiveMessage> messages= extras.getParcelableArrayList("message_list");
			// 更改listview自动跳转到最后一行

			if (listview.getLastVisiblePosition() == BuildCourseLiveActivity.this.messages.size() - 1) {
				autoScroll = true;
			} else {
				autoScroll = false;
			}

			if (action.equals(MESSAGE_ACTION)) {
				BuildCourseLiveActivity.this.messages.addAll(messages);
				uiHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Portrait video height, 250dp converted to pixels with AppContext.scale; put back when
	 * leaving full screen.
	 */
	private LinearLayout.LayoutParams linearParams1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_course_live);
		
		//竖屏状态时直播高度
		linearParams1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(250.0F, AppContext.scale));
		
		
		// All four extras must be read before initView and playTeaStream, which use coursename and
		// the stream paths.
		coursename = getIntent().getStringExtra("coursename");
		liveUrl = (BuildCourseLiveUrl) getIntent().getSerializableExtra("liveurl");
		teacher_name = getIntent().getStringExtra("teacher_name");
		courseScheduleId = getIntent().getStringExtra("courseschedid");
		
		teavideoPath = liveUrl.getTea_ip();
		vgavideoPath = liveUrl.getVga_ip();
		stuvideoPath = liveUrl.getStu_ip();
		
		initView();
		
		setClickListeners();
		
		// 播放老师直播
		playTeaStream();
		// 读取本地消息记录
		loadLocalMessages();
		// 绑定服务
		bindChatService();
		// 注册广播
		receiver = new LiveMessageReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_ACTION);
		// Only senders holding the com.talsarel.school.messageupdate permission can deliver to this
		// receiver.
		registerReceiver(receiver, filter, "com.talsarel.school.messageupdate", null);
	}

	private void setClickListeners() {
		teaTv.setOnClickListener(this);
		stuTv.setOnClickListener(this);
		vgaTv.setOnClickListener(this);
		
		fuIv.setOnClickListener(this);
		
		audioIv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

	}

	/**
	 * Stops and releases the player, then nulls videoView so the info listeners' null check skips
	 * any later callback. unbindService and unregisterReceiver pair with bindChatService and the
	 * registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (videoView != null) {
			videoView.stopPlayback();
			videoView.release(true);
		}
		videoView = null;
		IjkMediaPlayer.native_profileEnd();

		unbindService(conn);
		unregisterReceiver(receiver);
	}

	@Override
	public void onError(int what) {
	}

	@Override
	public void onStateChanged(int state) {

	}

	// 切换成语音输入
	private ImageView audioIv;
	private TextView audio;
	private EditText editText;
	private Button sendBtn;
	/**
	 * "1" means a text message and "4" a voice message; the audio button switches between them.
	 */
	private String messageType = "1";
	private String messageContent = "";
	private File recordFile;
	private String recorderFilePath;
	/**
	 * Recorder sample length as a string for voice messages, empty for text.
	 */
	private String recordLength = "";

	private LiveChatAdapter chatAdapter;
	/**
	 * Created on the main thread, so its messages run there. what=1 builds the adapter on first
	 * use, later only notifies it, and scrolls to the last row when autoScroll is set. what=2
	 * shows msg.obj as a toast. what=3 clears the input and appends a server-returned message.
	 * chatAdapter stays null until the first what=1 arrives.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 加载消息成功
				if (chatAdapter == null) {
					chatAdapter = new LiveChatAdapter(context, messages, mRecorder);
					listview.setAdapter(chatAdapter);
				} else {
					chatAdapter.notifyDataSetChanged();
				}

				if (autoScroll) {
					// 代码插入listview到底部
					listview.setSelection(messages.size() - 1);// 设置listview选择的item
				}

				break;

			case 2:

				ToastUtils.showCustomTextToast(context, (String) msg.obj);// 发送消息失败
				break;
			case 3:// 发送消息成功
				editText.setText("");
				// Only the first pending message is appended: a reply with three items adds
				// items[0] alone.
				if (pendingMessages.size() > 0) {
					BuildLiveMessage msg1 = pendingMessages.get(0);
					messages.add(msg1);
					uiHandler.sendEmptyMessage(1);
				}
				break;
			}

		}
	};

	/**
	 * Refilled from each successful send reply and cleared at the start of every reply.
	 */
	private List<BuildLiveMessage> pendingMessages = new ArrayList<BuildLiveMessage>();
	/**
	 * Passed to LiveChatAdapter as its backing list, so every change here is followed by what=1 to
	 * refresh the view.
	 */
	private ArrayList<BuildLiveMessage> messages = new ArrayList<BuildLiveMessage>();

	// 发信息
	private void sendMessage(String user_id, String message_type, String content, String courseschedid, File file, String recordLength) {

		// Text and voice messages go out through the same upload request; for text, file is null
		// and recordLength empty.
		TalkVoiceUploadRequest talkVoiceUploadRequest = new TalkVoiceUploadRequest(user_id, message_type, content, courseschedid, file, recordLength);

		IResponseListener rListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse resp, BaseHttpRequest rawRequest, ControlRunnable controlRunnable) {
				PagedListResponse o = (PagedListResponse) resp;
				// A reply with null items leaves pendingMessages empty and sends nothing, so the
				// input is not cleared.
				pendingMessages.clear();

				List<BuildLiveMessage> msgs = o.items;
				if (msgs != null) {
					for (Object o1 : msgs) {
						pendingMessages.add((BuildLiveMessage) o1);
					}
					uiHandler.sendEmptyMessage(3);
				}
			}
		};

		IErrorListener eListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable arg2) {
				// A null ErrorResponse gives the user no feedback; otherwise a failure toast goes
				// through what=2.
				if (arg0 != null) {
					uiHandler.sendMessage(uiHandler.obtainMessage(2, "发送失败"));
				} 
			}
		};

		ClientSession.getInstance().asynGetResponse(talkVoiceUploadRequest, rListener, eListener, null);

	}

	private void bindChatService() {
		Intent service = new Intent(this, LiveChatService.class);
		// BIND_AUTO_CREATE starts the service if needed; conn then receives its binder.
		bindService(service, conn, Context.BIND_AUTO_CREATE);
	}
	
	// 点切换音频
	private void updateAudioButton(String type) {
		// "4" shows the voice label and hides the text field and send button; any other type shows
		// text input again.
		if ("4".equals(type)) {
			audioIv.setImageResource(R.drawable.add_note_key);
			audio.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
		} else {
			audioIv.setImageResource(R.drawable.add_note_record);
			audio.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void toggleFullscreen(){
		// Entering full screen hides everything but the video, forces landscape, sets the window
		// full-screen flag and stretches the video area. Leaving reverses each step and restores
		// the 250dp portrait height.
		if(flag){
			//全屏时头部没有
			titleNavBar.setVisibility(View.GONE);
			controlLl.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			chatLl.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			vidioRl.setLayoutParams(params);
		}else{
			titleNavBar.setVisibility(View.VISIBLE);
			controlLl.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
			chatLl.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			vidioRl.setLayoutParams(linearParams1);
		}
		flag = !flag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.tea_tv:
			 // Example: with currentRole "stu", tapping the teacher tab recolors the three tabs,
			 // plays the teacher stream and stores "tea"; a second tap does nothing.
			 if(!"tea".equals(currentRole)){
				 teaTv.setBackgroundColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 teaTv.setTextColor(getResources().getColor(R.color.white));
				 stuTv.setBackgroundColor(getResources().getColor(R.color.white));
				 stuTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 vgaTv.setBackgroundColor(getResources().getColor(R.color.white));
				 vgaTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 
				 playTeaStream();
				 currentRole="tea";
			 }
			break;
		case R.id.stu_tv:
			if(!"stu".equals(currentRole)){
				 stuTv.setBackgroundColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 stuTv.setTextColor(getResources().getColor(R.color.white));
				 teaTv.setBackgroundColor(getResources().getColor(R.color.white));
				 teaTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 vgaTv.setBackgroundColor(getResources().getColor(R.color.white));
				 vgaTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 
				 playStuStream();
				 currentRole="stu";
			 }
			break;
		case R.id.vga_tv:
			if(!"vga".equals(currentRole)){
				 vgaTv.setBackgroundColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 vgaTv.setTextColor(getResources().getColor(R.color.white));
				 stuTv.setBackgroundColor(getResources().getColor(R.color.white));
				 stuTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 teaTv.setBackgroundColor(getResources().getColor(R.color.white));
				 teaTv.setTextColor(getResources().getColor(R.color.text_color_aboutqxkt));
				 
				 playVgaStream();
				 currentRole="vga";
			 }
			break;
		case R.id.full_iv:
			toggleFullscreen();
			break;
			// 切换成音频的方式发送消息
		case R.id.audio_btn:
			// Flips between "1" and "4", then redraws the input row to match.
			if ("1".equals(messageType)) {
				messageType = "4";
			} else {
				messageType = "1";
			}
			updateAudioButton(messageType);
			break;
		case R.id.send_btn:// 发送文本信息
			// Input is trimmed, and file, length and type are reset to text so a previous voice
			// send cannot leak into this one. Input of only spaces trims to "" and shows the
			// please-enter-content toast instead.
			messageContent = editText.getText().toString().trim();
			recordFile = null;
			recordLength = "";
			messageType = "1";
			if(!"".equals(messageContent)){
				sendMessage(AppContext.getCurrentUserId(), messageType, messageContent, courseScheduleId, recordFile, recordLength);
			}else{
				ToastUtils.showCustomTextToast(context,getResString(R.string.PleaseEnterContent));
			}
				
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRecordFinished(AudioRecorder recorder) {
		// Sends the clip at once as type "4" with empty content; the length is the recorder's
		// sample length turned into a string.
		String recorderFile = recorder.getRecorderFile();
		recorderFilePath = recorderFile;
		recordFile = new File(recorderFile);
		messageType = "4";
		messageContent = "";
		recordLength = recorder.sampleLength() + "";
		sendMessage(AppContext.getCurrentUserId(), messageType, messageContent, courseScheduleId, recordFile, recordLength);

	}

	@Override
	public void onCompletion() {
		// Depends on chatAdapter, which exists only after the first what=1 message has been
		// handled.
		chatAdapter.resetImageView();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// removeViewImmediate removes the view synchronously; an exception is printed and ignored
		// so detaching carries on.
		if (windowManager != null && floatingView != null) {
			try {
				windowManager.removeViewImmediate(floatingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	private WindowManager windowManager;// 窗体管理者
	private View floatingView;
}
