/*
 * Plays a recorded lesson video in an IjkVideoView with its own control layer: seek bar, elapsed
 * and total time labels, play and pause icons, a back button and a portrait/landscape toggle.
 * onCreate loads the ijk native libraries, initViews reads the intent extras and binds the views,
 * playVideo starts playback, and setListeners wires the controls. Once the player is prepared, a
 * main-thread Handler reads the duration once, then re-posts a progress message every 100 ms that
 * moves the labels and seek bar until a pause cancels it. The handler queue, the reachedEnd flag
 * and the videoView reference are shared state; videoView is set to null on teardown, so several
 * methods check it before use.
 */
package com.talsarel.school.modules.playback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.util.DateUtils;


import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * 录播回放播放界面，包含控制层的布局
 */
public class CustomVideoPlayerActivity extends BaseActivity implements
        View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    /**
     * Message code that makes the handler read the player's duration into duration, the seek bar
     * maximum and the total-time label; it has no effect unless ready is true.
     */
    private static final int MSG_DURATION = 7;
    private IjkVideoView videoView;
    private SeekBar seekBar;
    private TextView beginTimeView;
    private TextView totalTimeView;
    private ImageView playView;
    private ImageView pauseView;
    /**
     * Must be true for a MSG_DURATION message to take effect; it starts true.
     */
    private boolean ready = true;
    private Button backButton;
    private LinearLayout topBar;
    /**
     * Hide codes are posted with 3 to 5 second delays and removed by cancelControlsHide and
     * cancelTopHide; the handler takes no action on either when they arrive.
     */
    private final int MSG_HIDE_CONTROLS = 1;
    private final int MSG_HIDE_TOP = 2;
    /**
     * Self-rescheduling tick: each handled MSG_PROGRESS updates the UI and posts the next one, so
     * the loop runs until cancelProgressUpdate removes the pending message.
     */
    private static final int MSG_PROGRESS = 9;
    private ImageView fullscreenButton;
    /**
     * Length in milliseconds, set by MSG_DURATION; it stays 0 until that message runs.
     */
    private int duration;
    private String videoPath;
    private String videoName;
    /**
     * Set when playback stops within 500 ms of the end, so the next play reloads the path from the
     * start instead of resuming.
     */
    private boolean reachedEnd = false;
    /**
     * Read from the "isOnline" extra, defaulting to true.
     */
    private boolean online = true;

    /**
     * Used in landscape so the video fills its parent.
     */
    private LinearLayout.LayoutParams fullLayoutParams;
    /**
     * A 1x1 size that shrinks the view almost to nothing.
     */
    private LinearLayout.LayoutParams hiddenLayoutParams;
    /**
     * Height 0 with weight 1 means that, in a vertical LinearLayout parent, the video takes
     * whatever height the other children leave.
     */
    private LinearLayout.LayoutParams portraitLayoutParams;
    /**
     * Last position in milliseconds read by the progress tick.
     */
    private long currentPosition;
    /**
     * Tracks the toggle's own state, flipped on every fullscreen click, not the orientation the
     * device reports.
     */
    private boolean isPortrait = true;
    private String tempText;

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that builds the activity;
     * that is why the view updates inside it can run directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    break;
                case MSG_HIDE_TOP:
                    break;
                case MSG_DURATION:
                    if (!ready) break;
                    if (videoView != null) {
                        // The seek bar maximum equals the duration in milliseconds, so seek bar
                        // progress values are positions that seekTo can use as they are.
                        duration = videoView.getDuration();
                        seekBar.setMax(duration);
                        totalTimeView.setText(formatTime(duration));
                    } else if (videoView != null) {
                        seekBar.setMax(duration);
                        totalTimeView.setText(formatTime(duration));
                    }
                    break;
                case MSG_PROGRESS:
                    if (videoView != null) {
                        currentPosition = videoView.getCurrentPosition();
                    } else if (videoView != null) {
                        currentPosition = videoView.getCurrentPosition();
                    }
                    beginTimeView.setText(formatTime(currentPosition));
                    seekBar.setProgress((int) currentPosition);
                    // Re-posting before the end check keeps the loop going; pausePlayback below
                    // then removes that pending tick.
                    scheduleProgressUpdate();
                    // Example: with a duration of 60,000 and a position of 59,600, the gap is 400,
                    // which is at most 500, so playback pauses and the next play restarts the
                    // video.
                    if (duration - currentPosition <= 500) {
                        pausePlayback();
                        reachedEnd = true;
                    }
                    break;
                // Message code 0 carries two millisecond values in its data bundle under keys "2"
                // and "1", shown as the elapsed and total labels.
                case 0:
                    int srt = msg.getData().getInt("2");
                    int cur = msg.getData().getInt("1");
                    updateTimeLabels(srt, cur);
                    break;
                // Message code 5 shows msg.obj as toast text, so obj must be non-null.
                case 5:
                    //显示toast信息
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;

            }
        }
    };

    /**
     * 毫秒转换成时分秒
     */
    private String formatTime(long begin) {
        // The elapsed time as HH:mm:ss, e.g. 3,725,000 ms gives 01:02:05. The hours wrap at 24,
        // so 25 hours shows as 01.
        return DateUtils.formatTime(begin);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        online = getIntent().getBooleanExtra("isOnline", true);
        // Null if the intent has no "path" extra; playVideo passes it on unchanged.
        videoPath = getIntent().getStringExtra("path");
        videoName = getIntent().getStringExtra("name");
        backButton = (Button) findViewById(R.id.course_button_time_back);
        seekBar = (SeekBar) findViewById(R.id.bf_seekBar);
        totalTimeView = (TextView) findViewById(R.id.totalTime);
        beginTimeView = (TextView) findViewById(R.id.beginTime);
        playView = (ImageView) findViewById(R.id.tv_play);
        playView.setOnClickListener(this);
        pauseView = (ImageView) findViewById(R.id.tv_pause);
        pauseView.setOnClickListener(this);

        videoView = findViewById(R.id.video1);
        topBar = (LinearLayout) findViewById(R.id.ll_top_flag);
        fullscreenButton = findViewById(R.id.qpflag);

        fullLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hiddenLayoutParams = new LinearLayout.LayoutParams(1, 1);
        portraitLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);

        portraitLayoutParams.weight = 1.0f;
        // If the top bar starts visible, a hide message is queued 3 seconds later.
        if (topBar.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = MSG_HIDE_CONTROLS;
            handler.sendMessageDelayed(msg, 3000);

        }
        // Finishes, then stops and releases the player and ends native profiling; because
        // videoView is set to null here, onDestroy later skips the release step.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomVideoPlayerActivity.this.finish();//所有的事情做完了，开始释放资源
                if (videoView != null) {
                    videoView.stopPlayback();
                    videoView.release(true);
                    Log.e("JYD_mVideoView","视频关闭mVideoView释放资源");
                }
                // 释放系统资源
                videoView = null;
                IjkMediaPlayer.native_profileEnd();//结束 native 性能分析
            }
        });

    }

    /**
     * 暂停播放
     */
    private void pauseVideo() {
        if (videoView != null) {
            // Acts only while playing, so calling it when already paused, as onPause may do,
            // changes nothing.
            if (videoView.isPlaying()) {
                videoView.pause();
                cancelProgressUpdate();
                playView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses without checking isPlaying; the end-of-video check uses it.
     */
    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            cancelProgressUpdate();
            playView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // After the end, playVideo reloads the same path from the start and registers its
        // listeners again; otherwise start() resumes from the current position.
        if (reachedEnd) {
            reachedEnd = false;
            playVideo(videoPath);
        } else if (videoView != null) {
            videoView.start();
        }
        playView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
        // The progress loop is restarted here because every pause cancels it.
        scheduleProgressUpdate();
    }


    /**
     * Needs videoView to be non-null. The player starts before the listeners are set; the prepared
     * listener begins the duration read and the progress loop.
     */
    private void playVideo(String path) {
        // 设置视频路径
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.setSoundEffectsEnabled(false);//关闭点击音效
        videoView.start();//设置播放器开始播放
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {

                return false;
            }
        });

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // runOnUiThread puts the posting on the main thread whichever thread the prepared
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The zero-delay duration message comes before the first progress tick,
                        // which runs 100 ms later, so duration is set before the first end check.
                        handler.sendEmptyMessageDelayed(MSG_DURATION, 0);
                        scheduleProgressUpdate();
                    }
                });

            }
        });
    }

    /**
     * 取消控制层的隐藏
     */
    private void cancelTopHide() {
        handler.removeMessages(MSG_HIDE_TOP);
    }

    /**
     * 取消控制条的隐藏
     */
    private void cancelControlsHide() {
        handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    private void cancelProgressUpdate() {
        if (handler.hasMessages(MSG_PROGRESS)) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * 在100毫秒后发送更新
     */
    private void scheduleProgressUpdate() {
        // Removing any pending tick first keeps at most one tick queued, so calls from both
        // onPrepared and startPlayback don't start two loops that update twice as often.
        cancelProgressUpdate();
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
    }

    // 更新播放时间标签
    private void updateTimeLabels(int srt, int cur) {
        // Both values pass through formatDuration, so hours are not wrapped here.
        beginTimeView.setText(formatDuration(srt));
        totalTimeView.setText(formatDuration(cur));
    }

    /**
     * 监听事件
     */
    private void setListeners() {
        seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    // Seeks once, when the thumb is released; dragging alone does not move
                    // playback.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        //放开进度条时跳转
                        int progress = CustomVideoPlayerActivity.this.seekBar.getProgress();
                        if (videoView != null) {
                            videoView.seekTo(progress);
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


        // Each click swaps between landscape fullscreen and portrait, then flips isPortrait.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换横竖屏
                if (isPortrait) {
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // FLAG_FULLSCREEN hides the status bar while in landscape.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    cancelTopHide();
                    videoView.setLayoutParams(fullLayoutParams);
                } else {
                    // 竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoView.setLayoutParams(portraitLayoutParams);

                    // Any pending hide messages are cleared before new ones are posted, so the
                    // 5-second timers restart from this click.
                    cancelTopHide();
                    cancelControlsHide();
                    //重新计时，5秒后隐藏播放控件
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOP, 5000);
                }
                isPortrait = !isPortrait;
            }

        });
        // Every touch (re)posts the hide message 5 seconds ahead; returning false leaves the event
        // to the view.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//屏幕点击事件
                //手动点屏幕显示
                if (isPortrait) {

                    if (topBar.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_CONTROLS;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_CONTROLS;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                } else {
                    if (topBar.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_CONTROLS;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_CONTROLS;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 将毫秒转换成时分秒
     */

    private String formatDuration(int begin) {
        // Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, then 5 s and 2 min after the
        // remainders, so 01:02:05. Hours do not wrap: 90,000,000 ms gives 25:00:00.
        long time = begin;

        String formatted;

        int seconds = (int) time / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return formatted;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
        int currentProgress = seekBar.getMax() * videoView.getDuration()
                / videoView.getDuration();
        Log.e(currentProgress + "% play", percent + "% buffer");

    }


    @Override
    public void onClick(View v) {

        // The play and pause icons swap visibility on each action, so normally only one of them
        // can be tapped.
        switch (v.getId()) {

            case R.id.tv_play:
                startPlayback();
                break;
            case R.id.tv_pause:
                pauseVideo();
                break;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Libraries must load before any IjkMediaPlayer use, and initViews must run before playVideo
     * and setListeners because both use the fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("JYD", "学生回放创建");

        setContentView(R.layout.activity_custom_video_player);

        //初始化 ijkplayer
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        initViews();

        // Portrait layout matches the starting value of isPortrait.
        videoView.setLayoutParams(portraitLayoutParams);
        playVideo(videoPath);
        setListeners();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
        // Stops the progress loop so the handler no longer touches the views after teardown.
        cancelProgressUpdate();//取消进度更新

        // Skipped if the back button already released the player and set videoView to null.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            Log.e("JYD_mVideoView","视频关闭mVideoView释放资源");
        }

        // 释放系统资源
        videoView = null;
        IjkMediaPlayer.native_profileEnd();//结束 native 性能分析

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK and finishes, and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also stops the progress loop; playback does not resume by itself, so the user
        // taps play again.
        pauseVideo();
    }

    /**
     * 获取当前屏幕方向
     */
    public int ScreenOrient(Activity activity) {
        int orientation;
        // An explicit landscape or portrait request is returned as is. Otherwise the display size
        // decides: 1080 wide by 1920 high gives portrait, while equal sides give landscape.
        orientation = activity.getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            int h = activity.getWindowManager().getDefaultDisplay().getHeight();
            int w = activity.getWindowManager().getDefaultDisplay().getWidth();
            if (w < h) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

}
