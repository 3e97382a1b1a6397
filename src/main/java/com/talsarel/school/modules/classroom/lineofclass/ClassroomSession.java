/*
 * Keeps one process-wide session that wraps an audio/video engine and its signalling channel for
 * an interactive classroom. A caller first runs the three-argument init, which creates and starts
 * the engine, registers this object for signalling callbacks and logs in; joinGroup then stores
 * the classroom activity and joins the meeting group. Engine and signalling callbacks are reposted
 * to the UI thread, where they update the activity's user list, member count, video tiles and
 * floating window, and the optional member screen. Most publish, play, message and leave methods
 * return false or do nothing once the engine reference is null.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import com.bravodex.fsp.FspEngine;
import com.bravodex.fsp.FspEngineConfigure;
import com.bravodex.fsp.FspUserInfo;
import com.bravodex.fsp.IFspEngineEventHandler;
import com.bravodex.fsp.IFspSignalingEventHandler;
import com.bravodex.fsp.VideoProfile;
import com.bravodex.fsp.VideoStatsInfo;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.classroom.lineofclass.imageloader.ImageLoaderConfig;
import com.talsarel.school.modules.classroom.lineofclass.view.InteractionNodePlayerView;
import com.talsarel.school.modules.classroom.lineofclass.view.VideoFloatingWindow;
import com.talsarel.school.modules.classroom.live.util.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室 会话管理器
 */
public class ClassroomSession implements IFspSignalingEventHandler, IFspEngineEventHandler{

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object rather than a half-built one.
     */
    private static volatile ClassroomSession instance;

    private String tag = "LineOfClassActivity";

    /**
     * Assigned by joinGroup and set to null by out; the UI-thread callbacks read its teacherId,
     * users, titleView and views, so those handlers expect joinGroup to have run first.
     */
    public LineOfClassActivity activity;

    // 启动登录 参数
    private InteractionDetails details;
    // host环境上下文
    public Context context;
    // 音视频引擎
    private FspEngine engine = null;
    // 远端视频流管理器
    private HashSet<String> remoteAudios;
    /**
     * Each pair holds a user id and a video id; this set, the audio set and groupUsers are emptied
     * together by clear.
     */
    private HashSet<Pair<String, String>> remoteVideos;
    /**
     * Returned live by getGroupUsers and emptied by clear, which destroy and a successful
     * leaveGroup both call.
     */
    private List<String> groupUsers;
    // 视频发布状态
    private int   videoState       = VIDEO_STATE_NOVIDEO;
    /**
     * Receives the isInitializeHSP flag from init and supplies the current user id to login; out
     * sets it to null.
     */
    public SchoolApplication application;

    /**
     * videoState holds one of these three values: publishVideo sets front or back from its
     * argument, switchCamera re-reads the active camera, and stopVideoPublish resets it to no
     * video.
     */
    private static final int VIDEO_STATE_NOVIDEO = 0;  // 无视频
    private static final int VIDEO_STATE_BACK    = 1;  // 后置摄像头
    private static final int VIDEO_STATE_FRONT   = 2;  // 前置摄像头

    // Current local video profile.
    private VideoProfile currentProfile = VideoProfiles.DEFAULT_PROFILE;
    // 已经发送视频
    private boolean       videoPublishing = false;
    // 已经发送音频
    private boolean       audioPublishing = false;
    /**
     * Number of group members not counting the teacher; it is set on a full refresh, moved by one
     * on each remote join or leave, and shown in the title bar.
     */
    private int memberCount=0;//默认0
    /**
     * Lazily creates the single session on first use; the inner null check stops two threads that
     * both passed the outer check from building two instances.
     */
    public static ClassroomSession getInstance() {
        if (instance == null){
            synchronized (ClassroomSession.class){
                if (instance == null){
                    instance = new ClassroomSession();
                }
            }
        }
        return instance;
    }

    /**
     * The three collections are created once here and are then only cleared, never replaced, so
     * references returned by the getters stay valid across sessions.
     */
    private ClassroomSession(){
        // 远端音频流
        remoteAudios = new HashSet<>();
        // 远端视频流
        remoteVideos = new HashSet<>();
        groupUsers = new LinkedList<>();
    }

