/*
 * Plays a clip of a recorded lesson between a start and an end second passed in the launching
 * intent, using one or two ijkplayer video views. onCreate reads the URLs and a type code,
 * handleCommand decides which URL goes into which view, and both views are then seeked to the clip
 * start. After that, one main-thread Handler runs a 100 ms progress tick that shows time relative
 * to the clip start and pauses near the clip end. The same Handler hides the overlay bars on
 * delayed messages and refreshes a strip of marker points loaded over HTTP. The qpFlag and
 * courseQpFlag icons switch between a portrait split layout and a landscape single-view layout,
 * tracked by the fullScreen flag.
 */
package com.talsarel.school.modules.course.smallclass.activity;

import android.content.pm.ActivityInfo;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DotInfo;
import com.talsarel.school.entitys.DotInfoIndex;
import com.talsarel.school.h.picture.PicInfoRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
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

public class PlayBackVideoClipActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private static final String TAG = "PlayBackNewIJKActivity";

    // Constants for handler messages
    private static final int MSG_SET_MAX = 7;
    /**
     * MSG_PROGRESS is the what-code of the self-rescheduling progress tick; scheduleProgressUpdate
     * and removeProgressUpdate are the only places that queue or drop it, so at most one tick is
     * pending at a time.
     */
    private static final int MSG_PROGRESS = 9;

    /**
     * videoView1 receives every single-URL playback and the teacher URL in dual mode; videoView2
     * receives the courseware URL only in type "4". Both are set to null in onDestroy, which is
     * why nearly every use checks them for null.
     */
    private IjkVideoView videoView1, videoView2;
    private ImageView playButton, pauseButton, qpFlag;
    private SeekBar progressBar;
    private TextView totalTimeText, beginTimeText, courseQpFlag;
    private RelativeLayout topFlagLayout;
    private RelativeLayout bottomFlagLayout;
    /**
     * The three layouts built in bindViews: fullScreenParams fills the parent, hiddenParams
     * shrinks a view to 1x1, and normalParams (height 0, weight 1) makes the two views split the
     * vertical space evenly.
     */
    private LinearLayout.LayoutParams fullScreenParams, normalParams, hiddenParams;
    /**
     * Absolute player position in ms from the last progress tick; the later of the two players'
     * positions when both exist.
     */
    private long currentPosition;
    private TitleNavBarView titleNavBar;
    /**
     * Gates the MSG_SET_MAX branch of the handler; it starts true.
     */
    private boolean prepared = true;
    private DotInfoAdapter dotAdapter;
    private LinearLayout bottomLayout;

    private final int MSG_HIDE_TOP = 1;
    private final int MSG_HIDE_BOTTOM = 2;
    /**
     * True while the portrait split layout is shown and false after a qpFlag or courseQpFlag click
     * has switched to landscape; each toggle handler and the back key flip it.
     */
    private boolean fullScreen = true;

    /**
     * dotInfos and dotInfoIndexes are filled from the same response in the same order, so a
     * position in the marker strip indexes both lists.
     */
    private List<DotInfo> dotInfos = new ArrayList<DotInfo>();
    private ArrayList<DotInfoIndex> dotInfoIndexes = new ArrayList<DotInfoIndex>();

    private int selectedIndex = 0;
    private CustomHorizontalScrollViewInLesson courseScrollView;
    private String teacherUrl = "", coursewareUrl = "", panoramaUrl = "", mobileUrl = "";
    private String type, videoId = "";
    private String startTime, endTime;

    /**
     * Clip bounds in milliseconds, computed in onCreate from the startTime and endTime extras; the
     * seek bar range and displayed times are measured from startOffset.
     */
    private int startOffset;
    private int endOffset;

    /**
     * Set only when both the teacher and courseware URLs are present; the videoView2 info listener
     * reads it to decide whether to call setVolume(false).
     */
    boolean dualPlayback = false;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Feeds the reported buffer percentage straight into the seek bar's secondary progress and
        // logs it; currentProgress is used only in the log line.
        progressBar.setSecondaryProgress(percent);
        int currentProgress = progressBar.getMax() * videoView1.getDuration() / videoView1.getDuration();
        Log.e(currentProgress + "% play", percent + "% buffer");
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
    public void onClick(View v) {
        // The play and pause icons replace each other: resumePlayback shows pause, pausePlayback
        // shows play.
        switch (v.getId()) {
            case R.id.tv_play:
                resumePlayback();
                break;
            case R.id.tv_pause:
                pausePlayback();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_new_ijk);

        // Any of these extras may be absent and come back as null; the URL checks below use
        // TextUtils.isEmpty or isBlank, which treat null like an empty string.
        teacherUrl = getIntent().getStringExtra("Teacher_url");
        coursewareUrl = getIntent().getStringExtra("Courseware_url");
        type = getIntent().getStringExtra("type");
        videoId = getIntent().getStringExtra("video_id");
        panoramaUrl = getIntent().getStringExtra("panorama_url");
        mobileUrl = getIntent().getStringExtra("mobile_url");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // The ijkplayer native libraries must be loaded before any IjkVideoView plays;
        // native_profileBegin here is matched by native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // bindViews must run first because it builds normalParams and looks up every view used
        // below.
        bindViews();
        videoView1.setLayoutParams(normalParams);
        videoView2.setLayoutParams(normalParams);

        // handleCommand sets the video path before the seeks below, so the seek applies to the
        // chosen source; an unknown type sets no path at all.
        handleCommand(type);
        // startTime and endTime are whole seconds as strings; Integer.parseInt throws
        // NumberFormatException on null or non-numeric text. For example, "30" and "90" give 30000
        // and 90000 ms, and the seek bar later spans 60000.
        startOffset = Integer.parseInt(startTime) * 1000;
        endOffset = Integer.parseInt(endTime) * 1000;
        videoView1.seekTo(startOffset);
        videoView2.seekTo(startOffset);
        initTitleBar();

        // 课件URL存在，才获取打点信息
        if (!TextUtils.isEmpty(coursewareUrl))
            loadDotInfos(SchoolApplication.VE_URL, videoId);

        setListeners();
    }

    @Override
    protected void onDestroy() {
        // removeProgressUpdate runs before the players are released so that no queued tick reaches
        // them. The fields are then nulled, which makes the null checks in pausePlayback, the
        // progress tick and the seek paths skip them.
        super.onDestroy();
        setResult(RESULT_OK);
        removeProgressUpdate();
        if (videoView2 != null) {
            videoView2.stopPlayback();
            videoView2.release(true);
        }

        if (videoView1 != null) {
            videoView1.stopPlayback();
            videoView1.release(true);
        }
        videoView2 = null;
        videoView1 = null;
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape (fullScreen false), Back restores the portrait split layout exactly
                // as the qpFlag toggle does, re-arms both 5 s hide timers, flips the flag and
                // returns false without finishing. In portrait, it sets RESULT_OK, finishes and
                // falls through to the superclass.
                if (!fullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    topFlagLayout.setVisibility(View.VISIBLE);
                    bottomFlagLayout.setVisibility(View.INVISIBLE);
                    titleNavBar.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoView1.setLayoutParams(normalParams);
                    videoView2.setLayoutParams(normalParams);
                    bottomLayout.setVisibility(View.VISIBLE);
                    removeBottomHide();
                    removeTopHide();
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOP, 5000);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 5000);
                    fullScreen = !fullScreen;
                    return false;
                }
                setResult(RESULT_OK);
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also drops the progress tick, so nothing keeps updating the seek bar while
        // the activity is in the background.
        pausePlayback();
    }

    private void bindViews() {
        courseQpFlag = (TextView) findViewById(R.id.course_qp_flag);
        courseScrollView = (CustomHorizontalScrollViewInLesson) findViewById(R.id.customHorizontalScrollView);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linearLayout);
        progressBar = (SeekBar) findViewById(R.id.bf_seekBar);

        totalTimeText = (TextView) findViewById(R.id.totalTime);
        beginTimeText = (TextView) findViewById(R.id.beginTime);

        // Bind buttons
        playButton = (ImageView) findViewById(R.id.tv_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageView) findViewById(R.id.tv_pause);
        pauseButton.setOnClickListener(this);

        videoView1 = (IjkVideoView) findViewById(R.id.video1);
        videoView2 = (IjkVideoView) findViewById(R.id.video2);
        topFlagLayout = (RelativeLayout) findViewById(R.id.ll_top_flag);
        bottomFlagLayout = (RelativeLayout) findViewById(R.id.ll_bottom_flag);
        qpFlag = (ImageView) findViewById(R.id.qpflag);
        // These LayoutParams objects are shared by both video views and swapped between them on
        // each layout toggle.
        fullScreenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hiddenParams = new LinearLayout.LayoutParams(1, 1);

        normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        normalParams.weight = 1.0f;

        // Overlay bars that the layout shows at start are hidden after 3 s through the handler;
        // later re-shows use a 5 s delay.
        if (topFlagLayout.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = MSG_HIDE_TOP;
            handler.sendMessageDelayed(msg, 3000);
        }
        if (bottomFlagLayout.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = MSG_HIDE_BOTTOM;
            handler.sendMessageDelayed(msg, 3000);
        }
    }

    private boolean isBlank(String text) {
        // Same test as TextUtils.isEmpty: null or zero length counts as blank, while whitespace
        // does not.
        return text == null || "".equals(text);
    }

    private void initTitleBar() {
        titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("视频");
        // The cancel button finishes with RESULT_OK, the same result Back and onDestroy set.
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        titleNavBar.setOkButtonVisibility(View.GONE);
    }

    private void loadDotInfos(String url, String video_id) {
        // Runs asynchronously through ClientSession. On success, the items are appended to
        // dotInfos, mirrored into dotInfoIndexes, and message 4 is posted so the strip is rebuilt
        // by the handler rather than inside the response callback. A null item list changes
        // nothing.
        PicInfoRequest request = new PicInfoRequest(url, video_id);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                List infos = ((PagedListResponse) baseResponse).items;
                if (infos != null) {
                    dotInfos.addAll(infos);
                    buildDotInfoIndexes(infos);
                    handler.sendEmptyMessage(4);
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null)
                    errorResponse.getErrorType();
            }
        };
        // The errorListener only reads the error type, so a failed request leaves the marker strip
        // empty with no message to the user.
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /**
     * 构建DotInfoIndexes对象
     * 
     * @param dotInfos
     */
    private void buildDotInfoIndexes(List<DotInfo> dotInfos) {
        // Each DotInfo becomes one unselected DotInfoIndex with the same name, time and picture,
        // appended after any earlier entries so that indexes stay aligned with dotInfos.
        DotInfoIndex indexTmp = null;
        for (int i = 0; i < dotInfos.size(); i++) {
            indexTmp = new DotInfoIndex();
            indexTmp.selected = false;
            indexTmp.name = dotInfos.get(i).getName();
            indexTmp.time = dotInfos.get(i).getTime();
            indexTmp.dotInfoWhich = dotInfos.get(i).getPic();
            dotInfoIndexes.add(indexTmp);
        }
    }

    /**
     * Turns a millisecond count into HH:mm:ss of elapsed time. 3,723,000 ms prints "01:02:03".
     * Hours wrap after 24.
     */
    private String formatClockTime(long ms) {
        return DateUtils.formatTime(ms);
    }

    /**
     * 毫秒量转为00:00:00
     * 
     * @param miiSecnodary
     */
    private String formatDuration(int miiSecnodary) {
        // Trace for 3723000 ms: 3723 s, min = 62, h = 1, the value in hour = 3723 % 60 = 3, min =
        // 2, giving "01:02:03". Hours do not wrap, so 90000000 ms gives "25:00:00".
        miiSecnodary = miiSecnodary / 1000;
        String formatTime = "";
        int hour, min, h;
        min = miiSecnodary / 60;
        h = min / 60;
        hour = miiSecnodary % 60;
        min = min % 60;
        formatTime = String.format("%02d:%02d:%02d", h, min, hour);
        return formatTime;
    }

    private void removeBottomHide() {
        handler.removeMessages(MSG_HIDE_BOTTOM);
    }

    private void removeProgressUpdate() {
        // removeMessages is already a no-op when nothing is queued; the hasMessages check only
        // skips that call.
        if (handler.hasMessages(MSG_PROGRESS)) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    private void removeTopHide() {
        handler.removeMessages(MSG_HIDE_TOP);
    }

    private void scheduleProgressUpdate() {
        // Removing before sending keeps a single pending tick even when several prepared
        // callbacks, seeks and resumes all call this.
        removeProgressUpdate();
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
    }

    /**
     * 
     * @param beginTime
     *            已播放的时间
     * @param totalTime
     *            总时长
     */
    private void updateTimeText(int beginTime, int totalTime) {
        // Only message 0 reaches this, with both values in ms formatted by formatDuration rather
        // than formatClockTime.
        beginTimeText.setText(formatDuration(beginTime));
        totalTimeText.setText(formatDuration(totalTime));
    }

    private void pausePlayback() {
        // Each player is paused only if it is actually playing, and the icons change only then; if
        // neither is playing, the tick and icons are left as they are.
        if (videoView2 != null && videoView2.isPlaying()) {
            videoView2.pause();
            removeProgressUpdate();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
        if (videoView1 != null && videoView1.isPlaying()) {
            videoView1.pause();
            removeProgressUpdate();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    private void resumePlayback() {
        // Starts every player that still exists and restarts the 100 ms progress loop; the icons
        // switch to the pause state unconditionally.
        if (videoView1 != null)
            videoView1.start();
        if (videoView2 != null) {
            videoView2.start();
        }
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        scheduleProgressUpdate();
    }

    private void loadBothVideos() {
        // Dual playback means both URLs are present; with only one, that one still plays and a
        // toast reports the missing one.
        if (!TextUtils.isEmpty(teacherUrl) && !TextUtils.isEmpty(coursewareUrl)) {
            dualPlayback = true;
        }

        if (!TextUtils.isEmpty(teacherUrl)) {
            // The teacher stream goes into videoView1 through playUrl, and playTeacherVideo puts
            // the courseware stream into videoView2.
            playUrl(teacherUrl);
        } else {
            ToastUtils.showCustomTextToast(context, "老师地址不存在");
        }

        if (!TextUtils.isEmpty(coursewareUrl)) {
            playTeacherVideo();
        } else {
            ToastUtils.showCustomTextToast(context, "课件地址不存在");
        }
    }

    private void playTeacherVideo() {
        // Loads coursewareUrl into videoView2 and starts it. The prepared callback posts
        // MSG_SET_MAX and begins the progress tick on the UI thread.
        videoView2.setVideoPath(coursewareUrl);
        videoView2.requestFocus();
        videoView2.setSoundEffectsEnabled(false);
        videoView2.start();
        videoView2.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                PlayBackVideoClipActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessageDelayed(MSG_SET_MAX, 0);
                        scheduleProgressUpdate();
                    }
                });
            }
        });
        videoView2.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
                return false;
            }
        });

        videoView2.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                // When the info callback reports code 10001 during dual playback, videoView2 gets
                // setVolume(false). The listener returns true for every code.
                if ((arg1 == 10001) && (dualPlayback) && (videoView2 != null))
                    videoView2.setVolume(false);

                return true;
            }
        });
    }

    // PlayCoursewareVideo
    private void playCoursewareVideo() {
        // Identical to playTeacherVideo except that the courseware goes into videoView1 and no
        // info listener is set; used only by type "3".
        videoView1.setVideoPath(coursewareUrl);
        videoView1.requestFocus();
        videoView1.setSoundEffectsEnabled(false);
        videoView1.start();
        videoView1.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                PlayBackVideoClipActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessageDelayed(MSG_SET_MAX, 0);
                        scheduleProgressUpdate();
                    }
                });
            }
        });
        videoView1.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
                return false;
            }

        });
    }

    // HandleCommand
    private void handleCommand(String type) {
        // Type codes: "1" panorama, "2" teacher only, "3" courseware only, "4" both, "100"
        // courseware through playUrl. Any other value plays nothing, and the single-view types
        // hide videoView2.
        if ("2".equals(type)) {// 老师画面
            if (TextUtils.isEmpty(teacherUrl)) {
                ToastUtils.showCustomTextToast(context, "老师地址不存在");
                return;
            }
            videoView2.setVisibility(View.INVISIBLE);
            bottomFlagLayout.setVisibility(View.INVISIBLE);
            playUrl(teacherUrl);
        } else if ("3".equals(type)) {// 课件画面
            if (TextUtils.isEmpty(coursewareUrl)) {
                ToastUtils.showCustomTextToast(context, "课件地址不存在");
                return;
            }
            topFlagLayout.setVisibility(View.GONE);
            bottomFlagLayout.setVisibility(View.INVISIBLE);
            videoView2.setVisibility(View.INVISIBLE);
            playCoursewareVideo();
        } else if ("4".equals(type)) {// 老师画面和课件都播放
            if (TextUtils.isEmpty(teacherUrl) && TextUtils.isEmpty(coursewareUrl)) {
                ToastUtils.showCustomTextToast(context, "课件和老师地址不存在");
                return;
            }
            loadBothVideos();
        } else if ("1".equals(type)) {// 全景
            videoView2.setVisibility(View.INVISIBLE);
            bottomFlagLayout.setVisibility(View.INVISIBLE);
            String url = "";
            // The panorama URL wins whenever it is non-blank, the mobile URL is used otherwise,
            // and if both are blank an empty path is passed to playUrl.
            if (isBlank(panoramaUrl) == false && isBlank(mobileUrl) == false) {
                url = panoramaUrl;
            } else if (isBlank(panoramaUrl) == false) {
                url = panoramaUrl;
            } else if (isBlank(mobileUrl) == false) {
                url = mobileUrl;
            }
            playUrl(url);
        } else if ("100".equals(type)) {
            if (TextUtils.isEmpty(coursewareUrl)) {
                ToastUtils.showCustomTextToast(context, "课件地址不存在");
                return;
            }
            videoView2.setVisibility(View.INVISIBLE);
            bottomFlagLayout.setVisibility(View.INVISIBLE);
            playUrl(coursewareUrl);
        }
    }

    // PlayUrl
    private void playUrl(String url) {
        // The shared single-stream path: always videoView1, with the error toast and the
        // prepared-to-progress wiring.
        videoView1.setVideoPath(url);
        videoView1.requestFocus();
        videoView1.setSoundEffectsEnabled(false);
        videoView1.start();
        videoView1.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ToastUtils.showCustomTextToast(context, getResString(R.string.VideoView_error_text_unknown));
                return false;
            }
        });
        videoView1.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                PlayBackVideoClipActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessageDelayed(MSG_SET_MAX, 0);
                        scheduleProgressUpdate();
                    }
                });
            }
        });
    }

    // RefreshAdapter
    private void refreshAdapter() {
        // The adapter is created once over dotInfoIndexes and reused; later calls notify it and
        // hand it to the scroll view again with the current item count.
        if (dotAdapter == null) {
            dotAdapter = new DotInfoAdapter(context, dotInfoIndexes);
            courseScrollView.setAdapter(dotAdapter, dotInfoIndexes.size(), 3, 0, 0);
        } else {
            dotAdapter.notifyDataSetChanged();
            courseScrollView.setAdapter(dotAdapter, dotInfoIndexes.size(), 3, 0, 0);
        }
    }

    /**
     * Created during construction on the main thread, so every case below runs on the UI thread;
     * code on other threads reaches the views through this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SET_MAX:
                    if (prepared) {
                        if (videoView2 != null && videoView1 != null) {
                            // Each branch sets the same range: the clip length endOffset -
                            // startOffset in ms. For example, 30000 to 90000 gives a max of 60000
                            // and a total time for 60000 ms.
                            progressBar.setMax(endOffset - startOffset);
                            totalTimeText.setText(formatClockTime(endOffset - startOffset));// 把整形的毫秒转为时钟格式的时间，ms=17:10:12
                        } else if (videoView2 != null) {
                            progressBar.setMax(endOffset - startOffset);
                            totalTimeText.setText(formatClockTime(endOffset - startOffset));
                        } else if (videoView1 != null) {
                            progressBar.setMax(endOffset - startOffset);
                            totalTimeText.setText(formatClockTime(endOffset - startOffset));
                        }
                    }
                    break;
                case MSG_HIDE_TOP:
                    topFlagLayout.setVisibility(View.INVISIBLE);
                    break;

                // Hiding the bottom bar also hides the top bar, whereas MSG_HIDE_TOP affects only
                // the top bar.
                case MSG_HIDE_BOTTOM:
                    bottomFlagLayout.setVisibility(View.INVISIBLE);
                    topFlagLayout.setVisibility(View.INVISIBLE);
                    break;
                case MSG_PROGRESS:
                    if ((videoView1 != null) && (videoView2 != null)) {
                        // With both players, the later position drives the display, so a player
                        // that lags behind cannot pull the bar backwards.
                        currentPosition = ((videoView1.getCurrentPosition() > videoView2.getCurrentPosition()) ? videoView1.getCurrentPosition() : videoView2.getCurrentPosition());
                    } else if (videoView1 != null) {
                        currentPosition = videoView1.getCurrentPosition();
                    } else if (videoView2 != null) {
                        currentPosition = videoView2.getCurrentPosition();
                    }

                    // Both the text and the bar are relative to the clip start: at position 45000
                    // with startOffset 30000, the bar shows 15000.
                    beginTimeText.setText(formatClockTime(currentPosition - startOffset));// 把整形的毫秒转为时钟格式的时间，ms=17:10:12
                    progressBar.setProgress((int) currentPosition - startOffset);
                    // The next tick is queued before the end check. If a player is still playing,
                    // pausePlayback removes that tick, which stops the loop. Example: endOffset
                    // 90000 at position 89300 leaves 700 ms, which is at most 800, so playback
                    // pauses.
                    scheduleProgressUpdate();
                    if (endOffset - currentPosition <= 800) {
                        pausePlayback();
                    }
                    break;
                case 0:// 刷新已经播放的时间和总的时间长度
                    // Message 0 carries the total in bundle key "1" and the played time in key
                    // "2", both in ms.
                    int totalTime = msg.getData().getInt("1");
                    int beginTime = msg.getData().getInt("2");
                    updateTimeText(beginTime, totalTime);
                    break;
                case 4:
                    // Posted by the dot-info response; refreshAdapter guarantees dotAdapter exists
                    // before the extra notify.
                    refreshAdapter();
                    dotAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    // Messages 5 and 6 expect a non-null msg.obj: 5 shows it as a toast, and 6
                    // re-runs handleCommand with it as the type code.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 6:
                    handleCommand(msg.obj.toString());
                    break;
            }
        };
    };

    private void setListeners() {
        courseScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tick is dropped before the seek; seekToSecond re-schedules it after moving
                // the players.
                removeProgressUpdate();
                // 更新列表的选中状态
                updateSelectState(position);
                // 记录选中的位置
                selectedIndex = position;

                // 每个点播放时间对应不同的DotInfo
                DotInfo dotInfo = dotInfos.get(position);

                // 定位到这个秒数
                seekToSecond(dotInfo.getTime());

            }

        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is relative to the clip, so the players seek to startOffset plus the bar
                // value: progress 15000 with startOffset 30000 seeks to 45000.
                int seekprogress = progressBar.getProgress();
                if (videoView1 != null) {
                    videoView1.seekTo(startOffset + seekprogress);
                }
                if (videoView2 != null) {
                    videoView2.seekTo(seekprogress + startOffset);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        qpFlag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Portrait to landscape hides the title, the bottom controls and the bottom bar,
                // shows the top bar, and gives videoView1 the whole screen while shrinking
                // videoView2. The reverse branch is the same restore that Back performs.
                if (fullScreen == true) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleNavBar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    removeBottomHide();
                    bottomFlagLayout.setVisibility(View.GONE);
                    topFlagLayout.setVisibility(View.VISIBLE);
                    videoView1.setLayoutParams(fullScreenParams);
                    videoView2.setLayoutParams(hiddenParams);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    topFlagLayout.setVisibility(View.VISIBLE);
                    bottomFlagLayout.setVisibility(View.INVISIBLE);
                    titleNavBar.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoView1.setLayoutParams(normalParams);
                    videoView2.setLayoutParams(normalParams);
                    bottomLayout.setVisibility(View.VISIBLE);
                    removeBottomHide();
                    removeTopHide();
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOP, 5000);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 5000);
                }
                fullScreen = !fullScreen;
            }
        });
        courseQpFlag.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Mirrors qpFlag for the second view: landscape with videoView2 full and
                // videoView1 shrunk. When fullScreen is already false, the click only flips the
                // flag.
                if (fullScreen == true) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleNavBar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    removeBottomHide();
                    bottomFlagLayout.setVisibility(View.GONE);
                    topFlagLayout.setVisibility(View.VISIBLE);
                    videoView1.setLayoutParams(hiddenParams);
                    videoView2.setLayoutParams(fullScreenParams);
                }
                fullScreen = !fullScreen;

            }
        });

        // 点击上层，上层顶部出现
        videoView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches behave alike: a touch shows the top bar if hidden and restarts its
                // 5 s hide timer. Returning false leaves the event unconsumed.
                if (fullScreen == true) {
                    if (topFlagLayout.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_TOP);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        topFlagLayout.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                } else {
                    if (topFlagLayout.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_TOP);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        topFlagLayout.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                }
                return false;
            }
        });

        videoView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In portrait, a touch on the second view shows both bars and arms
                // MSG_HIDE_BOTTOM, which hides both. In landscape, it manages only the top bar,
                // like videoView1.
                if (fullScreen == true) {
                    if (bottomFlagLayout.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_BOTTOM);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_BOTTOM;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        bottomFlagLayout.setVisibility(View.VISIBLE);
                        topFlagLayout.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_BOTTOM;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                } else {
                    if (topFlagLayout.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(MSG_HIDE_TOP);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    } else {
                        topFlagLayout.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = MSG_HIDE_TOP;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                }
                return false;
            }
        });
    }// setListener结束

    public void updateSelectState(int newPos) {
        // Exactly one entry is marked selected; a position outside the list clears them all.
        // dotAdapter is already non-null, because markers can be clicked only after refreshAdapter
        // created it.
        for (int i = 0; i < dotInfoIndexes.size(); i++) {
            if (i == newPos) {
                dotInfoIndexes.get(i).selected = true;
            } else {
                dotInfoIndexes.get(i).selected = false;
            }
        }
        dotAdapter.notifyDataSetChanged();
        courseScrollView.fullLayout();
    }

    /**
     * 播放到秒位置
     * 
     * @param second
     */
    private void seekToSecond(final int second) {
        // A one-shot Timer with zero delay runs the seek on the timer's thread once and then
        // cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (videoView1 != null) {
                    // The marker time is in whole seconds and absolute within the video, so the
                    // player seeks to second * 1000 while the bar is set relative to the clip:
                    // second 45 with startOffset 30000 sets the bar to 15000 and seeks to 45000.
                    progressBar.setProgress(second * 1000 - startOffset);
                    videoView1.seekTo(second * 1000);
                    // MSG_SET_MAX and the restarted progress tick both run on the UI thread
                    // through the handler.
                    handler.sendEmptyMessageDelayed(MSG_SET_MAX, 0);
                    scheduleProgressUpdate();
                }
                if (videoView2 != null) {
                    progressBar.setProgress(second * 1000 - startOffset);
                    videoView2.seekTo(second * 1000);
                    handler.sendEmptyMessageDelayed(MSG_SET_MAX, 0);
                    scheduleProgressUpdate();
                }
                timer.cancel();
            }
        }, 0);
    }
}
