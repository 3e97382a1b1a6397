/*
 * Plays a video file whose path arrives in the launching intent, with play and pause buttons, a
 * seek bar with elapsed and total times, and a toggle between portrait and landscape full screen.
 * A Handler tick every 100 ms moves the seek bar and keeps currentPosition and duration up to
 * date. Those fields feed a resume point stored per user and video id through VideoInfoDbHelper.
 * onCreate seeks to the stored point after playback has started. Leaving through the title-bar
 * back button or the Back key writes the point again, or 0 when within 500 ms of the end, then
 * finishes with RESULT_OK.
 */
package com.talsarel.school.modules.mine;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.database.VideoInfoDbHelper;
import com.talsarel.school.entitys.VideoInfo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import android.widget.VideoView;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.util.DateUtils;

import java.util.List;

public class PlayBackDownVideoActivity extends BaseActivity implements OnClickListener {
	private VideoView	videoView; // 视频播放窗口
	private ImageView	pauseButton; // 暂停按钮
	private ImageView	playButton;	// 播放按钮

	private TextView	beginTimeView;	// 进度条左边的时间日志
	private TextView	totalTimeView; // 进度条右边的时间日志
	private SeekBar		seekBar; // 进度条
	/**
	 * Milliseconds, refreshed by each progress tick; this is the value written as the resume
	 * point.
	 */
	private long		currentPosition = 0; // 当前的进度
	/**
	 * Milliseconds. VideoView reports -1 before the media is prepared, so the end checks test for
	 * -1.
	 */
	private int			duration = 0; // 当前视频的总时长
	private ImageView	qpFlagView; // 视频全屏标记

	private TitleNavBarView		titleNavBar;
	private LinearLayout		bottomLayout;
	/**
	 * fullLayoutParams is used in landscape and weightLayoutParams in portrait.
	 */
	private LayoutParams		fullLayoutParams, smallLayoutParams, weightLayoutParams;
	/**
	 * Flipped by the qpFlagView toggle and by the Back key in landscape.
	 */
	private boolean				isPortrait = true; // 当前视频页面的屏幕方向,竖屏为true,横屏为false
	private String videoFile;
	private String titleName;
	private String videoId;
	