    // 应用启动时调用: 配置互动课堂显示共享图片用的ImageLoader
    public void init(Context context) {
        // Passes the application context rather than the given one, so the image loader does not
        // keep an Activity alive.
        ImageLoaderConfig.getInstance().init(context.getApplicationContext());
    }

    // region 配置 HST-SDK
    public boolean init(InteractionDetails details, Context context, SchoolApplication application) {
        // Fields are stored before the engine is created because login, called from inside this
        // method, reads details and application.
        this.details = details;
        this.context = context;
        this.application = application;
        boolean initSuccess = false;
        // Builds the engine configuration from the server address in the details and limits it to
        // one hardware encoder and one hardware decoder.
        FspEngineConfigure configure = new FspEngineConfigure();
        configure.serverAddr = details.getServerAddr();
        configure.hardwareEncNumber = 1;
        configure.hardwareDecNumber = 1;
        System.out.println(tag+"初始化----"+details);
        // This object is handed to the engine as its event handler here; it is added as a
        // signalling handler only after init succeeds.
        engine = FspEngine.create(this.context, details.getAppId(), configure, this);

        try {
            // A return code of 0 counts as success; only then is isInitializeHSP set true,
            // signalling events hooked up and login started, while any other code sets the flag
            // false and skips login.
            initSuccess = engine.init() == 0;
            if (initSuccess) {
                System.out.println(tag+"初始化成功----" + initSuccess);
                application.isInitializeHSP = true;
                engine.getFspSignaling().addEventHandler(this);
                login();
            } else {
                System.out.println(tag+"初始化失败----" + initSuccess);
                application.isInitializeHSP = false;
            }
        } catch (Exception e) {
            // An exception from engine.init leaves initSuccess false, but one thrown later by
            // addEventHandler or login still returns true because the flag was already set.
            System.out.print("初始化失败" + e);
        }
        // Success here means the engine started and the login request was sent; the login outcome
        // arrives later in onLoginResult.
        return initSuccess;

    }
    // endregion

    // region 视频音频OPEN CLOSE功能
    // 开启视频推流
    public boolean publishVideo(boolean front, SurfaceView surfaceView) {
        // Steps run in a fixed order: profile, preview, camera choice, then publish; each non-zero
        // engine code returns false at once and leaves videoPublishing false.
        if (engine == null){
            return false;
        }
        // 设置预览渲染模式
        engine.setPreviewRenderMode(3);

        int fspErrCode ;
        fspErrCode = engine.setVideoProfile(currentProfile);
        if(fspErrCode != 0){
            return false;
        }
        fspErrCode = engine.startPreviewVideo(surfaceView);
        if(fspErrCode != 0){
            return false;
        }
        // 切换摄像头
        if (engine.isFrontCamera() != front) {
            engine.switchCamera();
        }
        // videoState is written before startPublishVideo, so a failure in that last step returns
        // false with videoState already front or back.
        if (front) {
            videoState = VIDEO_STATE_FRONT;
        } else {
            videoState = VIDEO_STATE_BACK;
        }
        fspErrCode = engine.startPublishVideo();
        if(fspErrCode != 0){
            return false;
        }
        videoPublishing = true;
        return true;
    }

    // 停止视频推流
    public boolean stopVideoPublish() {
        if (engine == null){
            return false;
        }
        // Publishing is stopped before the preview, and true is returned whatever codes the engine
        // gives back.
        engine.stopPublishVideo();
        engine.stopPreviewVideo();
        videoState = VIDEO_STATE_NOVIDEO;
        videoPublishing = false;
        return true;
    }

    // 开启语音推流
    public boolean startPublishAudio() {
        if (engine == null){
            return false;
        }
        // audioPublishing changes only when the engine returns 0, so a failed call leaves the
        // previous state in place.
        int fspErrorCode = engine.startPublishAudio();
        if(fspErrorCode == 0){
            audioPublishing = true;
        }
        return fspErrorCode == 0;
    }

    // 停止语音推流
    public boolean stopPublishAudio() {
        if (engine == null){
            return false;
        }
        // As with starting, the flag is cleared only on a zero result.
        int fspErrorCode = engine.stopPublishAudio();
        if(fspErrorCode == 0){
            audioPublishing = false;
        }
        return fspErrorCode == 0;
    }

