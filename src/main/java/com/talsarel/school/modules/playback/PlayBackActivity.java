/*
 * Plays back a recorded lesson as two video streams, a primary (teacher) and a secondary
 * (courseware) one, each on its own SurfaceView with its own MediaPlayer. On creation it asks the
 * server for the stream URLs and then for a list of timed dots, shown as a horizontal picture
 * strip where a click seeks both players to that time. Network callbacks and background threads
 * reach the UI through one Handler, whose message codes drive toasts, time labels, menu hiding and
 * the dot list. Each stream starts only once its surface exists and the URL request has answered,
 * coordinated by urlAnswered and waitingStarts. Play, pause, the seek bar and dot jumps act on
 * both players with the same millisecond position, while back or a setup failure releases both
 * players and finishes the activity.
 */
package com.talsarel.school.modules.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.h.playback.PlaybackUrlRequest;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.playback.adapter.DotInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Listens for buffering updates from the teacher player only (registered in playStream(1)) and for
 * clicks on the play and pause buttons.
 */
public class PlayBackActivity extends BaseActivity implements OnBufferingUpdateListener, OnClickListener {
	private static final String TAG = "VodeoPlayActivity";
	private WaitDialog loadingDialog;
	private RelativeLayout menuLayout;
	private ImageView playButton;
	private ImageView pauseButton;
	/**
	 * Milliseconds. It is also set by a dot click (dot time × 1000) and reset to 0 when the
	 * teacher stream completes, and resumePlayback seeks both players to it.
	 */
	private int savedPosition; // 用于记住暂停时的位置
	private TextView beginTimeView;
	private TextView totalTimeView;
	private SeekBar progressBar;
	private FrameLayout topFrame;
	private FrameLayout bottomFrame;
	private LinearLayout bottomLayout;
	private LinearLayout qpLayout;
	private TextView qpFlagView;
	private TitleNavBarView titleNavBar;
	private String dotUrl;
	private String playbackUrl;
	private String courseId;
	private int mode=1;
	private final int teacherType=1;
	private final int coursewareType=2;

	private MediaPlayer teacherPlayer, coursewarePlayer;// 教师播放器和课件播放器
	private SurfaceView teacherSurface, coursewareSurface;// 布局中用于显示视频的SurfaceView
	/**
	 * Loop flag of the 500 ms progress thread started in onPrepared. Only releasePlayers clears
	 * it.
	 */
	private boolean playing = true;
	/**
	 * Stays aligned by position with dotIndexes because both are appended together in
	 * loadDotInfos. The item click relies on that when it uses one position for both lists.
	 */
	private List<DotInfo> dots=new ArrayList<DotInfo>();// 侧边的缩略信息列表
	
	private ArrayList<DotInfoIndex> dotIndexes=new ArrayList<DotInfoIndex>();// 侧边的缩略信息列表
	private int selectedIndex=0;
	private DotInfoAdapter dotAdapter;
	/**
	 * Null until a URL answer carries data. playStream reads both URLs from it on every call.
	 */
	private LiveUrl liveUrl; 
	// Set by message 6 once the URL request has answered, well or not. A surface's delayed start
	// that comes before that waits in waitingStarts and runs then.
	private boolean urlAnswered;
	private ArrayList<Runnable> waitingStarts = new ArrayList<Runnable>();
	private CustomHorizontalScrollViewInLesson scrollView;

