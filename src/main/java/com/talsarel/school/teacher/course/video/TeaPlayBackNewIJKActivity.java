/*
 * Plays back a recorded lesson in two IjkVideoView panes, a teacher pane and a courseware pane,
 * and handleVideoType picks which of them get a source from the "type" intent extra. When a pane
 * is prepared, its listener stores its IjkMediaPlayer and posts MSG_PREPARED and MSG_PROGRESS to
 * the shared handler. That handler sets the seek bar maximum from the longer duration, then
 * re-posts MSG_PROGRESS every 100 ms to move the bar and the clock, and pauses near the end. Seeks
 * from the bar, the dot list and the horizontal swipe go to both views so they stay aligned.
 * Brightness, volume and seek gestures work only in full screen, and network calls load the dot
 * list and submit a study record.
 */
package com.talsarel.school.teacher.course.video;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.h.coursesched.CourseSchedRequest;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.videogestures.BrightnessHelper;
import com.talsarel.school.modules.base.videogestures.ShowChangeLayout;
import com.talsarel.school.modules.base.videogestures.VideoGestureLinearLayout;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollViewInLesson;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.playback.dot.DotInfoAdapter;
import com.talsarel.school.util.DateUtils;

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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * 新版回放页面
 */
public class TeaPlayBackNewIJKActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, View.OnClickListener, SurfaceHolder.Callback,VideoGestureLinearLayout.VideoGestureListener {
	private IjkVideoView teacherVideoView; // 主老师视频
	private IjkVideoView coursewareVideoView; // 微课视频
	/**
	 * Built in bindViews; the full-screen and hidden params are swapped between the two panes by
	 * the full-screen buttons, and the normal params are restored by restorePortrait.
	 */
	private LinearLayout.LayoutParams fullScreenParams; // 全屏
	private LinearLayout.LayoutParams normalParams; // 小屏
	private LinearLayout.LayoutParams hiddenParams; // 隐藏
	private ImageView qpFlagButton, playButton, pauseButton;
	/**
	 * True in portrait. Each full-screen button flips it, and so does the back key; every gesture
	 * callback returns early while it is true.
	 */
	private boolean isNormalScreen = true; // 是否是竖屏
	private TextView qpFlagText, speedView;
	private TextView totalTimeView, beginTimeView; // 开始时间和结束时间
	private RelativeLayout topLayout, bottomLayout; // 顶部布局、底部布局
	private SeekBar progressBar; // 播放进度条
	private CustomHorizontalScrollViewInLesson dotListView;
	private DotInfoAdapter dotAdapter;
	private String teacherUrl = ""; // 主老师视频地址
	private String coursewareUrl = ""; // 微课件视频地址
	private String mobileUrl = ""; // 手机视频地址
	private String panoramaUrl = ""; // 全景视频地址
	private String videoType; // 视频类型
	private String courseId; // 课程id
	private String courseSchedId; // 課程表id
	private boolean isPrepared = true;
	/**
	 * Milliseconds, set by MSG_PROGRESS to the larger of the two views' positions.
	 */
	private long currentPosition; // 記錄當前视频的播放时间(毫秒)
	/**
	 * Codes handled by the shared handler, which also handles the literal codes 4, 5 and 6.
	 */
	private static final int MSG_SEEK_SYNC = 0; // 同步进度
	private static final int MSG_HIDE_TOP = 1; // 隐藏top选择框
	private static final int MSG_HIDE_BOTTOM = 2; // 隐藏底部框
	private static final int MSG_PREPARED = 7;
	private static final int MSG_PROGRESS = 9;
	private int selectedIndex; // 选择列表的位置
	private int selectedDot = 0;
	/**
	 * dotInfos and dotIndexes are appended from the same response in the same order, so position i
	 * in the dot strip maps to dotInfos.get(i).
	 */
	private List<DotInfo> dotInfos = new ArrayList<>(); // 圈点时间点
	private ArrayList<DotInfoIndex> dotIndexes = new ArrayList<>(); // 和圈点框有关的索引
	/**
	 * Milliseconds, the larger of the two views' durations, set in MSG_PREPARED and used as the
	 * seek bar maximum.
	 */
	private int duration; // 视频总播放时长
	/**
	 * Assigned only in the prepared callbacks, so both stay null until their stream is ready, and
	 * setPlaybackSpeed skips a null one.
	 */
	private IjkMediaPlayer teacherPlayer, coursewarePlayer;
	private PopupWindow speedPopup;
	private BrightnessHelper brightnessHelper; // 亮度辅助类
	private VideoGestureLinearLayout gestureLayout; // 手势监听用的布局
	private ShowChangeLayout changeLayout; // 显示改变值的布局
	private AudioManager audioManager; // 音量管理器
	private int maxVolume = 0, startVolume = 0; // 最大音量, 初始音量
	/**
	 * Percent of the duration, 0 to 100. startSeekPercent is taken at touch down, and seekPercent
	 * is the value the horizontal drag has reached.
	 */
	private int seekPercent = 0, startSeekPercent = 0; // 跳到指定位置的百分点, 初始百分点
	/**
	 * Window brightness from 0 to 1; onDown replaces the window's -1 "no override" value with the
	 * system brightness.
	 */
	private float startBrightness = 1;// 初始亮度
	private Window window; // 窗口
	private LayoutParams windowParams; // 窗口属性
	private String videoid = "";
	private TitleNavBarView titleBar;
	private LinearLayout bottomBar;
	private final int TYPE_SINGLE = 1;
	private final int TYPE_DOUBLE = 2;
	private int playType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads every source URL before handleVideoType runs, because that method picks the URLs
		// and starts playback at once. initTitleBar runs after it and reads videoType as well.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_new_ijk);
		