    /**
     * 开启播放语音
     * @param userId  对方id
     * @return true 成功  false 失败
     */
    public boolean openPlayerAudio(String userId){
        if (engine == null){
            return false;
        }
        // Returns true only when the engine answers 0 for this user's remote audio.
        int fspErrorCode = engine.openRemoteAudio(userId, "");
        return fspErrorCode == 0;
    }

    /**
     * 关闭播放语音
     * @param userId  对方id
     * @return true 成功  false 失败
     */
    public boolean closePlayerAudio(String userId){
        if (engine == null){
            return false;
        }
        int fspErrorCode = engine.closeRemoteAudio(userId, "");
        return fspErrorCode == 0;
    }
    // endregion

    // 移除会话
    public void out() {
        // Logs out, unhooks signalling callbacks and drops the engine, application and activity
        // references; the engine is not destroyed here, so destroyEngine must run before this to
        // release it, since afterwards it finds engine null.
        if (engine != null){
            loginOut();
            engine.getFspSignaling().removeEventHandler(this);
            engine = null;
            application = null;
            activity = null;
        }
    }

    // 切换摄像头
    public void switchCamera() {
        if (engine == null){
            return;
        }
        engine.switchCamera();
        // The state is refreshed only while video is on, and it is read back from the engine after
        // the switch rather than flipped by hand.
        if (videoState != ClassroomSession.VIDEO_STATE_NOVIDEO) {
            boolean front = engine.isFrontCamera();
            if (front) {
                videoState = ClassroomSession.VIDEO_STATE_FRONT;
            } else {
                videoState = ClassroomSession.VIDEO_STATE_BACK;
            }
        }
    }

    // 清理缓存状态以便重头开始
    public void clear() {
        // Empties the shared collections in place, so holders of the getter results see them empty
        // too.
        remoteAudios.clear();
        remoteVideos.clear();
        groupUsers.clear();
    }
    // 销毁管理器
    public void destroy() {
        // Collections are cleared first, then the group is left and the session logged out; the
        // engine object is kept, so destroyEngine can still free it.
        clear();
        if (engine != null) {
            leaveGroup();
            loginOut();
        }
    }

    // 销毁引擎
    public void destroyEngine() {
        if(engine != null) {
            // Nulling the reference afterwards makes every later call take its engine-null early
            // return.
            engine.destroy();
            engine = null;
        }
    }

    public VideoProfile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Returns the live set, not a copy; changes by a caller are seen by this session.
     */
    public HashSet<String> getRemoteAudios() {
        return remoteAudios;
    }

    public HashSet<Pair<String, String>> getRemoteVideos() {
        return remoteVideos;
    }

    public List<String> getGroupUsers() {
        return groupUsers;
    }

    public boolean isAudioPublishing() {
        return audioPublishing;
    }

    public boolean isVideoPublishing() {
        return videoPublishing;
    }

    /**
     * Returns one of the three VIDEO_STATE values.
     */
    public int currentVideState() {
        return videoState;
    }

    public VideoStatsInfo getVideoStats(String userId, String videoId){
        // Yields null when there is no engine.
        if(engine!=null){
            return engine.getVideoStats(userId, videoId);
        }
        return null;
    }

    public boolean setRemoteVideoRender(String userId, String videoId, SurfaceView surfaceView, int renderMode){
        // Starts at -1 so that a null user id or video id gives false without calling the engine;
        // a null surface view is passed through unchecked.
        int fspErrCode = -1;
        if(engine !=null){
            if(userId!=null && videoId!=null){
                fspErrCode = engine.setRemoteVideoRender(userId, videoId, surfaceView, renderMode);
            }
        }else{
            return false;
        }
        System.out.println(fspErrCode+"fspErrCode");
        return fspErrCode == 0;
    }

    // region IFspSignalingEventHandler接口
    @Override
    public void onLoginResult(int errorCode) {
        // On success this only logs, because joining the group is a separate joinGroup call; on
        // failure the classroom activity is closed when one is set.
        System.out.println(tag+"登录平台"+errorCode);
        if (errorCode == 0) {
            System.out.println(tag+"登录平台成功开始加入组"+errorCode);
        } else {
            System.out.println(tag+"登录平台失败"+errorCode);
            if (activity != null){
                activity.Finish();
            }
        }
    }

