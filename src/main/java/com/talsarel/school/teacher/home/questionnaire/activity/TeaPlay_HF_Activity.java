/*
 * Plays one of three recorded lesson videos (teacher, student or courseware) in an IjkVideoView,
 * with a seek bar, play/pause buttons, a portrait/landscape full-screen toggle and a button that
 * opens PingJiaResultActivity. onCreate reads the video URLs, the display texts and a
 * PingJiaContent from the launching Intent, then binds the views, sets up the title bar and
 * listeners, and starts the teacher video. One Handler carries all timed work: a progress tick
 * re-posted every 100 ms while playing, a prepared message that reads the duration, and delayed
 * messages that hide the overlay bars. resultMessage is shared state: it labels the OK button,
 * goes to the result screen, is replaced by that screen's reply and is handed back to the caller
 * on exit.
 */
package com.talsarel.school.teacher.home.questionnaire.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.DateUtils;


import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * The buffering and SurfaceHolder callbacks are implemented with empty bodies, so playback events
 * reach this class only through the listeners set on the IjkVideoView.
 */
public class TeaPlay_HF_Activity extends BaseActivity implements OnClickListener,MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback{

	private TextView teacherTab,studentTab,coursewareTab;
	private TextView beginTimeText,totalTimeText;
	private LinearLayout playTypeLayout,layoutOne,layoutTwo;
	private RelativeLayout menuLayout,bottomPingJiaLayout,seekBarLayout;
	private TitleNavBarView titleNavBar;
	private String resultMessage;
	private PingJiaContent pingJiaContent;
	private SeekBar seekBar;
	private ImageView playButton,pauseButton,fullscreenToggle;
	private IjkVideoView videoView = null;
	private Button pingJiaButton;
	/**
	 * Playback position in milliseconds, refreshed only by the progress tick; it keeps its last
	 * value when videoView is null.
	 */
	private long currentPosition;
	/**
	 * Total length in milliseconds, zero until MSG_PREPARED has been handled; it is also the seek
	 * bar maximum, so seek bar progress is in milliseconds too.
	 */
	private int duration;
	/**
	 * True while the normal layout is shown; the full-screen toggle flips it and the back key
	 * resets it to true.
	 */
	private boolean isPortrait = true;
	/**
	 * The four message codes must stay distinct, because removeMessages and hasMessages select
	 * queued messages by this value alone.
	 */
	private static final int MSG_PROGRESS = 9;
	private final int MSG_HIDE_MENU = 1;
	private final int MSG_HIDE_CONTROLS = 2;
	private static final int MSG_PREPARED = 7;   //准备好了
	private String studentVideoUrl,teacherVideoUrl="",coursewareVideoUrl="";
	/**
	 * Set only here; the prepared handler checks it before reading the duration.
	 */
	private boolean isPrepared = true;
	private String teacherName,teachTime,classroomName,courseName,dateTime;
	private TextView tvClassroomName,courseNameText,teacherNameText,tvTeachTime,tvDateTime;
	
	private String formatTime(long timeMs) {
        // The elapsed time as HH:mm:ss, e.g. 3725000 ms gives 01:02:05. Values of 24 hours or
        // more wrap around to 00.
        return DateUtils.formatTime(timeMs);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before bindViews and requestBluetoothEnable look views up by
		// id.
		setContentView(R.layout.activity_tea_playhf);
		
		// Extra keys are case-sensitive: the teacher and courseware URL keys start with a capital
		// letter, unlike the student key.
		if(getIntent().getExtras() !=null){
			pingJiaContent = (PingJiaContent) getIntent().getSerializableExtra("content");
		}
		resultMessage = getIntent().getStringExtra("message");
		
		teacherName = getIntent().getStringExtra("teachername");
		teachTime = getIntent().getStringExtra("teachtime");
		classroomName = getIntent().getStringExtra("classroomname");
		courseName = getIntent().getStringExtra("coursename");
		dateTime = getIntent().getStringExtra("datetime");
		studentVideoUrl = getIntent().getStringExtra("student_url");
		teacherVideoUrl = getIntent().getStringExtra("Teacher_url");
		coursewareVideoUrl = getIntent().getStringExtra("Courseware_url");  
		// The native libraries are loaded before playTeacherVideo creates any player;
		// native_profileBegin is paired with native_profileEnd in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);
	    IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		// bindViews must run before setupListeners and playTeacherVideo, which use the seek bar,
		// the toggle and videoView it assigns.
		bindViews();
		requestBluetoothEnable();
		setupListeners();
		playTeacherVideo();
	}
	
