/*
 * Plays one of three live streams (teacher, student or courseware URLs taken from the launching
 * intent) in an IjkVideoView, starting with the teacher stream. The three source labels call
 * onClick, which records the choice in videoSource and restarts playback; the quality popup later
 * reads videoSource to rewrite only that source's URL between its HD form and its SD "_sub" form.
 * A fullscreen toggle and the back key flip isPortrait and show or hide the title bar, the bottom
 * bar and two overlay menus, while the Handler hides the overlays after a delay. The title bar
 * either hands message back to the caller or opens PingJiaResultActivity, whose result can replace
 * message.
 */
package com.talsarel.school.teacher.home.questionnaire.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class TeaPlay_ZB_Activity extends BaseActivity implements OnClickListener,
        OnBufferingUpdateListener, Callback {
    /**
     * Row holding the three source labels; the secondConst message hides it but the firstConst
     * message does not.
     */
    private LinearLayout playTypeLayout;
    private TextView coursewareTv;
    private TextView studentTv;
    private TextView teacherTv;
    /**
     * Overlay holding the quality label; both delayed message codes hide it.
     */
    private RelativeLayout menuLayout;
    private LinearLayout.LayoutParams popupLayoutParams;
    private String studentUrl;
    private TitleNavBarView titleNavBar;
    /**
     * Label shown on the OK button and handed back to the caller on exit; onActivityResult can
     * replace it with the value returned by the result screen.
     */
    private String message;
    /**
     * Evaluation record from the intent extra "content"; its status_time decides whether the OK
     * button shows and what it opens. It stays null when the intent has no extras.
     */
    private PingJiaContent content;
    private RelativeLayout bottomLayout;
    private String teacherUrl = "";
    private String coursewareUrl = "";
    /**
     * Handler message codes: firstConst hides only menuLayout, while secondConst hides both
     * menuLayout and playTypeLayout.
     */
    private final int firstConst = 1;
    private final int secondConst = 2;
    private IjkVideoView videoView;
    private ImageView fullscreenFlag;// 全屏标识
    /**
     * Tracks the orientation this screen requested, not the device's; only the fullscreen toggle
     * and the back key change it.
     */
    private boolean isPortrait = true;// 竖屏

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and may touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case firstConst://控制播放菜单隐藏
                    menuLayout.setVisibility(View.INVISIBLE);
                    break;

                case secondConst://控制播放源和播放菜单隐藏
                    playTypeLayout.setVisibility(View.INVISIBLE);
                    menuLayout.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    };
    private RelativeLayout seekbarLayout;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Quality chosen in the popup: HD maps to a URL without "_sub", SD to one whose ".stream"
     * became "_sub.stream".
     */
    static enum Mode {
        SD, HD
    }

    /**
     * 1 = teacher, 2 = student, 3 = courseware. The mode popup reads it to choose which URL to
     * rewrite. Because it is static, every instance in the process shares it, so onCreate resets
     * it to 1.
     */
    private static int videoSource = 1;

    /**
     * Built lazily by the first tap on modeTv; popupView is measured at that point so its height
     * is known for positioning.
     */
    private PopupWindow modePopup;
    private View popupView;
    private TextView modeTv;
    private TextView hdModeTv;
    private TextView sdModeTv;

    /**
     * Inflates the HD/SD popup and wires both entries to modeSelectClickListener. The true fourth
     * constructor argument makes the window focusable, and with a background drawable set and
     * outside touches enabled, a tap outside dismisses it. measure(0, 0) measures with unspecified
     * size so getMeasuredHeight is valid before the first show.
     */
    private void initModePopup(View tv) {

        popupView = View.inflate(context, R.layout.popup_view1, null);
        hdModeTv = popupView.findViewById(R.id.mode_hd_tv);
        sdModeTv = popupView.findViewById(R.id.mode_sd_tv);

        hdModeTv.setOnClickListener(modeSelectClickListener);
        sdModeTv.setOnClickListener(modeSelectClickListener);

        modePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        modePopup.setOutsideTouchable(true);
        popupView.measure(0, 0);
    }

    /**
     * Shows the quality popup at the left screen edge with its bottom at the top of the tapped
     * view. For example, a view whose top is at y = 1600 and a popup 200 px tall give y = 1400.
     */
    OnClickListener modeButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (modePopup == null) {
                initModePopup(v);
            }
            int popupWidth = popupView.getMeasuredWidth();
            int popupHeight = popupView.getMeasuredHeight();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            modePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    location[1] - popupHeight);

        }
    };
    /**
     * Maps the tapped entry to a Mode, closes the popup and rewrites the URL of the source
     * videoSource names. An id other than the two entries returns before dismissing, and a
     * videoSource outside 1 to 3 changes nothing.
     */
    private OnClickListener modeSelectClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Mode mode = null;
            if (v.getId() == R.id.mode_hd_tv) {
                mode = Mode.HD;
            } else if (v.getId() == R.id.mode_sd_tv) {
                mode = Mode.SD;
            } else {
                return;
            }
            modePopup.dismiss();
            // 如果当前时老师位于
            if (videoSource == 1) {
                switchTeacherMode(mode);
            } else if (videoSource == 2) {
                switchStudentMode(mode);
            } else if (videoSource == 3) {
                switchCoursewareMode(mode);
            }
        }
    };

    /**
     * Skips when the view is null or not playing, so onPlaybackStopped runs only after an actual
     * pause.
     */
    private void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            onPlaybackStopped();
        }
    }


    /**
     * Called from every onResume, including the first one, which follows onCreate's own
     * playTeacherVideo call.
     */
    private void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Rewrites coursewareUrl between its HD and SD forms and replays it; an empty or null URL, or
     * one already in the requested form, leaves playback untouched. HD removes every "_sub", e.g.
     * live/room1_sub.stream becomes live/room1.stream; SD turns every ".stream" into
     * "_sub.stream", the reverse. A URL without ".stream" is not changed by the SD branch, yet it
     * is still replayed and the label still switches to SD.
     */
    private void switchCoursewareMode(Mode mode) {
        if (TextUtils.isEmpty(coursewareUrl)) {

        } else {
            if (mode == Mode.HD) {
                if (coursewareUrl.contains("_sub")) {
                    coursewareUrl = coursewareUrl.replace("_sub", "");
                    modeTv.setText(R.string.modes_hd);
                    videoView.setRender(2);
                    playCoursewareVideo();
                }
            } else if (mode == Mode.SD) {
                if (!coursewareUrl.contains("_sub")) {
                    coursewareUrl = coursewareUrl.replace(".stream",
                            "_sub.stream");
                    modeTv.setText(R.string.modes_sd);
                    videoView.setRender(2);
                    playCoursewareVideo();
                }
            }
        }
    }

    /**
     * Loads coursewareUrl into the shared video view, replacing whichever source was playing, and
     * starts it. The error listener returns false, so this class does not claim the error as
     * handled, and the prepared callback posts an empty task. The empty-URL toast appears only
     * after the path has already been handed to the player.
     */
    private void playCoursewareVideo() {
        videoView.setVideoPath(coursewareUrl);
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
            public void onPrepared(IMediaPlayer arg0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }
        });
        if (!TextUtils.isEmpty(coursewareUrl)) {

        } else {
            ToastUtils.showCustomTextToast(context, "课件视频地址不存在");
        }
    }

    /**
     * Same sequence as playCoursewareVideo, applied to studentUrl; reached from onClick and
     * switchStudentMode.
     */
    private void playStudentVideo() {
        videoView.setVideoPath(studentUrl);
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
            public void onPrepared(IMediaPlayer arg0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }
        });
        if (!TextUtils.isEmpty(studentUrl)) {

        } else {
            ToastUtils.showCustomTextToast(context, "学生视频地址不存在");
        }
    }

    /**
     * Same HD/SD rewrite as switchCoursewareMode, applied only to studentUrl, so the teacher and
     * courseware URLs keep their own quality.
     */
    private void switchStudentMode(Mode mode) {
        if (TextUtils.isEmpty(studentUrl)) {

        } else {
            if (mode == Mode.HD) {
                if (studentUrl.contains("_sub")) {
                    studentUrl = studentUrl.replace("_sub", "");
                    modeTv.setText(R.string.modes_hd);
                    videoView.setRender(2);
                    playStudentVideo();
                }
            } else if (mode == Mode.SD) {
                if (!studentUrl.contains("_sub")) {
                    studentUrl = studentUrl.replace(".stream", "_sub.stream");
                    modeTv.setText(R.string.modes_sd);
                    videoView.setRender(2);
                    playStudentVideo();
                }
            }
        }
    }


    /**
     * Plays teacherUrl; onCreate calls it directly, so the teacher stream starts without any tap.
     */
    private void playTeacherVideo() {
        videoView.setVideoPath(teacherUrl);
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
            public void onPrepared(IMediaPlayer arg0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }
        });
        if (!TextUtils.isEmpty(teacherUrl)) {

        } else {
            ToastUtils.showCustomTextToast(context, "老师视频地址不存在");
        }
    }

    /**
     * Same rewrite for teacherUrl, chosen when videoSource is 1, which is also the value onCreate
     * sets.
     */
    private void switchTeacherMode(Mode mode) {
        if (TextUtils.isEmpty(teacherUrl)) {

        } else {
            if (mode == Mode.HD) {
                if (teacherUrl.contains("_sub")) {
                    teacherUrl = teacherUrl.replace("_sub", "");
                    modeTv.setText(R.string.modes_hd);
                    videoView.setRender(2);
                    playTeacherVideo();
                }
            } else if (mode == Mode.SD) {
                if (!teacherUrl.contains("_sub")) {
                    teacherUrl = teacherUrl.replace(".stream", "_sub.stream");
                    modeTv.setText(R.string.modes_sd);
                    videoView.setRender(2);
                    playTeacherVideo();
                }
            }
        }
    }


    /**
     * Drops a pending secondConst, the message that hides both overlays.
     */
    private void cancelHideMenuMessage() {
        handler.removeMessages(secondConst);
    }

    /**
     * Drops a pending firstConst, the message that hides only menuLayout.
     */
    private void cancelHideTypeMessage() {
        handler.removeMessages(firstConst);
    }

    /**
     * Wires the fullscreen icon and taps on the video. The touch listener returns false, so it
     * does not consume the event.
     */
    private void setupPlayerListeners() {

        // 屏幕翻转符对的点击事件
        fullscreenFlag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On entering fullscreen only firstConst is cancelled, so a secondConst already
                // queued still hides both overlays when it fires.
                if (isPortrait) {//竖屏  点击后 全屏
                    titleNavBar.setVisibility(View.GONE);//标题栏隐藏
                    playTypeLayout.setVisibility(View.VISIBLE);//平台切换菜单显示
                    bottomLayout.setVisibility(View.GONE);//底部完成评教隐藏
                    menuLayout.setVisibility(View.VISIBLE);//视频播放地址菜单显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    cancelHideTypeMessage();
                } else { //全屏   点击后 退出全屏
                    // Leaving fullscreen restores every bar, clears both pending hides and
                    // schedules fresh ones, so the overlays vanish 5 seconds later.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playTypeLayout.setVisibility(View.VISIBLE);//显示播放平台选择按钮
                    menuLayout.setVisibility(View.VISIBLE);//显示播放地址菜单
                    titleNavBar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉全屏
                    cancelHideMenuMessage();
                    cancelHideTypeMessage();
                    handler.sendEmptyMessageDelayed(firstConst, 5000);
                    handler.sendEmptyMessageDelayed(secondConst, 5000);
                }
                // Flipped after either branch, so the next tap takes the other branch.
                isPortrait = !isPortrait;
            }
        });

        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Portrait and landscape are handled the same way. A tap while the menu shows
                // restarts the 5-second secondConst timer; a tap while it is hidden shows both
                // overlays and queues secondConst without first removing an earlier one.
                if (isPortrait) {//竖屏
                    if (menuLayout.getVisibility() == View.VISIBLE) {//播放地址菜单可见
                        handler.removeMessages(secondConst);
                        Message message = Message.obtain();
                        message.what = secondConst;
                        handler.sendMessageDelayed(message, 5000);
                    } else {
                        playTypeLayout.setVisibility(View.VISIBLE);//显示播放平台选择按钮
                        menuLayout.setVisibility(View.VISIBLE);//显示播放地址菜单
                        Message message = Message.obtain();
                        message.what = secondConst;
                        handler.sendMessageDelayed(message, 5000);
                    }
                } else {//横屏
                    if (menuLayout.getVisibility() == View.VISIBLE) {//播放地址菜单可见
                        handler.removeMessages(secondConst);
                        Message message = Message.obtain();
                        message.what = secondConst;
                        handler.sendMessageDelayed(message, 5000);
                    } else {
                        playTypeLayout.setVisibility(View.VISIBLE);//显示播放平台选择按钮
                        menuLayout.setVisibility(View.VISIBLE);//显示播放地址菜单
                        Message message = Message.obtain();
                        message.what = secondConst;
                        handler.sendMessageDelayed(message, 5000);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Binds the title bar from content and message, so onCreate must call it after reading the
     * extras.
     */
    private void initTitleBar() {
        titleNavBar = findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage("直播");
        // Cancel returns message with RESULT_OK, the same result the back key gives in portrait.
        titleNavBar.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("message", message);
                // The caller gets back the message, possibly updated by
                // the result screen.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A status_time of "1" hides the OK button and every other value shows it; content must be
        // non-null here.
        if (content.getStatus_time().equals("1")) {
            titleNavBar.setOkButtonVisibility(View.GONE);
        } else {
            titleNavBar.setOkButtonVisibility(View.VISIBLE);
        }

        // The button label is message. Status "2" opens the result screen for a result (request
        // code 1, matched in onActivityResult); status "3" opens it without a result, and only
        // when message is not "已结束"; any other status does nothing.
        titleNavBar.setOkButton(message, -1, new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (content.getStatus_time().equals("2")) {
                    Intent intent = new Intent(context, PingJiaResultActivity.class);
                    intent.putExtra("eDetailId", content.geteDetailId());
                    intent.putExtra("message", message);
                    intent.putExtra("status_time", content.getStatus_time());
                    startActivityForResult(intent, 1);
                } else if (content.getStatus_time().equals("3")) {
                    if (!message.equals("已结束")) {
                        Intent intent = new Intent(context, PingJiaResultActivity.class);
                        intent.putExtra("eDetailId", content.geteDetailId());
                        intent.putExtra("status_time", content.getStatus_time());
                        intent.putExtra("message", message);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    // 格式化时间
    private String formatTime(long time) {
        // A duration in ms reads as h:m:s. For example, 3,725,000 ms gives "01:02:05". Hours wrap
        // after 24.
        return DateUtils.formatTime(time);
    }

    /**
     * Looks up the views and marks the teacher label as the active source (blue, not clickable),
     * matching what onCreate plays first. If the overlays start visible, each gets a 3-second
     * hide, shorter than the 5 seconds used after later interactions.
     */
    private void findViews() {
        coursewareTv = findViewById(R.id.tv_courseware);
        studentTv = findViewById(R.id.tv_student);
        teacherTv = findViewById(R.id.tv_teacher);
        playTypeLayout = findViewById(R.id.ll_playtype);//播放源
        menuLayout = findViewById(R.id.menu_relativeLayout);
        fullscreenFlag = findViewById(R.id.qpflag);
        videoView = findViewById(R.id.video1);//播放器

        bottomLayout = findViewById(R.id.rl_bottom_pingjia);//底部布局
        seekbarLayout = findViewById(R.id.rl_seekbar);//控制播放进度控件布局

        modeTv = findViewById(R.id.teacher_mode_tv);
        modeTv.setOnClickListener(modeButtonClickListener);


        coursewareTv.setOnClickListener(this);
        studentTv.setOnClickListener(this);
        teacherTv.setOnClickListener(this);

        // 播放源颜色变化
        teacherTv.setTextColor(Color.BLUE);
        teacherTv.setClickable(false);

        if (playTypeLayout.getVisibility() == View.VISIBLE) {//播放源选择按钮
            Message message = new Message();
            message.what = firstConst;
            handler.sendMessageDelayed(message, 3000);
        }

        if (menuLayout.getVisibility() == View.VISIBLE) {//播放菜单
            Message message = new Message();
            message.what = secondConst;
            handler.sendMessageDelayed(message, 3000);
        }

    }

    /**
     * Handles the return from the result screen opened for status "2": resultCode -1 is RESULT_OK
     * and request code 1 is the one used there. It replaces message and rebinds the OK button with
     * the new label; unlike the first listener, its status "3" branch opens the result screen
     * whatever message holds. A null data intent leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 1) {
            if (data != null) {
                message = data.getStringExtra("message");
                titleNavBar.setOkButton(message, -1, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getStatus_time().equals("2")) {
                            Intent intent = new Intent(context, PingJiaResultActivity.class);
                            intent.putExtra("eDetailId", content.geteDetailId());
                            intent.putExtra("message", message);
                            intent.putExtra("status_time", content.getStatus_time());
                            startActivityForResult(intent, 1);
                        } else if (content.getStatus_time().equals("3")) {
                            Intent intent = new Intent(context, PingJiaResultActivity.class);
                            intent.putExtra("eDetailId", content.geteDetailId());
                            intent.putExtra("status_time", content.getStatus_time());
                            intent.putExtra("message", message);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the three source labels. Each case records videoSource for the quality popup, sets
     * render 2, highlights its own label in blue and makes it unclickable so the playing source
     * cannot be picked again, while the other two become clickable. The rewritten URL fields are
     * kept, so a source switched to SD earlier plays in SD again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teacher:
                videoSource = 1;
                videoView.setRender(2);
                playTeacherVideo();
                teacherTv.setTextColor(Color.BLUE);
                studentTv.setTextColor(Color.WHITE);
                coursewareTv.setTextColor(Color.WHITE);

                teacherTv.setClickable(false);
                studentTv.setClickable(true);
                coursewareTv.setClickable(true);
                break;
            case R.id.tv_student:
                videoSource = 2;
                videoView.setRender(2);
                teacherTv.setTextColor(Color.WHITE);
                studentTv.setTextColor(Color.BLUE);
                coursewareTv.setTextColor(Color.WHITE);

                teacherTv.setClickable(true);
                studentTv.setClickable(false);
                coursewareTv.setClickable(true);
                playStudentVideo();
                break;
            case R.id.tv_courseware:
                videoSource = 3;
                videoView.setRender(2);
                teacherTv.setTextColor(Color.WHITE);
                studentTv.setTextColor(Color.WHITE);
                coursewareTv.setTextColor(Color.BLUE);

                teacherTv.setClickable(true);
                studentTv.setClickable(true);
                coursewareTv.setClickable(false);

                playCoursewareVideo();
                break;
        }
    }

    /**
     * Order matters: the extras are read before initTitleBar uses content and message, the ijk
     * libraries load before the player starts, and findViews must run before setupPlayerListeners
     * and playback touch its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_playzb);
        if (getIntent().getExtras() != null) {
            content = (PingJiaContent) getIntent().getSerializableExtra("content");
        }
        // Absent keys yield null, which replaces the "" defaults; the quality switches treat null
        // as empty and do nothing.
        message = getIntent().getStringExtra("message");
        studentUrl = getIntent().getStringExtra("student_url");
        teacherUrl = getIntent().getStringExtra("Teacher_url");
        coursewareUrl = getIntent().getStringExtra("Courseware_url");
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        findViews();
        initTitleBar();
        setupPlayerListeners();
        videoSource = 1;
        playTeacherVideo();

    }

    /**
     * Stops and releases the player, then nulls videoView so pauseVideo and resumeVideo skip it;
     * native_profileEnd closes the profiling begun in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        setResult(-1);
        onPlaybackStopped();
        //停止播放  释放mVideoView
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            Log.e("JYD_mVideoView", "视频关闭mVideoView释放资源");
        }
        videoView = null;
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }


    /**
     * Back in landscape undoes fullscreen with the same steps as the toggle's portrait branch,
     * forces isPortrait to true and consumes the key. Back in portrait hands message back with
     * RESULT_OK, finishes, and still passes the key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPortrait) {//横屏 竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playTypeLayout.setVisibility(View.VISIBLE);//显示播放平台选择按钮
                menuLayout.setVisibility(View.VISIBLE);//显示播放地址菜单
                titleNavBar.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉全屏
                cancelHideMenuMessage();
                cancelHideTypeMessage();
                handler.sendEmptyMessageDelayed(firstConst, 5000);
                handler.sendEmptyMessageDelayed(secondConst, 5000);
                isPortrait = true;
                return true;
            } else {//竖屏时退出
                Intent intent = new Intent();
                intent.putExtra("message", message);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPlaybackStopped() {
    }

}
