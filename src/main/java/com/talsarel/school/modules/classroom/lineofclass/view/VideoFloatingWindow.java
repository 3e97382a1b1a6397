/*
 * Shows a remote participant's video as a draggable overlay that is added to a WindowManager,
 * either small (a third of the screen's shorter side at a 4:3 shape) or filling its parent. The
 * six-argument constructor stores the stream ids and flags, then initView builds a SurfaceView
 * under an InteractionVideoMask and posts message 2. That message binds the stream to the surface
 * and opens audio through ClassroomSession. Dragging moves the window by rewriting the shared
 * layout params, and a double tap posts message 1. Message 1 asks the activity to replace this
 * window with the other size.
 */
package com.talsarel.school.modules.classroom.lineofclass.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;
import com.talsarel.school.modules.classroom.lineofclass.LineOfClassActivity;

import java.lang.reflect.Field;

/**
 * 悬浮窗口的布局
 */

public class VideoFloatingWindow extends RelativeLayout {
    private Context context;

    /**
     * Uses the application context's window manager, so updateWindowPosition can move this view
     * while it is attached as an overlay.
     */
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Assigned in initView by casting the constructor's context, so that context must be a
     * LineOfClassActivity or the cast throws.
     */
    private LineOfClassActivity activity;

    private String peerId;
    public String streamId;
    // 这是窗口的宽度
    private int videoWidth;
    // 这是窗口的高度
    private int videoHeight;
    // 记录当前手指位置在屏幕上的横坐标值
    private float touchX;
    // 记录当前手指位置在屏幕上的纵坐标值
    private float touchY;
    // 记录手指按下时在小悬浮窗的View上的横坐标的值
    private float offsetX;
    // 记录手指按下时在小悬浮窗的View上的纵坐标的值
    private float offsetY;
    /**
     * Finger position at ACTION_DOWN, in screen coordinates with the status bar subtracted;
     * ACTION_UP compares it with touchX/touchY against a 12-pixel tap threshold.
     */
    private float downX;
    private float downY;
    // 用于更新小悬浮窗的位置
    private WindowManager.LayoutParams windowParams = SchoolApplication.getInstance().getWindowsParams();

    /**
     * Static, so the lookup is shared by every instance; 0 means not yet found, so a failed lookup
     * is tried again on the next call.
     */
    private static int cachedStatusBarHeight;
    // 渲染模式
    private int renderMode = 3;

    /**
     * previousClickTime and lastClickTime hold the times of the last two presses, which the
     * double-tap check subtracts.
     */
    private long previousClickTime = 0;
    private long lastClickTime = 0;

    public SurfaceView surfaceView;
    public InteractionVideoMask videoMask;
    public boolean audioEnabled = false;
    public boolean videoEnabled = false;
    private boolean fullScreen = false;

    private static final int SCREEN_DIVISOR = 3;
    private static final float ASPECT_RATIO = 3f / 4f;
    private static final float SCALE_RATIO = 3f / 4f;

    /**
     * Adds no children and never runs initView, so surfaceView and videoMask stay null with this
     * constructor.
     */
    public VideoFloatingWindow(Context context) {
        super(context);
    }