		teacherUrl = getIntent().getStringExtra("Teacher_url");
		coursewareUrl = getIntent().getStringExtra("Courseware_url");
		videoType = getIntent().getStringExtra("type");
		courseId = getIntent().getStringExtra("course_id");
		courseSchedId = getIntent().getStringExtra("courseSched_id");
		videoid = getIntent().getStringExtra("videoid");
		panoramaUrl = getIntent().getStringExtra("panorama_url");
		mobileUrl = getIntent().getStringExtra("mobile_url");
		
		// Loads the ijkplayer native libraries once per process, before any pane starts a player.
		// The profile begun here is ended in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		bindViews();
		initGestureViews();
		
		// normalParams has height 0 and weight 1, so in portrait the two panes split the column
		// equally.
		teacherVideoView.setLayoutParams(normalParams);
		coursewareVideoView.setLayoutParams(normalParams);
		handleVideoType(videoType);
		initTitleBar();
		
		
		// The dot list belongs to the courseware stream, so it is requested only when a courseware
		// URL was passed.
		if (null != coursewareUrl && !"".equals(coursewareUrl)) {
			requestDotList(SchoolApplication.VE_URL, videoid);
		}
		setupListeners();
		
		// 提交学习记录
				if (courseSchedId != null) {
					if (!"".equals(courseSchedId)) {
						// Runs only when a non-null, non-empty schedule id was passed.
						submitStudyRecord(courseId, courseSchedId);
					}
				}
	}
	private void initTitleBar() {
		titleBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// Type "100" gets the light-courseware title, and every other type gets the plain video
		// title. The back button returns RESULT_OK before finishing.
		if(videoType.equals("100"))
		{
			titleBar.setMessage("轻课件");
		}
		else
		{
			titleBar.setMessage("视频");
		}
		titleBar.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		titleBar.setOkButtonVisibility(View.GONE);
	}

	private void playTeacherVideo(String path) {
		// The path is set and playback started before the listeners are attached. The prepared
		// callback moves to the UI thread, keeps the player for speed changes, refreshes the
		// duration and starts the progress loop.
		teacherVideoView.setVideoPath(path);
		teacherVideoView.requestFocus();
		teacherVideoView.setSoundEffectsEnabled(false);
		teacherVideoView.start();
		teacherVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		teacherVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						teacherPlayer = (IjkMediaPlayer) mp;
						handler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
					}
				});
			}
		});
	}

	private void playBothVideos() {
		// hasBothVideos is set only when both URLs exist; the courseware info listener reads it to
		// decide whether to mute. A missing URL shows a toast, but the other stream still plays.
		if (!TextUtils.isEmpty(teacherUrl) && !TextUtils.isEmpty(coursewareUrl)) {
			hasBothVideos = true;
		}
		if (!TextUtils.isEmpty(teacherUrl)) {
			playTeacherVideo(teacherUrl);
		} else {
			ToastUtils.showCustomTextToast(context, "老师视频地址不存在");
		}
		if (!TextUtils.isEmpty(coursewareUrl)) {
			startCoursewareWithVolume();
		} else {
			ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
		}
	}

	/**
	 * 播放课件视频，两路视频同时播放时课件视频静音
	 */
	private void startCoursewareWithVolume() {
		// Same start sequence as startCoursewareVideo, plus an info listener. Whenever the player
		// reports info code 10001 while hasBothVideos is true, setVolume(false) is called on the
		// courseware view.
		coursewareVideoView.setVideoPath(coursewareUrl);
		coursewareVideoView.requestFocus();
		coursewareVideoView.setSoundEffectsEnabled(false);
		coursewareVideoView.start();
		coursewareVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						coursewarePlayer = (IjkMediaPlayer) mp;
						handler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
					}
				});
			}
		});
		coursewareVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		coursewareVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				if (what == 10001) {
					if (hasBothVideos) {
						if (coursewareVideoView != null) {
							coursewareVideoView.setVolume(false);
						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * startVideos:开始播放视频. <br/>
	 * void
	 */
	private void startVideos() {
		// Starts both panes whichever of them has a source, swaps the play and pause buttons, and
		// restarts the 100 ms progress loop.
		if (teacherVideoView != null) {
			teacherVideoView.start();
		}
		if (coursewareVideoView != null) {
			coursewareVideoView.start();
		}
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		scheduleProgressUpdate();
	}

	private void pauseVideos() {
		// A pane is paused only if it is playing, and only then are the progress loop canceled and
		// the buttons swapped. If neither pane plays, nothing changes. Callers are onPause, the
		// pause button and MSG_PROGRESS near the end.
		if (null != coursewareVideoView) {
			if (coursewareVideoView.isPlaying()) {
				coursewareVideoView.pause();
				cancelProgressUpdate();
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			}
		}
		if (null != teacherVideoView) {
			if (teacherVideoView.isPlaying()) {
				teacherVideoView.pause();
				cancelProgressUpdate();
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	boolean hasBothVideos = false; // 是否有两个视频


	@Override
	protected void onPause() {
		super.onPause();
		// Keep-screen-on is cleared here and added again in onResume, so the screen may sleep only
		// while the activity is in the background.
		pauseVideos();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void setupListeners() {
		// 圈点列表点击跳转
		dotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cancels the progress loop first so a pending tick cannot put the old position
				// back on the bar. seekToDot restarts the loop.
				cancelProgressUpdate();
				updateSelectState(position);
				selectedIndex = position;
				selectedDot = position;
				DotInfo dotInfo = dotInfos.get(position);
				seekToDot(dotInfo.getTime());
			}
		});
		
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The bar's maximum is the duration in milliseconds, so its progress value is
				// passed straight to seekTo on both views. Seeking happens only when the finger
				// lifts, not during the drag.
				int progress = progressBar.getProgress();
				if (teacherVideoView != null) {
					teacherVideoView.seekTo(progress);
				}
				if (coursewareVideoView != null) {
					coursewareVideoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		
		qpFlagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters landscape full screen with the teacher pane filling the screen and the
				// courseware pane shrunk to 1 by 1 pixel. A second tap in full screen goes back
				// through restorePortrait.
				if (isNormalScreen) {
					speedView.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
					titleBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					cancelHideBottomBar();
					
					bottomLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					teacherVideoView.setLayoutParams(fullScreenParams);
					coursewareVideoView.setLayoutParams(hiddenParams);
				} else {
					speedView.setVisibility(View.GONE);
					restorePortrait();
				}
				isNormalScreen = !isNormalScreen;

			}
		});
		
		qpFlagText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the full-screen button above: the courseware pane fills the screen and
				// the teacher pane shrinks to 1 by 1 pixel.
				if (isNormalScreen) {
					speedView.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
					titleBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					cancelHideBottomBar();
					bottomLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					teacherVideoView.setLayoutParams(hiddenParams);
					coursewareVideoView.setLayoutParams(fullScreenParams);
				} else {
					speedView.setVisibility(View.GONE);
					restorePortrait();
				}
				isNormalScreen = !isNormalScreen;

			}
		});
		
		teacherVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both branches do the same thing: show the top bar and schedule MSG_HIDE_TOP for
				// 5 s later. Returning false lets the touch go on to the view.
				if (isNormalScreen) {
					if (topLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(MSG_HIDE_TOP);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					} else {
						topLayout.setVisibility(View.VISIBLE);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					}
				} else {
					if (topLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(MSG_HIDE_TOP);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					} else {
						topLayout.setVisibility(View.VISIBLE);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					}
				}
				return false;
			}
		});
		
		coursewareVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In portrait a touch shows both bars and schedules MSG_HIDE_BOTTOM, which hides
				// both of them; in full screen only the top bar is shown and scheduled.
				if (isNormalScreen) {
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(MSG_HIDE_BOTTOM);
						Message message = Message.obtain();
						message.what = MSG_HIDE_BOTTOM;
						handler.sendMessageDelayed(message, 5000);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
						topLayout.setVisibility(View.VISIBLE);
						Message message = Message.obtain();
						message.what = MSG_HIDE_BOTTOM;
						handler.sendMessageDelayed(message, 5000);
					}
				} else {
					if (topLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(MSG_HIDE_TOP);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					} else {
						topLayout.setVisibility(View.VISIBLE);
						Message message = Message.obtain();
						message.what = MSG_HIDE_TOP;
						handler.sendMessageDelayed(message, 5000);
					}
				}
				return false;
			}
		});
	}

	private void seekToDot(final int timeInSeconds) {
		// Runs once on a Timer thread with zero delay, and the task cancels its own timer. A dot
		// at 95 s moves the bar and both views to 95000 ms, refreshes the duration and restarts
		// the progress loop.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (teacherVideoView != null) {
					progressBar.setProgress(timeInSeconds * 1000);
					teacherVideoView.seekTo(timeInSeconds * 1000);
					handler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
					scheduleProgressUpdate();
				}
				if (coursewareVideoView != null) {
					progressBar.setProgress(timeInSeconds * 1000);
					coursewareVideoView.seekTo(timeInSeconds * 1000);
					handler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
					scheduleProgressUpdate();
				}
				timer.cancel();
			}
		}, 0);
	}

	private void showSpeedPopup() {
		// The popup is built on first use and kept for later calls. Each option sets the speed on
		// both players, colors its own label green and the others white, and closes the popup
		// through setPlaybackSpeed.
		if (speedPopup == null) {
			View contentView = View.inflate(context, R.layout.popup_window_speed, null);
			contentView.getBackground().setAlpha(60);
			final TextView tv_20X = (TextView) contentView.findViewById(R.id.tv_20X);
			final TextView tv_15X = (TextView) contentView.findViewById(R.id.tv_15X);
			final TextView tv_125X = (TextView) contentView.findViewById(R.id.tv_125X);
			final TextView tv_1X = (TextView) contentView.findViewById(R.id.tv_1X);
			final TextView tv_075X = (TextView) contentView.findViewById(R.id.tv_075X);
			tv_20X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaybackSpeed(2.0f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_15X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1.5f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_125X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1.25f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_1X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaybackSpeed(1f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
					tv_075X.setTextColor(context.getResources().getColor(R.color.white));
				}
			});
			tv_075X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPlaybackSpeed(0.75f);
					tv_20X.setTextColor(context.getResources().getColor(R.color.white));
					tv_15X.setTextColor(context.getResources().getColor(R.color.white));
					tv_125X.setTextColor(context.getResources().getColor(R.color.white));
					tv_1X.setTextColor(context.getResources().getColor(R.color.white));
					tv_075X.setTextColor(context.getResources().getColor(R.color.green_159C5A));
				}
			});
			// 300 dp wide and full height; the last argument makes the popup focusable. It is
			// shown against the right edge, 30 dp down.
			speedPopup = new PopupWindow(contentView, DensityUtils.dip2px(300.0F, application.scale), LayoutParams.MATCH_PARENT, true);
			speedPopup.setTouchable(true);
			speedPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			speedPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
		}
		speedPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT, 0, ToastUtils.dipToPx(context, 30));
	}

	/** 调节播放速度 */
	private void setPlaybackSpeed(float s) {
		// Called only from the popup's options, so speedPopup already exists when dismiss runs.
		if (teacherPlayer != null) {
			teacherPlayer.setSpeed(s);
		}
		if (coursewarePlayer != null) {
			coursewarePlayer.setSpeed(s);
		}
		speedPopup.dismiss();
	}

	private void cancelProgressUpdate() {
		if (handler.hasMessages(MSG_PROGRESS))
			handler.removeMessages(MSG_PROGRESS);
	}

	private void cancelHideTopBar() {
		handler.removeMessages(MSG_HIDE_TOP);
	}
	private void cancelHideBottomBar() {
		handler.removeMessages(MSG_HIDE_BOTTOM);
	}
	
	private void scheduleProgressUpdate() {
		// Removing any pending tick before posting keeps at most one MSG_PROGRESS in the queue, so
		// repeated calls from the prepared callbacks and seeks do not speed up the loop.
		cancelProgressUpdate();
		handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
	}

	private void updateTimeText(int currentMillis, int totalMillis) {
		// Used by MSG_SEEK_SYNC, whose bundle holds the total under key "1" and the current time
		// under key "2".
		beginTimeView.setText(formatMillis(currentMillis));
		totalTimeView.setText(formatMillis(totalMillis));
	}

	/**
	 * 从毫秒转时分秒
	 */
	private String formatMillis(int millis) {
		// 3725000 ms gives 3725 s, then 5 s, 62 min giving 2 min and 1 h, formatted "01:02:05".
		// Hours are not wrapped, so 100 hours prints "100".
		int seconds = millis / 1000;
		int finalSeconds = seconds % 60;
		int minutes = seconds / 60;
		int finalMinutes = minutes % 60;
		int totalhour = minutes / 60;
		// 如果分钟或者秒小于10，那么前面补0
		String hour = "", seconDS, minute;
		hour = String.format("%02d", totalhour);
		seconDS = String.format("%02d", finalSeconds);
		minute = String.format("%02d", finalMinutes);
		return hour + ":" + minute + ":" + seconDS;
	}

	private String formatSeconds(int seconds) {
		// 3725 s gives hour 1, remainder 125, minute 2, second 5, formatted "01:02:05".
		int hour = seconds / 3600;
		int reminder = seconds % 3600;
		int minute = reminder / 60;
		int second = reminder % 60;
		String hours = "";
		String minutes = "";
		String secondsText = "";
		if (hour < 10) {
			hours = "0" + hour;
		} else {
			hours = hour + "";
		}
		if (minute < 10) {
			minutes = "0" + minute;
		} else {
			minutes = minute + "";
		}
		if (second < 10) {
			secondsText = "0" + second;
		} else {
			secondsText = second + "";
		}
		return hours + ":" + minutes + ":" + secondsText;
	}

	/**
	 * Created while the activity is being constructed on the main thread, so it runs on the UI
	 * thread. This is why the Timer task and the network callback post here instead of touching
	 * views themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 设置总时长
				case MSG_PREPARED:
					// Sent once per prepared pane, so the second call sees both durations. With
					// teacher 600000 ms and courseware 580000 ms, the bar maximum becomes 600000
					// and the clock reads 00:10:00. Both views are assigned in bindViews and
					// nulled only in onDestroy, so while the screen is alive the first branch is
					// taken.
					if(isPrepared)
					{
						if (null != coursewareVideoView && null != teacherVideoView) {
							duration = teacherVideoView.getDuration() > coursewareVideoView.getDuration() ? teacherVideoView.getDuration() : coursewareVideoView.getDuration();
							progressBar.setMax(duration);
							totalTimeView.setText(formatClock(duration));
						} else if (null != coursewareVideoView) {
							duration = coursewareVideoView.getDuration();
							progressBar.setMax(duration);
							totalTimeView.setText(formatClock(duration));
						} else if (null != teacherVideoView) {
							duration = coursewareVideoView.getDuration();
							progressBar.setMax(duration);
							totalTimeView.setText(formatClock(duration));
						}
					}
					break;
				// 刷新播放进度
				case MSG_PROGRESS:
					// Takes the further-ahead view as the position and reschedules itself before
					// the end check. If pauseVideos then pauses a pane, it cancels that tick. With
					// duration 600000 and position 599300, the gap is 700, which is 800 or less,
					// so playback pauses.
					if (null != teacherVideoView && null != coursewareVideoView) {
						currentPosition = teacherVideoView.getCurrentPosition() > coursewareVideoView.getCurrentPosition() ? teacherVideoView.getCurrentPosition() : coursewareVideoView.getCurrentPosition();
					} else if (null != teacherVideoView) {
						currentPosition = teacherVideoView.getCurrentPosition();
					} else if (null != coursewareVideoView) {
						currentPosition = coursewareVideoView.getCurrentPosition();
					}
					beginTimeView.setText(formatClock(currentPosition));
					progressBar.setProgress((int) currentPosition);
					scheduleProgressUpdate();
					if(duration - currentPosition<=800)
					{
						pauseVideos();
					}
					break;
				// 更新时间文字
				case MSG_SEEK_SYNC:
					int totalTime = msg.getData().getInt("1");
					int indexCurrent = msg.getData().getInt("2");
					updateTimeText(indexCurrent, totalTime);
					break;
				//隐藏上部分UI
				case MSG_HIDE_TOP:
					topLayout.setVisibility(View.INVISIBLE);
					break;
				//隐藏底部分UI
				case MSG_HIDE_BOTTOM:
					bottomLayout.setVisibility(View.INVISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
					break;
				case 4:
					// Posted by requestDotList after both dot lists were filled, so the adapter is
					// built on the UI thread.
					updateDotAdapter();
					dotAdapter.notifyDataSetChanged();
					break;
				case 5:
					ToastUtils.showCustomTextToast(context, msg.obj.toString());
					break;
				case 6: // 处理要播放视频的类型
					handleVideoType(msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 处理视频类型. <br/>
	 * void
	 */
	private void handleVideoType(String type) {
		// Type "2" plays the teacher pane only, "3" the courseware pane only, "4" both, "1" a
		// panorama or mobile URL in the teacher pane, and "100" the courseware URL in the teacher
		// pane. Any other type starts nothing. A missing URL shows a toast and returns early.
		if ("2".equals(type)) {
			// 单老师视频
			if (TextUtils.isEmpty(teacherUrl)) {
				ToastUtils.showCustomTextToast(context, "老师视频地址不存在");
				return;
			}
			coursewareVideoView.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
			playTeacherVideo(teacherUrl);
		} else if ("3".equals(type)) {
			// 微课件视频
			if (TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
				return;
			}
			// The courseware-only type hides the top bar entirely (GONE), while the other types
			// leave it in the layout.
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.INVISIBLE);
			startCoursewareVideo();
		} else if ("4".equals(type)) {
			if (TextUtils.isEmpty(teacherUrl) && TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, "老师视频地址和课件视频地址都不存在");
				return;
			}
			playBothVideos();
		} else if ("1".equals(type)) {

			coursewareVideoView.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
			String locationString = "";
			// The first two branches both choose the panorama URL, so it wins whenever it is
			// present; the mobile URL is used only when there is no panorama URL.
			if (!isBlank(panoramaUrl) && !isBlank(mobileUrl)) {
				locationString = panoramaUrl;
			} else if (!isBlank(panoramaUrl)) {
				locationString = panoramaUrl;
			} else if(!isBlank(mobileUrl)){
				locationString = mobileUrl;
			}
			else
			{
				locationString = "";
			}
			// 全景视频
			playTeacherVideo(locationString);
		} else if ("100".equals(type)) {
			if (TextUtils.isEmpty(coursewareUrl)) {
				ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
				return;
			}
			coursewareVideoView.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.INVISIBLE);
			// The courseware stream plays in the teacher pane here, so the teacher-pane gestures,
			// touch handling and full-screen button apply to it.
			playTeacherVideo(coursewareUrl);
		}
	}
	

	private boolean isBlank(String str) {
		return str == null || "".equals(str);
	}

	private void startCoursewareVideo() {
		// Like startCoursewareWithVolume but without the info listener, so the courseware audio is
		// never turned off. Used for the courseware-only type.
		coursewareVideoView.setVideoPath(coursewareUrl);
		coursewareVideoView.requestFocus();
		coursewareVideoView.setSoundEffectsEnabled(false);
		coursewareVideoView.start();
		coursewareVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final IMediaPlayer mp) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						coursewarePlayer = (IjkMediaPlayer) mp;
						handler.sendEmptyMessageDelayed(MSG_PREPARED, 0);
						scheduleProgressUpdate();
					}
				});
			}
		});
		coursewareVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(final IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
	}

	private void bindViews() {
		qpFlagText = (TextView) findViewById(R.id.course_qp_flag);

		dotListView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);

		bottomBar = (LinearLayout) findViewById(R.id.bottom_linearLayout);


		speedView = (TextView) findViewById(R.id.speed);
		speedView.setOnClickListener(this);
		progressBar = (SeekBar) findViewById(R.id.bf_seekBar);
		totalTimeView = (TextView) findViewById(R.id.totalTime);
		beginTimeView = (TextView) findViewById(R.id.beginTime);
		playButton = (ImageView) findViewById(R.id.tv_play);
		playButton.setOnClickListener(this);
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		pauseButton.setOnClickListener(this);
		teacherVideoView = (IjkVideoView) findViewById(R.id.video1);
		coursewareVideoView = (IjkVideoView) findViewById(R.id.video2);

		topLayout = (RelativeLayout) findViewById(R.id.ll_top_flag);
		bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom_flag);
		qpFlagButton = (ImageView) findViewById(R.id.qpflag);
		// The hidden params keep a pane in the layout at 1 by 1 pixel. The normal params use
		// height 0 and weight 1 so the panes share the space.
		fullScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		hiddenParams = new LinearLayout.LayoutParams(1, 1);
		normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		
		normalParams.weight = 1;
		// Bars that start visible in the layout are hidden automatically 3 s after the screen
		// opens.
		if (topLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = MSG_HIDE_TOP;
			handler.sendMessageDelayed(message, 3000);
		}
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			Message message = new Message();
			message.what = MSG_HIDE_BOTTOM;
			handler.sendMessageDelayed(message, 3000);
		}
	}

	private String formatClock(long millis) {
		// The elapsed time as HH:mm:ss: 3,725,000 ms shows 01:02:05. The hour wraps after 24.
		return DateUtils.formatTime(millis);
	}
	/**
	 * 获取圈点数据. <br/>
	 * void
	 */
	private void requestDotList(String url, String videoid) {

		// The response callback appends to dotInfos and dotIndexes on the callback's thread, then
		// posts code 4 so the adapter is built on the UI thread. A null item list changes nothing,
		// and errors show no message.
		PicInfoRequest dicRequest = new PicInfoRequest(url, videoid);
		ClientSession.getInstance().asynGetResponse(dicRequest, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse statusResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse response = (PagedListResponse) statusResponse;
				List<DotInfo> infos = response.items;
				if (infos != null) {
					dotInfos.addAll(infos);
					buildDotIndexes(infos);
					handler.sendEmptyMessage(4);
				}
			}
		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
				if (errorResponse != null) {
					errorResponse.getErrorType();
				}
			}
		});
	}

	private void initGestureViews() {
		gestureLayout = (VideoGestureLinearLayout) findViewById(R.id.ly_VG);
		gestureLayout.setVideoGestureListener(this);
		changeLayout = (ShowChangeLayout) findViewById(R.id.scl);

		// maxVolume is the top step of the music stream, which onVolumeGesture uses to turn drag
		// distance into volume steps.
		audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		brightnessHelper = new BrightnessHelper(this);

		window = getWindow();
		windowParams = window.getAttributes();
		// -1 is the window's "no override" value; onDown replaces it with the system brightness
		// before it is used as a starting point.
		startBrightness = windowParams.screenBrightness;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The reported buffer percent is shown as the bar's secondary progress.
		progressBar.setSecondaryProgress(percent);
		int currentProgress = progressBar.getMax() * teacherVideoView.getDuration()/ teacherVideoView.getDuration();
		Log.e(currentProgress + "% play", percent + "% buffer");
	}
	
	
	private void buildDotIndexes(List<DotInfo> dotInfos) {
		// One unselected entry per dot, copying picture, name and time, appended in the order of
		// the response.
		for (int i = 0; i < dotInfos.size(); i++) {
			DotInfoIndex dotIndex = new DotInfoIndex();
			dotIndex.selected = false;
			dotIndex.dotInfoWhich = dotInfos.get(i).getPic();
			dotIndex.name = dotInfos.get(i).getName();
			dotIndex.time = dotInfos.get(i).getTime();
			dotIndexes.add(dotIndex);
		}
	}
	
	private void updateDotAdapter() {
		// The adapter wraps dotIndexes itself, so later loads only notify it and set it again with
		// the new count.
		if (null == dotAdapter) {
			dotAdapter = new DotInfoAdapter(context, dotIndexes);
			dotListView.setAdapter(dotAdapter, dotIndexes.size(), 3, 0, 0);
		} else {
			dotAdapter.notifyDataSetChanged();
			dotListView.setAdapter(dotAdapter, dotIndexes.size(), 3, 0, 0);
		}
	}

	public void updateSelectState(int tag) {
		// Exactly one entry is selected when tag is in range, and an out-of-range tag clears them
		// all. dotAdapter must exist already, which holds for the dot-click caller because clicks
		// need a filled strip.
		for (int index = 0; index < dotIndexes.size(); index++) {
			if (index == tag) {
				dotIndexes.get(index).selected = true;
			} else {
				dotIndexes.get(index).selected = false;
			}
		}
		dotAdapter.notifyDataSetChanged();
		dotListView.fullLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * 提交学习记录
	 */
	private void submitStudyRecord(String courseId,String courseSchedId) {
		// The response status is read but nothing acts on it, and the error listener is empty, so
		// playback goes on whether or not the record is saved.
		CourseSchedRequest request = new CourseSchedRequest(application.sUser.getId(),
				courseId,courseSchedId);
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse statusResponse, BaseHttpRequest request,ControlRunnable controlRunnable) {
				StatusInfoResponse response = (StatusInfoResponse) statusResponse;
				String status = response.status;
			}

		}, new IErrorListener() {
			@Override
			public void onError(ErrorResponse response, BaseHttpRequest request,ControlRunnable controlRunnable) {

			}

		});
	}
	/** Leaves full screen: portrait, both views back to normal size, bars shown and hidden after 5 s. */
	private void restorePortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		topLayout.setVisibility(View.VISIBLE);
		// The bottom bar comes back only for the two-stream type "4"; every other type keeps it
		// invisible.
		if(videoType.equals("4"))
		{
			bottomLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			bottomLayout.setVisibility(View.INVISIBLE);
		}
		titleBar.setVisibility(View.VISIBLE);
		getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		teacherVideoView.setLayoutParams(normalParams);
		coursewareVideoView.setLayoutParams(normalParams);
		bottomBar.setVisibility(View.VISIBLE);
		cancelHideBottomBar();
		cancelHideTopBar();
		handler.sendEmptyMessageDelayed(MSG_HIDE_TOP, 5000);
		handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 5000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In full screen, back returns to portrait instead of closing. Returning false without
			// calling super keeps the default back handling from finishing the activity. In
			// portrait it sets RESULT_OK, finishes, and still calls super.
			if (!isNormalScreen) {
				restorePortrait();
				isNormalScreen = !isNormalScreen;
				speedView.setVisibility(View.GONE);
				return false;
			}
			else {
				setResult(RESULT_OK);
				finish();
			}
		}
		return super.onKeyDown(keyCode,event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
		// Stops the progress loop, then stops and releases both players. Nulling the view fields
		// makes the handler branches that test for null do nothing after release. The profile end
		// pairs with the profile begin in onCreate.
		cancelProgressUpdate();
		if(coursewareVideoView != null) {
			coursewareVideoView.stopPlayback();
			coursewareVideoView.release(true);
			Log.e("JYD_mVideoView1","视频关闭mVideoView1释放资源");
		}
		if(teacherVideoView != null)
		{
			teacherVideoView.stopPlayback();
			teacherVideoView.release(true);
			Log.e("JYD_mVideoView","视频关闭mVideoView释放资源");
		}
		coursewareVideoView = null;
		teacherVideoView = null;
		IjkMediaPlayer.native_profileEnd();
		
	}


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
	public void onDown(MotionEvent event) {
		// Records the starting point of a gesture: seek percent, volume and brightness. Nothing is
		// recorded in portrait.
		if (isNormalScreen) {
			return ;
		}
		int dur = teacherVideoView.getDuration();
		// A position of 150000 ms in 600000 ms gives 150000 * 100 / 600000 = 25. The 100L keeps
		// the product in long, and a zero duration keeps the previous seekPercent.
		startSeekPercent = dur > 0 ? (int) (teacherVideoView.getCurrentPosition() * 100L / dur) : seekPercent;
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		startBrightness = windowParams.screenBrightness;

		if (startBrightness == -1) {
			// getBrightness is divided by 255, which maps it into the window's 0 to 1 range.
			startBrightness = brightnessHelper.getBrightness()/255f;
		}
	}

	@Override
	public void onEndFF_REW(MotionEvent event) {
		if (isNormalScreen) {
			return ;
		}
		int dur = teacherVideoView.getDuration();
		// With duration 600000, per is 6000, so a seekPercent of 40 seeks both views to 240000 ms.
		// Integer division means 100 percent can land up to 99 ms short of the end.
		int per = dur / 100; // 将播放时间分为100份
		if(teacherVideoView != null)
		{
			teacherVideoView.seekTo(seekPercent * per);
		}
		if(coursewareVideoView != null)
		{
			coursewareVideoView.seekTo(seekPercent * per);
		}
	}

	@Override
	public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (isNormalScreen) {
			return ;
		}
		// Dragging up raises brightness, and a drag the full height of the layout changes it by 1.
		// From 0.5, an upward drag of 300 px on a 1000 px layout gives 0.8, which is clamped to
		// 0..1 and shown as 80.
		float d = (e1.getY() - e2.getY()) / gestureLayout.getHeight() + startBrightness;
		if (d < 0)
		d = 0;
		else if (d > 1)
		d = 1;
		windowParams.screenBrightness = d;
		window.setAttributes(windowParams);
		changeLayout.setProgress((int) (100 * d));
		changeLayout.setImageResource(R.drawable.brightness_w);
		changeLayout.show();
	}

	@Override
	public void onDoubleTapGesture(MotionEvent e) {

	}

	@Override
	public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (isNormalScreen) {
			return ;
		}
		// Only stores the target percent; the seek itself happens in onEndFF_REW. From 25, a
		// rightward drag of 270 px on a 1080 px layout adds 25, giving 50. Rightward drags are
		// capped at 100 and leftward drags at 0.
		float d = e2.getX() - e1.getX();
		if (d > 0) {
			changeLayout.setImageResource(R.drawable.ff);
			seekPercent = (int) (startSeekPercent + (d / gestureLayout.getWidth() * 100));
			if (seekPercent > 100)
				seekPercent = 100;
		}
		else {
			changeLayout.setImageResource(R.drawable.fr);
			seekPercent = (int) (startSeekPercent + (d / gestureLayout.getWidth() * 100));
			if (seekPercent < 0)
				seekPercent = 0;
		}
		changeLayout.setProgress(seekPercent);
		changeLayout.show();
	}

	@Override
	public void onSingleTapGesture(MotionEvent e) {
	}

	@Override
	public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (isNormalScreen) {
			return ;
		}
		// h is pixels per volume step. With a height of 900 and 15 steps, h is 60, and an upward
		// drag of 130 px from volume 5 gives 5 + 2.16, truncated to 7. That is 46 percent, which
		// shows the lower-volume icon: 50 or more shows the higher icon, and 0 shows the muted
		// icon.
		int h = gestureLayout.getHeight() / maxVolume;
		int v = (int) ((e1.getY() - e2.getY()) / h + startVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, AudioManager.FLAG_PLAY_SOUND);
		int p = (int) ((v / Float.valueOf(maxVolume)) * 100);
		if (p >= 50) {
			changeLayout.setImageResource(R.drawable.volume_higher_w);
		}
		else if (p > 0) {
			changeLayout.setImageResource(R.drawable.volume_lower_w);
		}
		else {
			changeLayout.setImageResource(R.drawable.volume_off_w);
		}
		changeLayout.setProgress(p);
		changeLayout.show();
	}
	@Override
	public void onClick(View v) {
		// Receives the speed, play and pause clicks, which bindViews registers with this activity.
		switch (v.getId()) {
			case R.id.speed:
				showSpeedPopup();
				break;
			case R.id.tv_play: // Start播放
				startVideos();
				break;
			case R.id.tv_pause: // pause播放
				pauseVideos();
				break;
		}
	}
	
}