	// 处理播放水平滚动条的handler
	private Handler				progressHandler = new Handler() {
		// Each tick reads the position and duration, sets the bar's max to the duration so
		// progress is in milliseconds, and reschedules itself, so the loop keeps running until
		// cancelProgressUpdate removes the pending message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROGRESS_MSG:
					if (videoView != null) {
						currentPosition = videoView.getCurrentPosition();
						duration = videoView.getDuration();
						seekBar.setMax(duration);
						totalTimeView.setText(formatTime(duration));
					}
					beginTimeView.setText(formatTime(currentPosition));
					seekBar.setProgress((int) currentPosition);
					scheduleProgressUpdate();
					// For example, a duration of 60000 and a position of 59600 leave 400 ≤ 500, so
					// the stored point becomes "0" and the next open starts at the beginning. This
					// runs on every tick inside that window: with no record, the first tick
					// inserts currentPosition and a later tick updates it to "0".
					if(duration != -1 && duration-currentPosition <= 500){
						List<VideoInfo> list = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(), videoId);
						if(list != null && list.size() != 0){
							VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(), videoId, "0");
						}else{
							saveVideoInfo();
						}
					}
					break;
			}
		};
	};
	
	private static final int	PROGRESS_MSG	= 9; // 视频进度条的消息
	
	private String formatTime(long time) {
		// The elapsed time as HH:mm:ss, e.g. 3725000 ms gives 01:02:05. Hours wrap after 24.
		return DateUtils.formatTime(time);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 视频播放窗口
		videoView = (VideoView) findViewById(R.id.video1);
		// 中间暂停和播放按钮
		pauseButton = (ImageView) findViewById(R.id.tv_pause);
		playButton = (ImageView) findViewById(R.id.tv_play);
		// 进度条左边的日志
		beginTimeView = (TextView) findViewById(R.id.beginTime);
		// 进度条右边的日志
		totalTimeView = (TextView) findViewById(R.id.totalTime);
		// 进度条
		seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
		// 屏幕的横竖屏标记
		qpFlagView = (ImageView) findViewById(R.id.qpflag);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
		
		fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// weightLayoutParams has height 0 and weight 1, so in portrait the video fills whatever
		// height the LinearLayout leaves over.
		smallLayoutParams = new LayoutParams(1, 1);
		weightLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		weightLayoutParams.weight = 1;
		videoView.setLayoutParams(weightLayoutParams);
		// Playback begins here, before listeners are bound and before onCreate seeks to the stored
		// point.
		startVideo(videoFile);
	}

	/**
	 * Inserts a new record holding the position as decimal text; every caller first checks that no
	 * record exists for this user and video id.
	 */
	private void saveVideoInfo() {
		VideoInfo info = new VideoInfo();
		info.setVideoId(videoId);
		info.setUserId(schoolApplication.getCurrentUserId());
		info.setVideoTime(String.valueOf(currentPosition));
		VideoInfoDbHelper.getInstance(context).insertBuilding(info);
	}
	
	/**
	 * 暂停
	 */
	private void pausePlayback() {
		// Acts only while playing. Cancelling the ticks freezes the bar and stops currentPosition
		// from changing.
		if ((videoView != null) && (videoView.isPlaying())) {
			videoView.pause();
			cancelProgressUpdate();
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 播放视频
	 */
	private void resumePlayback() {
		// The buttons and ticks are reset even when videoView is null.
		if (videoView != null) {
			videoView.start();
		}
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		scheduleProgressUpdate();
	}
	
	/**
	 * 启动视频
	 * 
	 * @param videoPath
	 */
	private void startVideo(String videoPath) {
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		videoView.setSoundEffectsEnabled(false);
		videoView.start();
		// Returning false reports the error as not handled, so the player's own error handling
		// also runs after the toast.
		videoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
				return false;
			}
		});
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starting ticks only after preparation means the first tick already sees a real
				// duration instead of -1.
				runOnUiThread(new Runnable() {
					public void run() {
						scheduleProgressUpdate();
					}
				});
			}
		});
	}
	
	/**
	 * 取消水平进度条的handler
	 */
	private void cancelProgressUpdate() {
		if (progressHandler.hasMessages(PROGRESS_MSG)) {
			progressHandler.removeMessages(PROGRESS_MSG);
		}
	}
	
	/**
	 * 设置水平进度条的handler
	 */
	private void scheduleProgressUpdate() {
		// Cancelling first keeps at most one PROGRESS_MSG pending, so calls from onPrepared,
		// resumePlayback and the tick itself never start parallel loops.
		cancelProgressUpdate();
		progressHandler.sendEmptyMessageDelayed(PROGRESS_MSG, 100);
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		pauseButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// A seek happens only when the thumb is released; the progress is already in
			// milliseconds because the max is the duration.
			public void onStopTrackingTouch(SeekBar seekBar) {
				int tmp = PlayBackDownVideoActivity.this.seekBar.getProgress();
				seekToPosition(tmp);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int duration, boolean fromUser) {
			}
		});
		qpFlagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Landscape hides the title and bottom bars, sets the window to full screen and
				// stretches the video; portrait reverses each step.
				if (isPortrait) { // 竖屏则切换横屏
					PlayBackDownVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					PlayBackDownVideoActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					titleNavBar.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					videoView.setLayoutParams(fullLayoutParams);
				} else {
					PlayBackDownVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					titleNavBar.setVisibility(View.VISIBLE);
					PlayBackDownVideoActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					videoView.setLayoutParams(weightLayoutParams);
					bottomLayout.setVisibility(View.VISIBLE);
				}
				isPortrait = !isPortrait;
			}
		});
	}

	/**
	 * 跳转制当前播放的位置
	 * 
	 * @param position
	 */
	private void seekToPosition(int position){
		if (videoView != null) {
			videoView.seekTo(position);
		}
	}
	
	private void initTitleBar(){
		titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBar.setMessage(titleName);
		titleNavBar.setCancelButton("", -1, new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The title-bar back button stores the current position, updating an existing
				// record (to 0 at the end) or inserting one.
				List<VideoInfo> list = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(), videoId);
				if(list != null && list.size() != 0){
					// For example, a duration of 60000 and a position of 42000 leave a gap of
					// 18000, so 42000 is stored; at 59700 the gap is 300 and 0 is stored.
					boolean atEnd = duration != -1 && duration-currentPosition <= 500;
					VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(), videoId, atEnd ? "0" : String.valueOf(currentPosition));
				}else{
					saveVideoInfo();
				}
				// The result is set before finish so the caller receives RESULT_OK.
				PlayBackDownVideoActivity.this.setResult(RESULT_OK);
				PlayBackDownVideoActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pause:
			pausePlayback();
			break;
		case R.id.tv_play:
			resumePlayback();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_down_video);
		titleName = getIntent().getStringExtra("titleName");
		videoFile = getIntent().getStringExtra("videoFile");
		videoId = getIntent().getStringExtra("videoid");
		initTitleBar();
		initViews();
		bindListeners();
		// This runs after initViews has started the file. The stored text is parsed as int
		// milliseconds. VideoView holds a seek issued before preparation and applies it once the
		// media is prepared.
		List<VideoInfo> list = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(), videoId);
		if(list != null && list.size() != 0){
			seekToPosition(Integer.parseInt(list.get(0).getVideoTime()));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ticks are cancelled before the player is stopped and the field is nulled; the tick also
		// checks videoView for null.
		cancelProgressUpdate();
		videoView.stopPlayback();
		videoView = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 4 is KeyEvent.KEYCODE_BACK. In landscape it only returns to portrait, and returning true
		// consumes the key so the activity stays open.
		case 4: // 按下回退键时，判断是否是横屏状态。
			if (!isPortrait) { // 切换竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				titleNavBar.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				videoView.setLayoutParams(weightLayoutParams);
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				isPortrait = !isPortrait;
				return true;
			} else {
				// In portrait it saves the position the same way as the title-bar button and
				// finishes; break then falls through to super.onKeyDown.
				List<VideoInfo> list = VideoInfoDbHelper.getInstance(context).SelectAllVideoInfo(schoolApplication.getCurrentUserId(), videoId);
				if(list != null && list.size() != 0){
					boolean atEnd = duration != -1 && duration-currentPosition <= 500;
					VideoInfoDbHelper.getInstance(context).updateVideoInfo(schoolApplication.getCurrentUserId(), videoId, atEnd ? "0" : String.valueOf(currentPosition));
				}else{
					saveVideoInfo();
				}
				PlayBackDownVideoActivity.this.setResult(RESULT_OK);
				PlayBackDownVideoActivity.this.finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