    private void initView(Context context) {
        this.context = context;
        activity = (LineOfClassActivity) context;
        // Passing a null surface unbinds the stream before the new surface is bound in message 2.
        if (videoEnabled) {
            ClassroomSession.getInstance().setRemoteVideoRender(peerId, streamId, null, renderMode);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 计算悬浮窗的大小
        if (dm.widthPixels < dm.heightPixels) {
            videoWidth = dm.widthPixels / SCREEN_DIVISOR;
            videoHeight = (int)(videoWidth * ASPECT_RATIO);
        } else {
            videoWidth = dm.heightPixels / SCREEN_DIVISOR;
            videoHeight = (int)(videoWidth * ASPECT_RATIO);
        }


        surfaceView = new SurfaceView(getContext());
        // 不使用声音提示
        surfaceView.setSoundEffectsEnabled(false);
        videoMask = new InteractionVideoMask(getContext());
        // 设置窗口的大小
        if (!fullScreen) {
            RelativeLayout.LayoutParams smallVideoParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            videoMask.setLayoutParams(smallVideoParams);
            surfaceView.setLayoutParams(smallVideoParams);
        } else {
            RelativeLayout.LayoutParams smallVideoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoMask.setLayoutParams(smallVideoParams);
            surfaceView.setLayoutParams(smallVideoParams);
        }

        setGravity(Gravity.CENTER);
        // The mask is added after the surface, so it is drawn on top of the video.
        this.addView(surfaceView);
        this.addView(videoMask);

        // Defers stream binding to the handler, so it runs after the constructor and initView have
        // returned.
        handler.sendEmptyMessage(2);
    }

    /**
     * 更新布局
     */
    private void updateWindowPosition() {
        // Subtracting the press offset inside the view keeps the grabbed point under the finger,
        // e.g. offset (50,40) and finger (300,500) put the window at (250,460).
        windowParams.x = (int) (touchX - offsetX);
        windowParams.y = (int) (touchY - offsetY);
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the status bar height resource id by reflection; on any exception the
                // trace is printed and the cached 0 is returned.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view consumes every touch sequence it receives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX();
                offsetY = event.getY();
                downX = event.getRawX();
                // Raw coordinates are screen based; removing the status bar height matches them to
                // the window position used in updateWindowPosition.
                downY = event.getRawY() - getStatusBarHeight();
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();

                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // On the first press previousClickTime is 0, so the duration is the whole current
                // time and no double tap is detected.
                long duration = lastClickTime - previousClickTime;

                // 双击窗口时切换窗口
                boolean isDbClicked = duration < 300;
                // Two presses under 300 ms apart count as a double tap; both times are reset so a
                // third quick press starts a new pair.
                if (isDbClicked) {
                    lastClickTime = 0;
                    previousClickTime = 0;
                    handler.sendEmptyMessage(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY() - getStatusBarHeight();
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                boolean xClickble = Math.abs(downX - touchX) < 12;
                boolean yClickble = Math.abs(downY - touchY) < 12;
                if (xClickble && yClickble) {
                    // 单击不做处理
                }
                break;
        }
        return true;
    }

    /**
     * Only changes the microphone icon on the mask; session audio is opened or closed by the
     * callers.
     */
    public void setAudioEnable(boolean flag) {
        videoMask.setMicrophoneState(flag);
    }

    /**
     * The flag check makes repeat calls do nothing, so audio is opened once per start.
     */
    public void startPlayerAudio() {
        if (!audioEnabled) {
            audioEnabled = true;
            setAudioEnable(true);
            ClassroomSession.getInstance().openPlayerAudio(peerId);
        }
    }

    /**
     * Ignored while video is already on, so the stored ids change only when switching from off to
     * on.
     */
    public void startPlayerVideo(String peerId, String streamId) {
        if (!videoEnabled) {
            this.peerId = peerId;
            this.streamId = streamId;
            videoEnabled = true;
            videoMask.setVideoState(true, "");
            surfaceView.setVisibility(View.VISIBLE);
            ClassroomSession.getInstance().setRemoteVideoRender(peerId,streamId,surfaceView,renderMode);
        }
    }

    public void stopPlayerAudio() {
        if (audioEnabled) {
            audioEnabled = false;
            setAudioEnable(false);
            ClassroomSession.getInstance().closePlayerAudio(peerId);
        }
    }

    /**
     * Stores the given ids even though rendering stops, so a later message 2 uses them.
     */
    public void stopPlayerVideo(String peerId, String streamId) {
        if (videoEnabled) {
            videoEnabled = false;
            this.peerId = peerId;
            this.streamId = streamId;
            ClassroomSession.getInstance().setRemoteVideoRender(peerId, streamId, null, renderMode);
            videoMask.setVideoState(false, "无视频");
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fields are set before initView because initView and message 2 read peerId, streamId and the
     * three flags.
     */
    public VideoFloatingWindow(Context context, String peerId, String streamId, boolean videoEnabled, boolean audioEnabled, boolean fullScreen) {
        super(context);
        this.peerId = peerId;
        this.streamId = streamId;
        this.fullScreen = fullScreen;
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
        initView(context);
    }

    public VideoFloatingWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFloatingWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoFloatingWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Message 1 comes from a double tap and message 2 from initView; both run later on the
     * handler's thread instead of inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 在双击事件中发送, 移除当前窗口并重新显示
                case 1: {
                    // Removes the activity's current floating window. Then it calls
                    // showFullScreenVideoWindow when this window is small, or showVideoWindow when it is
                    // full screen.
                    if (!fullScreen) {
                        // Removes the window the activity currently holds, which is this view when
                        // it was shown through showVideoWindow or showFullScreenVideoWindow.
                        activity.mWindowManager.removeView(activity.videoFloatingWindow);
                        activity.showFullScreenVideoWindow();
                    } else {
                        activity.mWindowManager.removeView(activity.videoFloatingWindow);
                        activity.showVideoWindow();
                    }
                    break;
                }
                // 初始化视频与音频的状态
                case 2: {
                    if (videoEnabled) {
                        // Clearing the render before binding this surface makes sure the stream is
                        // drawn here and not on a surface from an earlier window.
                        ClassroomSession.getInstance().setRemoteVideoRender(peerId, streamId, null, renderMode);
                        ClassroomSession.getInstance().setRemoteVideoRender(peerId, streamId, surfaceView, renderMode);
                    }
                    if (audioEnabled) {
                        setAudioEnable(audioEnabled);
                        ClassroomSession.getInstance().openPlayerAudio(peerId);
                    }
                    // With video off, the mask shows its no-video state and the surface is hidden,
                    // so the black background is what shows through.
                    if (!videoEnabled) {
                        videoMask.setVideoState(false, "无视频");
                        surfaceView.setVisibility(View.INVISIBLE);
                    }
                    setBackgroundColor(context.getResources().getColor(R.color.black));
                    break;
                }

            }
        }
    };
}
