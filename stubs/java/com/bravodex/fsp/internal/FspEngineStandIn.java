/*
 * Serves as both the engine and the signaling object, since getFspSignaling returns this. Login,
 * joinGroup and leaveGroup queue an ERR_OK result for the main thread, then log. Most other calls
 * just log through call() or return a fixed 0, null or empty value.
 */
package com.bravodex.fsp.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.bravodex.fsp.FspEngine;
import com.bravodex.fsp.FspEngineConfigure;
import com.bravodex.fsp.IAudioFrameObserver;
import com.bravodex.fsp.IFspEngineEventHandler;
import com.bravodex.fsp.IFspSignaling;
import com.bravodex.fsp.IFspSignalingEventHandler;
import com.bravodex.fsp.IFspWhiteBoard;
import com.bravodex.fsp.LocalInvite;
import com.bravodex.fsp.VideoFrame;
import com.bravodex.fsp.VideoProfile;
import com.bravodex.fsp.VideoStatsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FSP RTC engine (FspEngineImpl, whose native libraries can't load here), handed
 * out by FspEngine.create when they don't. The engine is not rebuilt: no server is reached and no
 * camera, microphone or screen is used. Each call is logged and succeeds (ERR_OK); login, join and
 * leave report their result to the app's event handler on the main thread. There is no whiteboard
 * (null) and no remote media (empty stats, zero energy).
 */
public class FspEngineStandIn extends FspEngine implements IFspSignaling {

    private static final String TAG = "FspEngineStandIn";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IFspSignalingEventHandler> signalingHandlers = new ArrayList<>();
    private final IFspEngineEventHandler eventHandler;
    /**
     * Flipped by switchCamera and read by isFrontCamera; no camera is behind it, so it only
     * mirrors the calls, starting at front.
     */
    private boolean frontCamera = true;
    /**
     * invite hands out 1, 2, 3 and so on; cancelInvite accepts any id without checking it.
     */
    private int nextInviteId = 1;

    public FspEngineStandIn(Context context, String appId, FspEngineConfigure configure,
                            IFspEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        Log.i(TAG, "engine for app " + appId + (configure == null ? "" : " at " + configure.serverAddr));
    }

    private int call(String what) {
        Log.i(TAG, what);
        return ERR_OK;
    }

    /**
     * With a null handler the event is dropped. Otherwise it runs on a later main-thread turn, so
     * a caller on the main thread sees the ERR_OK return before the event.
     */
    private void post(Runnable event) {
        if (eventHandler != null) {
            mainHandler.post(event);
        }
    }

    @Override
    public void destroy() {
        call("destroy");
    }

    @Override
    public int updateConfigure(String extraInfo, FspEngineConfigure configure) {
        return call("updateConfigure " + extraInfo);
    }

    @Override
    public int init() {
        return call("init");
    }

    @Override
    public int login(String userId, String token, boolean isVistor, String customInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLoginResult(ERR_OK);
            }
        });
        return call("login " + token);
    }

    @Override
    public int loginOut() {
        return call("loginOut");
    }

    @Override
    public int joinGroup(String groupId) {
        post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onJoinGroupResult(ERR_OK);
            }
        });
        return call("joinGroup " + groupId);
    }

    @Override
    public int leaveGroup() {
        post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLeaveGroupResult(ERR_OK);
            }
        });
        return call("leaveGroup");
    }

    @Override
    public int prepareScreenShare(Activity activity, int requestCode) {
        return call("prepareScreenShare " + requestCode);
    }

    @Override
    public int startScreenShare(Activity activity, int requestCode, Intent data, Rect intentData) {
        return call("startScreenShare " + requestCode);
    }

    @Override
    public int stopScreenShare() {
        return call("stopScreenShare");
    }

    @Override
    public int startPublishVideo() {
        return call("startPublishVideo");
    }

    @Override
    public int stopPublishVideo() {
        return call("stopPublishVideo");
    }

    @Override
    public int startPublishAudio() {
        return call("startPublishAudio");
    }

    @Override
    public int stopPublishAudio() {
        return call("stopPublishAudio");
    }

    @Override
    public int setVideoProfile(VideoProfile profile) {
        return call("setVideoProfile " + profile);
    }

    @Override
    public int setExternalVideoSource(boolean enabled) {
        return call("setExternalVideoSource " + enabled);
    }

    @Override
    public int pushExternalVideoFrame(VideoFrame videoFrame) {
        // Frames are dropped without even a log line.
        return ERR_OK;
    }

    @Override
    public int startPreviewVideo(SurfaceView view) {
        return call("startPreviewVideo");
    }

    @Override
    public int stopPreviewVideo() {
        return call("stopPreviewVideo");
    }

    @Override
    public int setPreviewRenderMode(int mode) {
        return call("setPreviewRenderMode " + mode);
    }

    @Override
    public int switchCamera() {
        frontCamera = !frontCamera;
        return call("switchCamera front=" + frontCamera);
    }

    @Override
    public int setCameraOption(int option, int val) {
        return call("setCameraOption " + option + "=" + val);
    }

    @Override
    public int getCameraOption(int option) {
        return 0;
    }

    @Override
    public int setCameraRotation(int rotation) {
        return call("setCameraRotation " + rotation);
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public int setRemoteVideoRender(String userId, String videoId, SurfaceView view, int renderMode) {
        return call("setRemoteVideoRender " + userId + "/" + videoId);
    }

    @Override
    public int setRemoteVideoExtendRender(String userId, String videoId, int method, SurfaceView view, int renderMode) {
        return call("setRemoteVideoExtendRender " + userId + "/" + videoId);
    }

    @Override
    public int saveVideoImage(String userId, String videoId, String filePath) {
        return call("saveVideoImage " + userId + "/" + videoId + " " + filePath);
    }

    @Override
    public VideoStatsInfo getVideoStats(String szUserId, String szVideoId) {
        return new VideoStatsInfo();
    }

    @Override
    public int setAutoOpenRemoteAudio(boolean enabled) {
        return call("setAutoOpenRemoteAudio " + enabled);
    }

    @Override
    public int openRemoteAudio(String szUserId, String szAudioId) {
        return call("openRemoteAudio " + szUserId);
    }

    @Override
    public int closeRemoteAudio(String szUserId, String szAudioId) {
        return call("closeRemoteAudio " + szUserId);
    }

    @Override
    public int setAudioParam(int option, int val) {
        return call("setAudioParam " + option + "=" + val);
    }

    @Override
    public int getAudioParam(int option) {
        return 0;
    }

    @Override
    public int getMicrophoneEnergy() {
        return 0;
    }

    @Override
    public int getSpeakerEnergy() {
        return 0;
    }

    @Override
    public int getRemoteAudioEnergy(String userId, String audio) {
        return 0;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver frameObserver) {
        return call("registerAudioFrameObserver");
    }

    @Override
    public IFspSignaling getFspSignaling() {
        return this;
    }

    @Override
    public IFspWhiteBoard getFspBoard() {
        return null;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public LocalInvite invite(String[] users, String customerInfo, String extraInfo) {
        call("invite " + Arrays.toString(users));
        return new LocalInvite(ERR_OK, nextInviteId++);
    }

    @Override
    public int cancelInvite(int callId) {
        return call("cancelInvite " + callId);
    }

    @Override
    public int acceptInvite(String szCallId, int type) {
        return call("acceptInvite " + szCallId + " " + type);
    }

    @Override
    public int rejectInvite(String szCallId, int reason) {
        return call("rejectInvite " + szCallId + " " + reason);
    }

    @Override
    public int refreshUserStatus(String[] users) {
        return call("refreshUserStatus " + Arrays.toString(users));
    }

    @Override
    public int refreshAllUserStatus() {
        return call("refreshAllUserStatus");
    }

    @Override
    public int sendWhiteListGroupMsg(String[] users, String msg) {
        return call("sendWhiteListGroupMsg " + Arrays.toString(users) + " " + msg);
    }

    @Override
    public int sendBlackListGroupMsg(String[] users, String msg) {
        return call("sendBlackListGroupMsg " + Arrays.toString(users) + " " + msg);
    }

    @Override
    public int sendGroupMsg(String msg) {
        return call("sendGroupMsg " + msg);
    }

    @Override
    public int sendUserMsg(String user, String msg) {
        return call("sendUserMsg " + user + " " + msg);
    }

    @Override
    public void addEventHandler(IFspSignalingEventHandler callback) {
        // Handlers are kept, but no signaling event reaches any of them: invites, messages and
        // status refreshes get no answer.
        signalingHandlers.add(callback);
    }

    @Override
    public void removeEventHandler(IFspSignalingEventHandler callback) {
        signalingHandlers.remove(callback);
    }
}