    /**
     * A non-zero join result closes the classroom activity; success only logs.
     */
    @Override
    public void onJoinGroupResult(int errorCode) {
        System.out.println(tag+"加入组"+errorCode);
        if (errorCode == 0) {
            System.out.println(tag+"加入组成功"+errorCode);
        } else {
            System.out.println(tag+"加入组失败"+errorCode);
            activity.Finish();
        }
    }
    // 刷新全员状态
    public boolean refreshAllUserStatus(){
        if (engine == null){
            return false;
        }
        // Returns only whether the refresh request was accepted; the engine delivers results
        // through its callbacks.
        int result = engine.getFspSignaling().refreshAllUserStatus();
        return result == 0;
    }

    public boolean rejectInvite(String fromUserid, int inviteId){
        if (engine == null){
            return false;
        }
        int result = engine.getFspSignaling().rejectInvite(fromUserid,inviteId);
        // True only when the signalling layer returns 0 for the rejection.
        return result == 0?true:false;
    }

    @Override
    public void onUserStatusChange(FspUserInfo fspUserInfo) {

    }

    @Override
    public void onGroupUsersRefreshed(String[] userIDs) {
        // Runs on the UI thread; the count starts at the full list length and drops by one if the
        // teacher is listed, and every other id is appended to activity.users with camera and mic
        // marked "0". Example: ids teacher, a, b give a count of 2 and add a and b; the list is
        // appended to, not rebuilt.
        MainThreadHandler.getHandlerPostUI(new Runnable() {
            @Override
            public void run() {
                memberCount =userIDs.length;
                for (int i = 0; i < userIDs.length; i++) {
                    if(userIDs[i].equals(activity.teacherId)){
                    memberCount = userIDs.length-1;
                    }else{
                        ResearchUser appResearchUser = new ResearchUser();
                        appResearchUser.setUserID(userIDs[i]);
                        appResearchUser.camIsOn="0";
                        appResearchUser.micIsOn="0";
                        activity.users.add(appResearchUser);
                    }
                }
                // 更新标题栏当前所有参会用户数
                activity.titleView.setMember(memberCount);
            }
        });

    }

    @Override
    public void onInviteIncome(String inviter, int inviteId, String msgType, String msg) {

    }

    @Override
    public void onInviteCancled(String inviteUserId, int inviteId, int reason) {

    }

    @Override
    public void onInviteRejected(String inviteUserId, int inviteId) {

    }

    @Override
    public void onInviteAccepted(String inviteUserId, int inviteId) {

    }

    @Override
    public void onRefreshUserStatusFinished(int status, int requestId, FspUserInfo[] infos) {

    }

    @Override
    public void onUserMsgIncome(String userId, int type, String data) {

    }



    /**
     * True only when the signalling layer accepts the message, which says nothing about delivery.
     */
    public boolean sendUserMsg(String userId, String data){
        if (engine == null){
            return false;
        }
        int result = engine.getFspSignaling().sendUserMsg(userId, data);
        return result == 0;
    }

    /**
     * Builds a token from the app id, app secret and current user id, then logs in with it; the
     * engine's return code is only printed, and the real result arrives in onLoginResult.
     */
    public void login() {
        // 1. 获取Token
        String token=  TokenBuilder.build(details.getAppId(), details.getAppSecret(), application.getCurrentUserId());
        // Newline characters are stripped from the built token before it is passed to the engine.
        token= token.replace("\n","");
        boolean flag = false;
        int fspErrorCode;
        if (engine != null){
            //  登录平台
            fspErrorCode = engine.login(token, application.getCurrentUserId(), true,"");
            flag = fspErrorCode == 0;
            System.out.println(tag+"登录平台"+flag);
        }
    }

    // 加入组
    public void joinGroup(InteractionDetails details, LineOfClassActivity activity) {
        // The activity is stored before the engine check, so UI callbacks have a target even when
        // joining is skipped; a non-zero join code triggers a logout.
        this.details = details;
        this.activity = activity;
        if (engine == null){
            return;
        }
        int fspErrorCode = engine.joinGroup(details.getMeetingID());
        if (fspErrorCode != 0){
            loginOut();
        }
        System.out.println("加入组"+fspErrorCode);
    }