	/**
	 * Overwritten from liveUrl on each playStream call. For branch 1 it may hold the courseware
	 * URL as a fallback.
	 */
	private String teacherUrl = "";// 教师视频路径
	private String coursewareUrl = "";// 课件视频路径
	/**
	 * Created anew on each dot jump. It is dismissed either by the back-key cancel or by the 2 s
	 * delayed runnable in jumpToTime.
	 */
	private WaitDialog seekDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_playback);
		Intent intent=getIntent();
		dotUrl=intent.getStringExtra("doturl");
		playbackUrl=intent.getStringExtra("palybackurl");
		courseId=intent.getStringExtra("courseID");
		// Views and listeners are bound before the request goes out, so the views and scrollView
		// used by handler messages 3, 4 and 6 already exist when the answers arrive.
		initData();
		bindViews();
		bindListeners();
		requestLiveUrl(playbackUrl,courseId);
		
	}
	
	
	/**
	 * 获取服务器返回的视频地址
	 */
	private void requestLiveUrl(String url, String classScheduleID) {
		PlaybackUrlRequest playbackUrlRequest = new PlaybackUrlRequest(url, classScheduleID);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseRequest,
					BaseHttpRequest baseResponse, ControlRunnable controlRunnable) {
				// The first parameter carries the response even though it is named baseRequest. It
				// is cast to ObjectResponse, whose data holds a LiveUrl.
				ObjectResponse response = (ObjectResponse) baseRequest;
				if (response.data != null) {
					liveUrl = ((LiveUrl) response.data);
					// Playback counts as missing only when both URLs are empty. A single URL is
					// enough, and the dot list is then requested with liveUrl's id.
					if (TextUtils.isEmpty(liveUrl.getTeacher_url())
							&& TextUtils.isEmpty(liveUrl.getCourseware_url())) {
						handler.sendMessage(handler.obtainMessage(
								3,
								getResString(R.string.PlaybackVideoAddressDoesNotExist)));
					} else {
						loadDotInfos();
					}
				} else {
					handler.sendMessage(handler.obtainMessage(
							3,
							getResString(R.string.PlaybackVideoAddressDoesNotExist)));
				}
				// Sent on every answer, after liveUrl has been assigned, so surface starts waiting
				// on message 6 see the URL when they run.
				handler.sendEmptyMessage(6);
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					// Error type 100005 shows the same missing-address text as an empty answer,
					// and any other type shows the server's description. A null errorResponse
					// shows nothing.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(
								3,
								getResString(R.string.PlaybackVideoAddressDoesNotExist)));
					} else {
						handler.sendMessage(handler.obtainMessage(
								3,
								errorResponse.getErrorDesc()));
					}

				}
				// Sent on errors too, so starts queued in waitingStarts still run. playStream's
				// catch then deals with the missing liveUrl.
				handler.sendEmptyMessage(6);
			}
		};
		(ClientSession.getInstance())
				.asynGetResponse(playbackUrlRequest, responseListener,
						errorListener);
	}
	
	/**
	 * Called only from the URL answer once liveUrl is set with at least one URL, because the
	 * request needs liveUrl.getId().
	 */
	private void loadDotInfos() {

		PicInfoRequest dotInfoListRequest = new PicInfoRequest(
				dotUrl, liveUrl.getId());
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse baseResponse,
					BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {

				PagedListResponse response = (PagedListResponse) baseResponse;
				List<DotInfo> tempList = (List<DotInfo>) response.items;
				// A null item list changes nothing and sends no message 4. Items are appended, not
				// replacing earlier ones, so a second answer would add its dots after the first.
				if (tempList!= null) {
					dots.addAll(tempList);
					buildDotIndexes(tempList);
					handler.sendEmptyMessage(4);
				}

			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
				if (errorResponse != null && errorResponse.getErrorType() == 100005) {
				}
			}
		};
		(ClientSession.getInstance())
				.asynGetResponse(dotInfoListRequest, responseListener,
						errorListener);
	}
	/**
	 * Builds one unselected DotInfoIndex per DotInfo, holding its picture, in the same order. For
	 * 3 dots it appends 3 entries, keeping index i of dotIndexes paired with index i of dots.
	 */
	private void buildDotIndexes(List<DotInfo> tempList) {
		for(int i=0;i<tempList.size();i++){
			DotInfoIndex d=new DotInfoIndex();
			d.selected=false;
			d.dotInfoWhich=tempList.get(i).getPic();
			dotIndexes.add(d);
		}

	}
	
	 {
		
		 // Created while the activity is constructed, so it is bound to the looper of the thread
		 // building it. Codes: 0 shows times from bundle keys "1" (total) and "2" (current); 1
		 // hides the menu; 2 hides the full-screen flag; 3 toasts msg.obj when present; 4 shows
		 // the dot list; 5 toasts msg.obj and needs it non-null; 6 marks the URL request answered
		 // and runs the surface starts that waited for it.
		 handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Both values are milliseconds, put into the bundle by the progress thread in
					// playStream(1).
					int total = msg.getData().getInt("1");
					int current = msg.getData().getInt("2");
					showTimes(current, total);
					break;
				case 1:
					menuLayout.setVisibility(View.INVISIBLE);
					break;
				case 2:
					qpFlagView.setVisibility(View.INVISIBLE);
					break;
				case 3:
					if (msg.obj != null) {
						ToastUtils.showCustomTextToast(context,
								msg.obj.toString());
					}
					break;
				case 4:
					// setupDotAdapter already notifies on later calls, so this second notify only
					// adds a refresh.
					setupDotAdapter();
					dotAdapter.notifyDataSetChanged();
					break;
				case 5:
					ToastUtils.showCustomTextToast(context,
							msg.obj.toString());
					break;
				case 6:
					urlAnswered = true;
					// Each queued runnable re-enters its own run() with urlAnswered now true, so
					// it calls playStream instead of queuing itself again. clear() then drops the
					// queue.
					for (Runnable start : waitingStarts) {
						start.run();
					}
					waitingStarts.clear();
					break;
				}

			}
		};
		
	}

	private void bindViews() {
		qpFlagView = (TextView) this.findViewById(R.id.course_qp_flag);
		scrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
		bottomLayout = (LinearLayout) this
				.findViewById(R.id.bottom_linearLayout);
		topFrame = (FrameLayout) this.findViewById(R.id.one_frameLayout);
		bottomFrame = (FrameLayout) this.findViewById(R.id.two_linearLayout_1);
		qpLayout = (LinearLayout) this.findViewById(R.id.qp_linearLayout);
		menuLayout = (RelativeLayout) this
				.findViewById(R.id.menu_relativeLayout);
		progressBar = (SeekBar) this.findViewById(R.id.bf_seekBar);
		totalTimeView = (TextView) this.findViewById(R.id.totalTime);
		beginTimeView = (TextView) this.findViewById(R.id.beginTime);
		playButton = (ImageView) this.findViewById(R.id.tv_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) this.findViewById(R.id.tv_pause);
		pauseButton.setOnClickListener(this);

		teacherSurface = (SurfaceView) this.findViewById(R.id.surfaceview);
		teacherSurface.getHolder().setFixedSize(100, 100); // 最长、最宽的显示范围
		teacherSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		teacherSurface.getHolder().addCallback(new PrimarySurfaceCallback()); // 立即为SurfaceView指定处理函数
		// Both players are created before any URL is known. playStream resets and configures them
		// when their surface starts.
		teacherPlayer = new MediaPlayer();

		coursewareSurface = (SurfaceView) this.findViewById(R.id.surfaceview1);
		coursewareSurface.getHolder().setFixedSize(100, 100); // 最长、最宽的显示范围
		coursewareSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		coursewareSurface.getHolder().addCallback(new SecondarySurfaceCallback()); // 立即为SurfaceView指定处理函数
		coursewarePlayer = new MediaPlayer();

		// The loading dialog stays up until back cancels it or a delayed runnable in playStream(2)
		// dismisses it after 8 or 10 s.
		loadingDialog = new WaitDialog(context, R.style.ShadowCustomDialog);
		loadingDialog
				.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {
					@Override
					public void onKeyCancelListener() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;

						}

					}
				});
		loadingDialog.show();
		// Schedules the menu to hide and the full-screen flag to disappear 5 s after start if the
		// layout shows them.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 5000);
		}
		if (qpFlagView.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessageDelayed(message, 5000);
		}

	}
	
	/**
	 * The adapter wraps dotIndexes itself, so later appends show after a notify. scrollView gets
	 * the adapter again with the current size because its count argument does not follow the list.
	 * For example, 6 dots pass 6.
	 */
	private void setupDotAdapter() {
		if(dotAdapter==null){
			dotAdapter=new DotInfoAdapter(context, dotIndexes);
			scrollView.setAdapter(dotAdapter, dotIndexes.size(), 0, 0, 0);
		}else {
			dotAdapter.notifyDataSetChanged();
			scrollView.setAdapter(dotAdapter, dotIndexes.size(), 0, 0, 0);
		}
	}
	
	/**
	 * Only the entry at position ends up selected, e.g. position 2 of 4 gives false, false, true,
	 * false. A position outside the list leaves none selected. dotAdapter must already exist,
	 * which holds because only a strip click calls this.
	 */
	public void  updateSelectState(int position){
		for(int i=0;i<dotIndexes.size();i++){
			if (i==position) {
				dotIndexes.get(i).selected=true;
			}else{
				dotIndexes.get(i).selected=false;
			}
		}
		dotAdapter.notifyDataSetChanged();
		scrollView.fullLayout();
	}
	/**
	 * 返回当前屏幕方向。
	 * @param activity
	 * @return 竖屏时返回SCREEN_ORIENTATION_PORTRAIT,否则返回SCREEN_ORIENTATION_LANDSCAPE。
	 */
	public int ScreenOrient(Activity activity){
		// An explicitly requested landscape or portrait is returned as is. Otherwise the display
		// decides: 720×1280 gives portrait, and a square display gives landscape because only
		// width < height counts as portrait.
		int orient = activity.getRequestedOrientation();
		if (orient != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth  = display.getWidth();
		int screenHeight = display.getHeight();
		orient = screenWidth < screenHeight ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orient;
		}
	private void bindListeners() {
		scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				updateSelectState(position);
				// Dot time is in seconds. A dot at 75 s stores 75000 ms, so a later resume
				// restarts from that dot rather than from the last pause.
				savedPosition=dots.get(position).getTime()*1000;
				selectedIndex=position;
				DotInfo tempDotInfo = dots.get(position);
				jumpToTime(tempDotInfo.getTime());
			}
		});
		progressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The bar's max is the teacher duration in ms, so its progress is a
						// millisecond position and is sent to both players unchanged.
						if (teacherPlayer != null) {
							int current_postion = progressBar.getProgress();
							teacherPlayer.seekTo(current_postion);
							coursewarePlayer.seekTo(current_postion);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		qpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the teacher frame. From portrait it goes full screen in landscape, hides
				// the bottom layout and courseware frame, and stretches the top frame to the
				// display height. Otherwise it restores portrait and splits the stored height
				// evenly.
				int ori =ScreenOrient(PlayBackActivity.this);
				if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					// 隐藏其他相关控件
					bottomLayout.setVisibility(View.GONE);
					getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					menuLayout.setVisibility(View.VISIBLE);
					bottomFrame.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenHeight = dm.heightPixels;
					ViewGroup.LayoutParams params = topFrame.getLayoutParams();
					// 设置宽高
					params.height = screenHeight;
					topFrame.setLayoutParams(params);
				} else {
					// 显示其他控件
					bottomLayout.setVisibility(View.VISIBLE);
					menuLayout.setVisibility(View.VISIBLE);
					bottomFrame.setVisibility(View.VISIBLE);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					SharedPreferences sp = PlayBackActivity.this.getSharedPreferences("myshare",MODE_PRIVATE);
					// Reads heights stored in "myshare". With screenheight 1920 and barheight 75.5
					// the bar becomes 75, giving 1845 and 922 pixels per frame. With neither
					// stored, -1 − 0 = -1 and -1/2 is 0 in Java, so both frames get height 0.
					float barHeight = sp.getFloat("barheight", 0);
					int all_Screen_Height = sp.getInt("screenheight", -1);
					int newHeight = all_Screen_Height - (int) barHeight;
					ViewGroup.LayoutParams params = topFrame.getLayoutParams();
					// 设置宽高
					params.height = newHeight/2;
					topFrame.setLayoutParams(params);

					ViewGroup.LayoutParams params2 = bottomFrame.getLayoutParams();
					// 设置宽高
					params2.height = newHeight/2;
					bottomFrame.setLayoutParams(params2);

				}
			}
		});

		// Mirrors the qpLayout toggle for the courseware side. It hides the top frame and bottom
		// layout when going full screen, and restores them in portrait using the same stored
		// heights halved.
		qpFlagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int ori =ScreenOrient(PlayBackActivity.this);
				if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					// 隐藏其他相关控件
					bottomLayout.setVisibility(View.GONE);
					getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					qpFlagView.setVisibility(View.VISIBLE);
					topFrame.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenHeight = dm.heightPixels;
					ViewGroup.LayoutParams params = bottomFrame.getLayoutParams();
					// 设置宽高
					params.height = screenHeight;
					topFrame.setLayoutParams(params);

				} else {
					// 显示其他控件
					bottomLayout.setVisibility(View.VISIBLE);
					qpFlagView.setVisibility(View.VISIBLE);
					topFrame.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					SharedPreferences sp = PlayBackActivity.this.getSharedPreferences("myshare",
							MODE_PRIVATE);
					float barHeight = sp.getFloat("barheight", 0);
					int all_Screen_Height = sp.getInt("screenheight", -1);
					int newHeight = all_Screen_Height - (int) barHeight;

					ViewGroup.LayoutParams params = bottomFrame.getLayoutParams();
					// 设置宽高
					params.height = newHeight/2;
					topFrame.setLayoutParams(params);

					ViewGroup.LayoutParams params2 = topFrame.getLayoutParams();
					// 设置宽高
					params2.height = newHeight/2;
					bottomFrame.setLayoutParams(params2);

				}
			}
		});

		// A touch on the teacher video shows the menu and restarts its 5 s hide timer, so the menu
		// stays until 5 s after the last touch.
		teacherSurface.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (menuLayout.getVisibility()==View.VISIBLE) {
					handler.removeMessages(1);
					Message message =new Message();
					message.what=1;
					handler.sendMessageDelayed(message, 5000);
				}else{
					menuLayout.setVisibility(View.VISIBLE);
					Message message =new Message();
					message.what=1;
					handler.sendMessageDelayed(message, 5000);
				}
				// Returns false so the touch is not consumed by this listener.
				return false;
			}
		});

		// Does the same for the full-screen flag over the courseware video, with message 2.
		coursewareSurface.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (qpFlagView.getVisibility()==View.VISIBLE) {
					handler.removeMessages(2);
					Message message =new Message();
					message.what=2;
					handler.sendMessageDelayed(message, 5000);
				}else{
					qpFlagView.setVisibility(View.VISIBLE);
					Message message =new Message();
					message.what=2;
					handler.sendMessageDelayed(message, 5000);
				}
				return false;
			}
		});
	}

	private void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back releases both players and finishes before the default back handling runs.
			releasePlayers();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置播放参数，播放视图
	 * @param which 1 主视图，2副视图
	 */
	private void playStream(int which) {
		// Branch 1 always configures the teacher player. Branch 2 starts the courseware player
		// only when both URLs exist; otherwise it just toasts which URL is missing and schedules
		// the dialog dismissal.
		try {
			teacherUrl=liveUrl.getTeacher_url();
			coursewareUrl=liveUrl.getCourseware_url();
			if (which == 1) {
				// With only a courseware URL, the primary surface plays the courseware stream.
				// Branch 2 re-reads the empty teacher URL from liveUrl and so starts nothing on
				// the secondary surface.
				if(TextUtils.isEmpty(teacherUrl)&&!TextUtils.isEmpty(coursewareUrl)){
					teacherUrl=coursewareUrl;
				}
				// 教师视频地址
				Uri teacherURI = Uri.parse(teacherUrl);
				// reset() returns the player to the idle state, so setDataSource is allowed
				// whether the player is new, stopped by surfaceDestroyed or already prepared from
				// an earlier surface.
				teacherPlayer.reset();
				teacherPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				teacherPlayer.setOnBufferingUpdateListener(this);
				teacherPlayer.setDisplay(teacherSurface.getHolder());
				teacherPlayer.setDataSource(PlayBackActivity.this, teacherURI);
				teacherPlayer.prepareAsync(); // 准备异步播放
				// 监听异步准备完成
				teacherPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						teacherPlayer.start(); // 准备完毕即开始播放
						final int duration = teacherPlayer.getDuration();
						progressBar.setMax(duration);
						new Thread() {
							public void run() {
								while (playing) {
									int current = teacherPlayer.getCurrentPosition();
									progressBar.setProgress(current);
									Message message = new Message();
									Bundle b = new Bundle();
									message.setData(b);
									b.putInt("1", duration);
									b.putInt("2", current);
									message.what = 0;
									handler.sendMessage(message); // 刷新时间线
									try {
										Thread.sleep(500); // 延时
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}.start(); // 启动线程
					}
				});
				// 监听回放完毕
				teacherPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						progressBar.setProgress(0);
						savedPosition = 0;
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.GONE);
					}
				});
			}else if(which==2){
				// 检查URL
				if(TextUtils.isEmpty(teacherUrl)&&!TextUtils.isEmpty(coursewareUrl)){
					ToastUtils.showCustomTextToast(context, getResString(R.string.NoTeacherVideoUrl));
					if (teacherPlayer!=null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog!=null){
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								
							}
						},8000);
					}
				}else if(!TextUtils.isEmpty(teacherUrl)&&TextUtils.isEmpty(coursewareUrl)){
					ToastUtils.showCustomTextToast(context, getResString(R.string.NoCoursewareVideoUrl));
					if (teacherPlayer!=null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog!=null){
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								
							}
						},8000);
					}
				} else{
					// 课件视频地址
					Uri coursewareURI = Uri.parse(coursewareUrl);
					coursewarePlayer.reset();
					coursewarePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					coursewarePlayer.setDisplay(coursewareSurface.getHolder());
					coursewarePlayer.setDataSource(PlayBackActivity.this, coursewareURI);
					coursewarePlayer.prepareAsync(); // 准备异步播放
					// 监听异步准备完成
					coursewarePlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer arg0) {
							coursewarePlayer.start(); // 准备完毕即开始播放
						}
					});
					// 两个播放器都存在时，延时关闭加载对话框
					if (teacherPlayer != null && coursewarePlayer != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog!=null){
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								
							}
						}, 10000);
					} 
				}
				
				
				
			}
		} catch (Exception e) {
			// Any failure during setup ends the activity through releasePlayers. This includes
			// liveUrl being null because the URL request failed.
			releasePlayers();
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 停止并释放播放器，然后关闭Activity
	 */
	private void releasePlayers() {
		// Clearing playing ends the 500 ms progress thread. Each player is stopped if it is
		// playing at that moment, and released and nulled in any state.
		playing = false;
		if (teacherPlayer != null) {
			if (teacherPlayer.isPlaying()) {
				teacherPlayer.stop();
			}
			teacherPlayer.release();
			teacherPlayer = null;
		}
		if (coursewarePlayer != null) {
			if (coursewarePlayer.isPlaying()) {
				coursewarePlayer.stop();
			}
			coursewarePlayer.release();
			coursewarePlayer = null;
		}
		this.finish();
	}

	/**
	 * 显示时间 时/分/秒格式
	 */
	private void showTimes(int current, int total) {
		beginTimeView.setText(formatTime(current));
		totalTimeView.setText(formatTime(total));
	}

	/**
	 * 时间格式化
	 * @param milliSeconds
	 */
	private String formatTime(int milliSeconds) {
		// Truncates to whole seconds, e.g. 3725000 ms gives 3725 s, 62 min and 1 h, then 05 s and
		// 02 min remain, giving "01:02:05". Hours are not wrapped, so 100 h prints as "100:…".
		int seconds = milliSeconds / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play:
			resumePlayback();
			break;
		case R.id.tv_pause:
			pausePlayback();
			break;
		}
	}
	/**
	 * Shows a wait dialog, seeks both players to seconds × 1000 on a Timer thread right away, and
	 * closes the dialog after a fixed 2 s whether or not the seek has finished.
	 */
	private void jumpToTime(final int seconds) {
		seekDialog = new WaitDialog(context,R.style.ShadowCustomDialog);
		seekDialog.setOnKeyCancelListener(new WaitDialog.OnKeyCancelListener() {
			@Override
			public void onKeyCancelListener() {
				if (seekDialog!=null) {
					seekDialog.dismiss();
					seekDialog=null;
				}
				
			}
		});
		seekDialog.show();
		Timer timer= new Timer(); 
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The seek only happens when both players exist. After releasePlayers nulls them
				// it does nothing.
				if (teacherPlayer != null && coursewarePlayer != null) {
					int current_postion = seconds*1000;
					progressBar.setProgress(current_postion);
					teacherPlayer.seekTo(current_postion);
					coursewarePlayer.seekTo(current_postion);
					}
			}
		}, 0);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (seekDialog!=null) {
					seekDialog.dismiss();
					seekDialog=null;
				}
			}
		}, 2*1000);
	}

	/**
	 * 暂停播放
	 */
	private void pausePlayback() {
		// Pauses only while the teacher player is playing, saving its position first for
		// resumePlayback. The courseware player is paused if it is playing, and otherwise the
		// failure toast appears even though the teacher stream did pause.
		if (teacherPlayer != null && teacherPlayer.isPlaying()) {
			savedPosition = teacherPlayer.getCurrentPosition();
			teacherPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			if (coursewarePlayer != null && coursewarePlayer.isPlaying()) {
				coursewarePlayer.pause();
			} else {
				ToastUtils.showCustomTextToast(context, "视频加载失败！");
			}
		} else {
			ToastUtils.showCustomTextToast(context, "视频加载失败！");
		}

	}

	/**
	 * 继续播放
	 */
	private void resumePlayback() {
		// Both players seek to the same savedPosition before starting, so they restart aligned at
		// the paused or selected dot time.
		teacherPlayer.seekTo(savedPosition);
		teacherPlayer.start();
		coursewarePlayer.seekTo(savedPosition);
		coursewarePlayer.start();
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share from 0 to 100 and becomes the bar's secondary progress.
		// currentProgress only feeds the log line.
		progressBar.setSecondaryProgress(percent);
		int currentProgress = progressBar.getMax() * teacherPlayer.getCurrentPosition() / teacherPlayer.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");
	}

	/**
	 * 主视图 SurfaceHolder 的回调，实现Callback接口
	 */
	private final class PrimarySurfaceCallback implements SurfaceHolder.Callback {
		/**
		 * SurfaceView大小发生改变时触发
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("通知", " SurceCallBack surfaceChanged......");
		}

		/**
		 * SurfaceView被创建时触发，延时开始播放主视图
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack surfaceCreated......");
			// Primary playback starts 1 s after the surface exists, or once the URL request has
			// answered if that takes longer.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (!urlAnswered) {
						waitingStarts.add(this);
						return;
					}
					playStream(1);
				}
			}, 1000);
		}

		/**
		 * SurfaceView被销毁时触发，停止主视图播放
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack surfaceDestroyed......");
            // The player is only stopped, not released, so a recreated surface can reuse it after
            // playStream's reset.
            if (teacherPlayer != null && teacherPlayer.isPlaying()) {  //SurfaceView退出
				teacherPlayer.stop();
			}

		}
	}

	/**
	 * 副视图 SurfaceHolder 的回调，实现Callback接口
	 */
	private final class SecondarySurfaceCallback implements SurfaceHolder.Callback {
		/**
		 * SurfaceView大小发生改变时触发
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("通知", " SurceCallBack1 surfaceChanged......");
		}

		/**
		 * SurfaceView被创建时触发，延时开始播放副视图
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack1 surfaceCreated......");
			// The courseware stream starts 1 s after the surface exists, or once the URL request
			// has answered if that takes longer; again each time the surface is created anew.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (!urlAnswered) {
						waitingStarts.add(this);
						return;
					}
					playStream(2);
				}
			}, 1000);
		}

		/**
		 * SurfaceView被销毁时触发，停止副视图播放
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("通知", " SurceCallBack1 surfaceDestroyed......");
          // Only stopped here as well. A new surfaceCreated starts playStream(2) again after its 1
          // s delay.
          if (coursewarePlayer!=null&&coursewarePlayer.isPlaying()) {  //SurfaceView退出
				coursewarePlayer.stop();
			}

		}
	}

	/**
	 * This declaration has no initializer, so the value assigned by the instance initializer is
	 * kept. Every message and delayed runnable in the activity goes through this one Handler.
	 */
	private Handler handler ;
}
