/*
 * Shows the local camera preview for publishing in a full-size SurfaceView, with an
 * InteractionVideoMask above it for the user name and microphone icon. Start and stop methods call
 * ClassroomSession to publish or stop the local audio and video streams. They keep the
 * audioPublishing and videoPublishing flags in step with those calls. Two untyped tag slots let
 * callers attach their own data to the view.
 */
package com.talsarel.school.modules.classroom.lineofclass.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;
import com.talsarel.school.modules.classroom.lineofclass.h.PublishSurfaceCallback;

/**
 * 个人视频发布者，发布渲染 SurfaceView 视图的集合<p>
 */
public class InteractionNodePublisherView extends RelativeLayout implements SurfaceHolder.Callback {

    private SurfaceView          surfaceView;
    private String               researchUserId;
    private PublishSurfaceCallback publishSurfaceCallback;

    /** 用户扩展数据 */
    private Object               tag1;
    /** 用户扩展数据 */
    private Object               tag2;
    /** 视频是否启用 */
    private boolean              enabled;
    public InteractionVideoMask videoMask;
    /** 音频是否正在发布 */
    public boolean audioPublishing = false;
    /** 视频是否正在发布 */
    public boolean videoPublishing = false;

    public InteractionNodePublisherView(Context context) {
        super(context);
        initView();;

    }

    public InteractionNodePublisherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public InteractionNodePublisherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }
    private void addVideoMask(){
        videoMask = new InteractionVideoMask(getContext());
        addView(videoMask);
    }
    private void initView() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.setSoundEffectsEnabled(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        addView(surfaceView);
        // The surface is added first and the mask second, so the mask draws on top;
        // startPublishVideo restores the same order after removal.
        addVideoMask();
    }
    
    public void closePublicVideo() {
        // Stops the session publish without checking videoPublishing. It hides the surface but
        // keeps it and the mask attached, so a later startPublishVideo skips re-adding them.
        ClassroomSession.getInstance().stopVideoPublish();
        videoPublishing = false;

        requestLayout();
        invalidate();
        surfaceView.setVisibility(View.INVISIBLE);
    }

    /**
     * The cast to T is unchecked, so a mismatched type throws ClassCastException where the caller
     * uses the result rather than inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getTag1() {
        try {
            return (T) tag1;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getTag2() {
        return (T) tag2;
    }

    public boolean isAudioPublishing() {
        return audioPublishing;
    }

    public boolean isVideoPublishing() {
        return videoPublishing;
    }


    /**
     * 设置视频发布者的研究成员ID，相同时不做处理。
     */
    public void setResearchUser(String researchUserId) {
        // A null current id is always replaced, including by null; an equal id returns without
        // assigning.
        if (this.researchUserId != null && this.researchUserId.equals(researchUserId)) {
            return;
        }
        this.researchUserId = researchUserId;
    }

    private void setAudioEnable(boolean enabled) {

    }

    public void setTag1(Object tag1) {
        this.tag1 = tag1;
    }

    public void setTag2(Object tag2) {
        this.tag2 = tag2;
    }

    private void setVideoEnable(boolean enabled) {

    }

    // 显示用户名
    public void showUserName(String strUserName) {
        // Prefixes a fixed label to the name before showing it on the mask.
        videoMask.showUserName("我：" + strUserName);
    }
    // 发布音频
    public void startPublishAudio() {
        // Sets the flag and the mic icon before asking the session to publish; nothing here checks
        // whether publishing is already on.
        audioPublishing = true;
        videoMask.setMicrophoneState(true);
        ClassroomSession.getInstance().startPublishAudio();
    }
    // 发布视频流
    public void startPublishVideo(boolean isMirror) {
        // The flag is set before the session call. The media-overlay z-order keeps this preview
        // above other SurfaceViews in the window. A single PublishSurfaceCallback is registered
        // on the holder.
        if (surfaceView.getParent() == null) {
            // After stopPublishVideo's removeAllViews the mask is detached too, so both are
            // re-added here, surface before mask.
            addView(surfaceView);
            addView(videoMask);
        }
        videoPublishing = true;
        ClassroomSession.getInstance().publishVideo(isMirror, surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        SurfaceHolder holder = surfaceView.getHolder();
        if (publishSurfaceCallback == null) {
            publishSurfaceCallback = new PublishSurfaceCallback();
            holder.addCallback(publishSurfaceCallback);
        }
        surfaceView.setVisibility(View.VISIBLE);
    }
    /**
     * 停止发布音频流
     */
    public void stopPublishAudio() {
        setAudioEnable(false);
        audioPublishing = false;
        // Unlike stopPublishVideo, there is no flag guard: the session's stopPublishAudio is
        // called on every call.
        videoMask.setMicrophoneState(false);
        ClassroomSession.getInstance().stopPublishAudio();
    }
    // 停止发布视频流
    public void stopPublishVideo() {
        // Only a publishing view asks the session to stop. removeAllViews drops both the surface
        // and the mask, and startPublishVideo adds them back.
        if (videoPublishing) {
            ClassroomSession.getInstance().stopVideoPublish();
        }
        setVideoEnable(false);
        videoPublishing = false;
        removeAllViews();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Registers this view as a holder callback once the surface exists, so surfaceDestroyed
        // below later runs on it.
        holder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceHolder.removeCallback(this);
        // Drops the reference to the destroyed surface after unregistering from its holder.
        surfaceView = null;
    }

    private int getCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void switchCamera(){
        // Camera switching is left entirely to the session; this view's surface and flags are not
        // touched.
        ClassroomSession.getInstance().switchCamera();
    }
}