    public boolean loginOut(){
        if (engine == null){
            return false;
        }
        // True when the engine returns 0.
        int fspErrorCode = engine.loginOut();
        return fspErrorCode == 0;
    }

    // 离开组
    public boolean leaveGroup() {
        if (engine == null){
            return false;
        }
        // The collections are cleared only when the engine reports success, so a failed leave
        // keeps the cached streams and users.
        int fspErrorCode = engine.leaveGroup();
        boolean flag = fspErrorCode == 0;
        if (flag) {
            clear();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onLeaveGroupResult(int errorCode) {
        // Only logs; the clearing happens in leaveGroup itself.
        Logger.d(tag, "离开组");
    }
    public boolean acceptInvite(String groupId, int inviteId){
        if (engine == null){
            return false;
        }
        int result = engine.getFspSignaling().acceptInvite(groupId,inviteId);
        return result == 0;
    }

    public boolean sendGroupMsg(String data){
        if (engine == null){
            return false;
        }
        int result = engine.getFspSignaling().sendGroupMsg(data);
        return result == 0;
    }

    private MemberActivity memberActivity;

    /**
     * The cast throws ClassCastException for any Activity that is not a MemberActivity; null is
     * allowed and turns off the member-screen updates below.
     */
    public void setMembersActivity(Activity memberActivity) {
        this.memberActivity = (MemberActivity) memberActivity;
    }

    // 音视频出入组消息
    @Override
    public void onRemoteUserEvent(String userId, int eventType){
        // Events for the teacher are ignored entirely, including the title update; type 0 adds one
        // to the count and appends the user with camera and mic off, type 1 subtracts one and
        // removes the first matching entry. Example: count 3 and a student leaves gives 2.
        MainThreadHandler.getHandlerPostUI(new Runnable() {
            @Override
            public void run() {
                if(userId.equals(activity.teacherId))return;
                if (eventType == 0) {
                    // 加入组
                    memberCount++;

                    if(activity.users!=null){
                        ResearchUser appResearchUser = new ResearchUser();
                        appResearchUser.setUserID(userId);
                        appResearchUser.camIsOn="0";
                        appResearchUser.micIsOn="0";
                        activity.users.add(appResearchUser);
                    }

                    if (memberActivity != null){
                        memberActivity.addGroup(userId);
                    }
                    // 离开组
                } else if (eventType == 1) {
                    memberCount--;
                    if(activity.users!=null){
                        ResearchUser appResearchUser = new ResearchUser();
                        appResearchUser.setUserID(userId);
                        // Stops at the first match, so a user id listed twice keeps one entry
                        // after a single leave.
                        for (int i = 0; i < activity.users.size(); i++) {
                            if(userId.equals(activity.users.get(i).getUserID())){
                                activity.users.remove(i);
                                break;
                            }
                        }

                    }
                    if (memberActivity != null){
                        memberActivity.exitGroup(userId);
                    }
                }
                // 更新标题栏当前所有参会用户数
                activity.titleView.setMember(memberCount);
            }
        });
    }

    @Override
    public void onRemoteAudioEvent(String userId, String audioId, int eventType){
        // Audio events reuse addVideo and reduceVideo with a null video id; in landscape, when the
        // user is the one shown in the main container, the floating window's audio is started or
        // stopped, and the member screen gets "1" or "0".
        MainThreadHandler.getHandlerPostUI(new Runnable() {
            @Override
            public void run() {
                if (eventType == 0) {
                    activity.addVideo(userId, null);
                    if (!activity.isVertical&&userId.equals(activity.rl_container.getUserId())){
                        activity.videoFloatingWindow.startPlayerAudio();
                    }

                    if (memberActivity != null){
                        memberActivity.updateAudioStatus(userId, "1");
                    }

                } else if (eventType == 1) {
                    activity.reduceVideo(userId, null);
                    if (!activity.isVertical&&userId.equals(activity.rl_container.getUserId())){
                        activity.videoFloatingWindow.stopPlayerAudio();
                    }
                    if (memberActivity != null){
                        memberActivity.updateAudioStatus(userId, "0");
                    }
                }
            }
        });

    }

    @Override
    public void onRemoteVideoEvent(String userId, String videoId, int eventType){
        // A stream whose video id equals the reserved screen-share id is routed to the
        // shared-screen container; every other id is treated as a camera stream.
        MainThreadHandler.getHandlerPostUI(new Runnable() {
            @Override
            public void run() {
                // 屏幕共享
                if (videoId.equals("reserved_videoid_screenshare")) {
                    if (eventType == 0) {
                        // Opens the share, records the sharer, then scans the partner strip for
                        // the sharer's tile and copies its current state into the floating window:
                        // video only if it is rendering, audio only if it is enabled.
                        activity.rl_container.openScreenShare(userId,videoId);
                        activity.ScreenSharingUserId = userId;
                        if (activity.videoFloatingWindow != null){
                            for (int i = 0; i <activity.ll_partners.getChildCount() ; i++) {
                                View childAt = activity.ll_partners.getChildAt(i);
                                if (childAt instanceof InteractionNodePlayerView){
                                    InteractionNodePlayerView  view = (InteractionNodePlayerView) childAt;
                                    if (userId.equals(view.getResearchUserId())){
                                        activity.videoFloatingWindow.videoMask.showUserName(activity.getUserName(userId));
                                        if (view.videoRendering){
                                            activity.videoFloatingWindow.startPlayerVideo(view.getResearchUserId(),view.getVideoId());
                                        }
                                        if (view.audioEnabled){
                                            activity.videoFloatingWindow.startPlayerAudio();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (eventType == 1) {
                        // On share end, floating video and audio are each stopped only if enabled,
                        // and the name label is reset for either case.
                        activity.rl_container.closeScreenShare( userId, videoId);
                        VideoFloatingWindow videoFloatingWindow = activity.videoFloatingWindow;
                        if (videoFloatingWindow != null) {
                            if (videoFloatingWindow.videoEnabled){
                                videoFloatingWindow.stopPlayerVideo(userId,videoFloatingWindow.streamId);
                                activity.videoFloatingWindow.videoMask.showUserName("无");
                            }
                        }
                        videoFloatingWindow = activity.videoFloatingWindow;
                        if (videoFloatingWindow != null){
                            if(videoFloatingWindow.audioEnabled){
                                videoFloatingWindow.stopPlayerAudio();
                                activity.videoFloatingWindow.videoMask.showUserName("无");
                            }
                        }


                    }
                } else {
                    // 摄像头
                    if (eventType == 0) {
                        // Camera streams add or remove the user's tile; in landscape the floating
                        // window follows the user shown in the main container, and the member
                        // screen gets "1" or "0".
                        activity.addVideo(userId, videoId);
                        if (!activity.isVertical&&userId.equals(activity.rl_container.getUserId())){
                            activity.videoFloatingWindow.startPlayerVideo(userId,videoId);
                            activity.videoFloatingWindow.videoMask.showUserName(activity.getUserName(userId));
                        }
                        if (memberActivity != null){
                            memberActivity.updateVideoStatus(userId, "1");
                        }
                    } else if (eventType == 1) {
                        activity.reduceVideo(userId, videoId);
                        if (!activity.isVertical&&userId.equals(activity.rl_container.getUserId())){
                            activity.videoFloatingWindow.stopPlayerVideo(userId,videoId);
                        }
                        if (memberActivity != null){
                            memberActivity.updateVideoStatus(userId, "0");
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onGroupMsgIncome(String groupId, int msgType, final String msg) {
        // Parses the group message as JSON and acts only on messageType "audioControl": cmd "1"
        // sets full mute and closes local audio, cmd "2" only clears the flag without reopening
        // audio; other types and cmds are ignored, and bad JSON or a missing key is caught and
        // printed.
        MainThreadHandler.getHandlerPostUI(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String messageType = jsonObject.getString("messageType");
                    if(messageType.equals("audioControl")){
                        String cmd = jsonObject.getString("cmd");
                        if(cmd.equals("1")){
                            activity.isFullMute = true;
                            activity.CloseAudio();
                            activity.setDialog("当已经开启全员静音！");
                        }else  if(cmd.equals("2")){
                            activity.isFullMute = false;
                            activity.setDialog("已解除全员静音！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
     // endregion

    @Override
    public void onFspEvent(int evtType, int data) {

    }



}
