/*
 * Plays one remote member's stream in a full-size SurfaceView, with an InteractionVideoMask
 * overlay above it. It keeps two flags, audioEnabled and videoRendering, that mirror what it has
 * asked ClassroomSession to do. The five-argument constructor picks the mode once: a non-null
 * video id attaches remote video rendering, otherwise a non-null member id opens remote audio
 * only. The start, stop and toggle methods later flip the flags and call the session with the
 * stored ids. Views built from XML keep both ids null, so setResearchUserID and setVideoId must be
 * called before those methods.
 */
package com.talsarel.school.modules.classroom.lineofclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;

/**
 * 研究成员 IDPlayerView 对应 SDK 的播放 view
 */
public class InteractionNodePlayerView extends RelativeLayout {

    /** 渲染的视图 */
    public SurfaceView surfaceView;
    /**  画面蒙层 **/
    public InteractionVideoMask videoMask;

    /** 渲染模式 */
    private int renderMode = 3;
    /** 音频是否正在播放 */
    public boolean audioEnabled = false;
    /** 视频画面是否正在渲染 */
    public boolean videoRendering = false;
    
    /** 研究成员ID */
    private String researchUserId;
    /** 视频ID */
    private String videoId;
    // 视图的宽高
    private int    displayWidth;
    private int    displayHeight;
    /**
     * Passes empty strings, not null, so initView takes the video branch and asks the session to
     * render an empty member id and video id, with -1 as both display sizes.
     */
    @Deprecated
    public InteractionNodePlayerView(Context context) {
        this(context, -1, -1, "", "");
    }

    public InteractionNodePlayerView(Context context, int displayWidth, int displayHeight, String researchUserId,
                                     String videoId) {
        super(context);
        this.researchUserId = researchUserId;
        this.videoId = videoId;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        initView();
    }

    public InteractionNodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InteractionNodePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void addVideoMask(){
        videoMask = new InteractionVideoMask(getContext());
        addView(videoMask);
    }
    /**
     * 初始化视图
     */
    private void initView() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.setSoundEffectsEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
        addView(surfaceView);
        // The mask is added after the surface, so it is the later child and draws over the video.
        addVideoMask();
        // Ids are checked in this order, so with both set video wins and no audio is opened here.
        // setAudioEnable runs while audioEnabled is still false, so the mic icon starts closed.
        if (videoId != null) {
            videoRendering = true;
            setAudioEnable(audioEnabled);
            // 设置远程视频渲染
            ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, surfaceView, renderMode);
        } else if (researchUserId != null) {
            audioEnabled = true;
            // During construction videoRendering is always false at this point, so an audio-only
            // member always shows the no-video text.
            if (!videoRendering){
                videoMask.setVideoState(false,"无视频");
            }
            setAudioEnable(audioEnabled);
            // 设置远程音频播放
            ClassroomSession.getInstance().openPlayerAudio(researchUserId);
        }
    }

    public String getResearchUserId() {
        return researchUserId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void set() {
        //set rendermode
        ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, surfaceView, renderMode);
    }

    public void setAudioEnable(boolean enabled) {
        videoMask.setMicrophoneState(enabled);
    }

    public void setAudioVisibility() {
        videoMask.setAudioVisibility();
    }

    public void setPlay_surface(boolean isshow) {
        if (researchUserId == null || researchUserId.equals("")) {
            return;
        }
        // Each call toggles. Hiding first detaches the renderer with a null surface, then removes
        // the view. Showing re-attaches it and, if it was removed, adds the surface back as the last
        // child, after the mask.
        if (videoRendering) {// 进行隐藏
            videoRendering = false;
            ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, null, renderMode);
            videoMask.setVideoState(false,"");
            removeView(surfaceView);
        } else {
            videoRendering = true;
            ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, surfaceView, renderMode);
            if (surfaceView.getParent() == null) {
                addView(surfaceView);
            }
        }
    }

    public void setPlayerVideoAudio(String researchUserId, String strRoomID) {
        // The stored video id is replaced only while not rendering; if a stream is already
        // rendering, the old video id is reused even when strRoomID differs.
        if (!videoRendering) {
            videoId = strRoomID;
        }
        if (strRoomID != null) {
            videoRendering = true;
            videoMask.setVideoState(true,"");
            setAudioEnable(audioEnabled);
            surfaceView.setVisibility(View.VISIBLE);
            // The session gets the member id from the argument, not the field, and the field is
            // left unchanged.
            ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, surfaceView, renderMode);
        } else {
            audioEnabled = true;
            // A null room id opens audio instead. The mask text is left empty if video was
            // rendering, otherwise it shows the no-video text, but videoRendering itself is not
            // cleared.
            if (videoRendering){
                videoMask.setVideoState(false,"");
            }else {
                videoMask.setVideoState(false,"无视频");
            }
            setAudioEnable(audioEnabled);
            ClassroomSession.getInstance().openPlayerAudio(researchUserId);
        }
    }

    public void setResearchUserID(String player_roomid) {
        this.researchUserId = player_roomid;
    }

    public void setVideoEnable(boolean enabled) {
        videoMask.setVideoState(enabled,"无视频");
    }

    public void setVideoId(String strRoomID) {
        this.videoId = strRoomID;
    }
    // 显示 用户名
    public void showUserName(String userName) {
        if (researchUserId != null) {
            videoMask.showUserName(userName);
        }
    }
    // 开启远程播放音频
    public void startPlayerAudio() {
        this.audioEnabled = true;
        setAudioEnable(true);
        // 开启远程播放流
        ClassroomSession.getInstance().openPlayerAudio(researchUserId);
    }
    // 开启远程视频
    public void startPlayerVideo() {
        // Sets the flag unconditionally and renders with the stored ids; the mask shows its frame
        // text with an empty string rather than hiding it.
        videoRendering = true;
        videoMask.setVideoState(false,"");
        surfaceView.setVisibility(View.VISIBLE);
        ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, surfaceView, renderMode);
    }
    // 停止播放音频
    public void stopPlayerAudio() {
        // Guarded by the flag, so a repeated stop calls closePlayerAudio only once.
        if (audioEnabled) {
            audioEnabled = false;
            setAudioEnable(false);
            ClassroomSession.getInstance().closePlayerAudio(researchUserId);
        }
    }
    // 停止播放视频
    public void stopPlayerVideo() {
        if (videoRendering) {
            videoRendering = false;
            // A null surface detaches the renderer. Unlike setPlay_surface, the surface stays
            // attached as a child and is only made invisible.
            ClassroomSession.getInstance().setRemoteVideoRender(researchUserId, videoId, null, renderMode);
            videoMask.setVideoState(false,"无视频");
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

}