	/**
	 * Acts only while playing; stopping the tick freezes the time label and seek bar at the paused
	 * position.
	 */
	private void pauseVideo(){
		if(videoView !=null && videoView.isPlaying()){
			videoView.pause();
			cancelProgressUpdate();
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * The buttons are swapped and the tick restarted even when videoView is null, so the UI state
	 * does not depend on the player.
	 */
	private void playVideo(){
		if(videoView !=null){
			videoView.start();
		}
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		scheduleProgressUpdate();
	}
	
	
	/**
	 * Loads the courseware URL into the shared videoView and starts it; the listeners replace
	 * those set by the other two play methods.
	 */
	private void playCoursewareVideo(){
		videoView.setVideoPath(coursewareVideoUrl);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.start();
		videoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
				return false;
			}
		});
	
		// The prepared callback hops to the UI thread, then posts MSG_PREPARED so the duration is
		// read on the handler, and restarts the progress tick.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
			    runOnUiThread(new Runnable() {      
			        @Override
			        public void run() {   
			        	// A zero delay still queues the message, so the duration is read on the
			        	// handler's next turn rather than inside this callback.
			        	messageHandler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
			        }    
			    }); 
			}
		});
		
		// TextUtils.isEmpty is true for both null and "", so a missing extra also shows the toast;
		// the path has already been set by then.
		if(TextUtils.isEmpty(coursewareVideoUrl))
			ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
	}
	
	/**
	 * Same sequence as playCoursewareVideo, using the student URL.
	 */
	private void playStudentVideo(){
		videoView.setVideoPath(studentVideoUrl);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.start();
		videoView.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
                return false;
            }
        });
		videoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
			    runOnUiThread(new Runnable() {      
			        @Override
			        public void run() {   
			        	messageHandler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
			        }    
			    }); 
			}
		});
		
		if(TextUtils.isEmpty(studentVideoUrl))
			ToastUtils.showCustomTextToast(context, "学生视频地址不存在");
	}
	
	
	/**
	 * Same sequence as playCoursewareVideo, using the teacher URL; onCreate calls it so the
	 * teacher video plays first.
	 */
	private void playTeacherVideo(){
		videoView.setVideoPath(teacherVideoUrl);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.start();
		videoView.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
                return false;
            }
        });
		videoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
			    runOnUiThread(new Runnable() {      
			        @Override
			        public void run() {   
			        	messageHandler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
			        }    
			    }); 
			}
		});
		
		if(TextUtils.isEmpty(teacherVideoUrl))
			ToastUtils.showCustomTextToast(context, "老师视频地址不存在");
	}
	
	/**
	 * The no-argument constructor binds to the Looper of the thread creating the activity, so
	 * every message runs on the UI thread and may touch views.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Each tick reads the position, updates the label and seek bar, queues the next tick,
			// then pauses near the end. Example: duration 60000 and position 59300 leave 700 ≤
			// 800, so pauseVideo runs and also removes the tick just queued, ending the loop.
			case MSG_PROGRESS:
				if (videoView != null) {
					currentPosition = videoView.getCurrentPosition();// 得到当前进度
				}
				beginTimeText.setText(formatTime(currentPosition));
				seekBar.setProgress((int) currentPosition);
				scheduleProgressUpdate();
				if (duration - currentPosition <= 800) {       
					pauseVideo();
				}
				break;
			
			case MSG_PREPARED:     //设置视频信息，
			    if (isPrepared) {
			        if (videoView != null) {
		                // getDuration returns milliseconds, matching the positions from
		                // getCurrentPosition and the value passed to seekTo.
		                duration = videoView.getDuration();         //获得duration 是获取文件总长度，而非控件长度
		                seekBar.setMax(duration);
		                totalTimeText.setText(formatTime(duration));
			        }
                }
				break;
			
			case MSG_HIDE_MENU:
				menuLayout.setVisibility(View.INVISIBLE);
				break;
				
			// Hides both bars; reaching default afterwards adds nothing.
			case MSG_HIDE_CONTROLS:
				playTypeLayout.setVisibility(View.INVISIBLE);
				menuLayout.setVisibility(View.INVISIBLE);
				
			default:
				break;
			}
		}
	};
	
	private void cancelHideControls(){
		messageHandler.removeMessages(MSG_HIDE_CONTROLS);				
	}
	
	private void cancelHideMenu(){
        messageHandler.removeMessages(MSG_HIDE_MENU);
    }
	
	/**
	 * Removing any pending tick first keeps at most one MSG_PROGRESS queued, so calls from both
	 * the prepared callback and playVideo do not double the update rate.
	 */
	private void scheduleProgressUpdate() {
		cancelProgressUpdate();
		messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);    // 每隔0.1秒  发送更新进度
	}
	
	private void cancelProgressUpdate() {   // 取消更新进度
		if (messageHandler.hasMessages(MSG_PROGRESS)) {
			messageHandler.removeMessages(MSG_PROGRESS);
		}
	}
	
	private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The video seeks only when the finger is lifted, not on every drag step;
                        // the progress value is used directly as a millisecond position.
                        int pos = TeaPlay_HF_Activity.this.seekBar.getProgress();
                        if (videoView != null) {
                            videoView.seekTo(pos);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {

                    }
                });

        // Switching to landscape hides the title bar, bottom bar and info rows and sets the
        // full-screen flag; switching back restores them and schedules both bars to hide after 5
        // seconds.
        fullscreenToggle.setOnClickListener(new OnClickListener() {        //切换横屏竖屏

                    @Override
                    public void onClick(View v) {
                        if (isPortrait) {
                            titleNavBar.setVisibility(View.GONE);
            				playTypeLayout.setVisibility(View.VISIBLE);
            				bottomPingJiaLayout.setVisibility(View.GONE);
            				menuLayout.setVisibility(View.VISIBLE);
            				
            				layoutOne.setVisibility(View.GONE);
            				layoutTwo.setVisibility(View.GONE);
            				
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // Only MSG_HIDE_MENU is removed here; a queued MSG_HIDE_CONTROLS is
                            // left in place and will still hide both bars when it fires.
                            cancelHideMenu();
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            playTypeLayout.setVisibility(View.VISIBLE);
            				menuLayout.setVisibility(View.VISIBLE);
            				titleNavBar.setVisibility(View.VISIBLE);
            				bottomPingJiaLayout.setVisibility(View.VISIBLE);
            				
            				layoutOne.setVisibility(View.VISIBLE);
            				layoutTwo.setVisibility(View.VISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            cancelHideControls();
                            cancelHideMenu();
                            // Both hide messages are queued for 5 seconds after returning to
                            // portrait; MSG_HIDE_CONTROLS alone would also hide the menu.
                            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000); 
                            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                        }
                        // Flipped after either branch, so each tap alternates between the two
                        // layouts.
                        isPortrait = !isPortrait;
                    }
                });
        
        // onTouch runs for every MotionEvent of a gesture (down, each move, up), and each one
        // re-arms the 5-second MSG_HIDE_CONTROLS, so the bars stay up while the finger is moving.
        videoView.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {  // 点击屏幕显示底栏，5秒后隐藏

                if (isPortrait) {
                    // In portrait a queued MSG_HIDE_MENU is also removed, leaving only the
                    // controls message to hide both bars.
                    if (menuLayout.getVisibility() == View.VISIBLE) {  //底部栏已显示，重新计时隐藏
                        messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                        cancelHideMenu();

                        // Message.obtain takes a message from the system pool rather than
                        // allocating one.
                        Message message = Message.obtain();
                        message.what = MSG_HIDE_CONTROLS;
                        messageHandler.sendMessageDelayed(message, 5000);
                    } else {   //点击显示底部栏，并显示中间三个按钮
                        playTypeLayout.setVisibility(View.VISIBLE);
        				menuLayout.setVisibility(View.VISIBLE);
                        Message message = Message.obtain();
                        message.what = MSG_HIDE_CONTROLS;
                        messageHandler.sendMessageDelayed(message, 5000);
                    }
                } else {
                    if (menuLayout.getVisibility() == View.VISIBLE) {
                            messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                        

                        Message message = Message.obtain();
                        message.what = MSG_HIDE_CONTROLS;
                        messageHandler.sendMessageDelayed(message, 5000);
                    } else {
                        playTypeLayout.setVisibility(View.VISIBLE);
        				menuLayout.setVisibility(View.VISIBLE);
                        Message message = Message.obtain();
                        message.what = MSG_HIDE_CONTROLS;
                        messageHandler.sendMessageDelayed(message, 5000);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }
	
	/**
	 * 初始化标题栏
	 * 
	 */
	private void requestBluetoothEnable() {
		// The cancel button returns resultMessage with RESULT_OK and finishes, as the back key
		// does in portrait.
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage("视频");
		titleNavBar.setCancelButton("", -1, new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("message", resultMessage);
						setResult(RESULT_OK, intent);
						finish();
					}
				});

		// A status of "1" hides the OK button; any other value shows it.
		if (pingJiaContent.getStatus_time().equals("1")) {
			titleNavBar.setOkButtonVisibility(View.GONE);
		} else {
			titleNavBar.setOkButtonVisibility(View.VISIBLE);
		}

		// Status "2" opens the result screen with request code 1 so onActivityResult can relabel
		// this button; status "3" opens it without waiting for a result unless the message is
		// "已结束"; other statuses do nothing.
		titleNavBar.setOkButton(resultMessage, -1, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pingJiaContent.getStatus_time().equals("2")) {
							Intent intent = new Intent(context,PingJiaResultActivity.class);
							intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
							intent.putExtra("message", resultMessage);
							intent.putExtra("status_time",pingJiaContent.getStatus_time());
							startActivityForResult(intent, 1);
						} else if (pingJiaContent.getStatus_time().equals("3")&& !resultMessage.equals("已结束")) {
							Intent intent = new Intent(context,PingJiaResultActivity.class);
							intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
							intent.putExtra("status_time",pingJiaContent.getStatus_time());
							intent.putExtra("message", resultMessage);
							startActivity(intent);
						}
					}
				});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 1 with data is used; the returned message
		// replaces resultMessage and becomes the new OK button label.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (null != data) {
				resultMessage = data.getStringExtra("message");

				// The listener is rebuilt so the button shows the new label; unlike the first
				// listener, its status "3" branch does not check the message.
				titleNavBar.setOkButton(resultMessage, -1, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pingJiaContent.getStatus_time().equals("2")) {
									Intent intent = new Intent(context,PingJiaResultActivity.class);
									intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
									intent.putExtra("message", resultMessage);
									intent.putExtra("status_time",pingJiaContent.getStatus_time());
									startActivityForResult(intent, 1);
								} else if (pingJiaContent.getStatus_time().equals("3")) {
									Intent intent = new Intent(context,PingJiaResultActivity.class);
									intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
									intent.putExtra("status_time",pingJiaContent.getStatus_time());
									intent.putExtra("message", resultMessage);
									startActivity(intent);
								}
							}
						});
			}
		}

	}
	
	private void bindViews() {
		coursewareTab = (TextView) findViewById(R.id.tv_courseware);
		studentTab = (TextView) findViewById(R.id.tv_student);
		teacherTab = (TextView) findViewById(R.id.tv_teacher);
		playTypeLayout = (LinearLayout) findViewById(R.id.ll_playtype);
		
		layoutOne = (LinearLayout) findViewById(R.id.ll_1);
		layoutTwo = (LinearLayout) findViewById(R.id.ll_2);
		
		menuLayout = (RelativeLayout) findViewById(R.id.menu_relativeLayout);
		
		seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeText = (TextView) findViewById(R.id.totalTime);
		fullscreenToggle = (ImageView) findViewById(R.id.qpflag);
		beginTimeText = (TextView) findViewById(R.id.beginTime);
		playButton = (ImageView) findViewById(R.id.tv_play);
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		videoView = (IjkVideoView) findViewById(R.id.video1);
		
		bottomPingJiaLayout = (RelativeLayout) findViewById(R.id.rl_bottom_pingjia);
		pingJiaButton = (Button) findViewById(R.id.b_pingjia);
		seekBarLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
		

		
		tvClassroomName = (TextView) findViewById(R.id.tv_classrommname);
		courseNameText = (TextView) findViewById(R.id.tv_coursename);
		tvDateTime = (TextView) findViewById(R.id.tv_datetime);
		
		teacherNameText = (TextView) findViewById(R.id.tv_teachername);
		tvTeachTime = (TextView) findViewById(R.id.tv_teachtime);
		
		// Only the classroom line is guarded against null; for the others, Java string
		// concatenation turns a missing extra into the text "null" after the label.
		if(classroomName!=null){
			tvClassroomName.setText("教室:"+classroomName);
		}
		courseNameText.setText("课程:"+courseName);
		teacherNameText.setText("老师:"+teacherName);
		tvTeachTime.setText("日期:"+teachTime);
		tvDateTime.setText("时间:"+dateTime);
		
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		coursewareTab.setOnClickListener(this);
		studentTab.setOnClickListener(this);
		teacherTab.setOnClickListener(this);
		pingJiaButton.setOnClickListener(this);
		
		// The teacher tab starts highlighted and unclickable to match the teacher video started in
		// onCreate.
		teacherTab.setTextColor(Color.BLUE);
		teacherTab.setClickable(false);
		
		//status_time 为2显示评价，为3显示详情
		if (pingJiaContent.getStatus_time().equals("2")) {
		    pingJiaButton.setText("评价");
        } else if (pingJiaContent.getStatus_time().equals("3")) {
            pingJiaButton.setText("详情");
        }
		
		// Bars visible in the inflated layout are hidden after 3 seconds, shorter than the 5
		// seconds used after touches and orientation changes.
		if (playTypeLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = MSG_HIDE_MENU;
			messageHandler.sendMessageDelayed(message, 3000);
		}
		if (menuLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = MSG_HIDE_CONTROLS;
			messageHandler.sendMessageDelayed(message, 3000);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	   
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play:
			playVideo();
			break;
		case R.id.tv_pause:
			pauseVideo();
			break;
		case R.id.tv_courseware:
			// setRender(2) is applied before each tab switch. The chosen tab turns blue and
			// unclickable so tapping it again cannot restart the same video; the other two turn
			// white and clickable.
			videoView.setRender(2);

			teacherTab.setTextColor(Color.WHITE);
			studentTab.setTextColor(Color.WHITE);
			coursewareTab.setTextColor(Color.BLUE);

			teacherTab.setClickable(true);
			studentTab.setClickable(true);
			coursewareTab.setClickable(false);

			playCoursewareVideo();
			break;
		case R.id.tv_student:

			videoView.setRender(2);

			teacherTab.setTextColor(Color.WHITE);
			studentTab.setTextColor(Color.BLUE);
			coursewareTab.setTextColor(Color.WHITE);

			teacherTab.setClickable(true);
			studentTab.setClickable(false);
			coursewareTab.setClickable(true);

			playStudentVideo();
			break;
		case R.id.tv_teacher:
			videoView.setRender(2);
			// Here the video is started before the tabs are recoloured; the order has no effect on
			// what is shown.
			playTeacherVideo();
			teacherTab.setTextColor(Color.BLUE);
			studentTab.setTextColor(Color.WHITE);
			coursewareTab.setTextColor(Color.WHITE);

			teacherTab.setClickable(false);
			studentTab.setClickable(true);
			coursewareTab.setClickable(true);

			break;
		case R.id.b_pingjia:
			// Same branching as the OK button, but the message is compared with the literal first,
			// so a null resultMessage gives false instead of failing.
			if (pingJiaContent.getStatus_time().equals("2")) {
				Intent intent = new Intent(context,PingJiaResultActivity.class);
				intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
				intent.putExtra("message", resultMessage);
				intent.putExtra("status_time",pingJiaContent.getStatus_time());
				startActivityForResult(intent, 1);
			} else if (pingJiaContent.getStatus_time().equals("3")&& !"已结束".equals(resultMessage)) {
				Intent intent = new Intent(context,PingJiaResultActivity.class);
				intent.putExtra("eDetailId",pingJiaContent.geteDetailId());
				intent.putExtra("status_time",pingJiaContent.getStatus_time());
				intent.putExtra("message", resultMessage);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the tick first means no later MSG_PROGRESS reads from a released view;
        // stopPlayback comes before release(true), and videoView is then nulled so the handler's
        // null checks skip it.
        cancelProgressUpdate();
        if(videoView != null){     // 退出页面时释放资源
            videoView.stopPlayback();
            videoView.release(true);
            Log.e("JYD_mVideoView", "视频关闭mVideoView释放资源");
        }
        videoView = null;
        // Ends the profiling started in onCreate.
        IjkMediaPlayer.native_profileEnd();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back restores the portrait layout, queues both 5-second hides and is
        // consumed by returning true; in portrait it returns resultMessage as RESULT_OK, finishes,
        // and still passes the key on to super.onKeyDown.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            if(false == isPortrait){ //全屏模式下按返回键 
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                playTypeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                titleNavBar.setVisibility(View.VISIBLE);
                bottomPingJiaLayout.setVisibility(View.VISIBLE);
                layoutOne.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                cancelHideControls();
                cancelHideMenu();
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000); 
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                isPortrait = true;
                return true;
            }else{
                Intent intent = new Intent();
                intent.putExtra("message", resultMessage);
                setResult(RESULT_OK, intent);
                finish();
            }
        }  
        return super.onKeyDown(keyCode, event);
    }
}
