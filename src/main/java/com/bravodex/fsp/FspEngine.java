package com.bravodex.fsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.bravodex.fsp.internal.FspEngineImpl;
import com.bravodex.fsp.internal.FspEngineStandIn;

/**
 * Engine API obtained through create. Most int-returning methods return an error code, with ERR_OK
 * (0) meaning success.
 */
public abstract class FspEngine {
    /**
     * Render mode: fill the video fill surfaceView, maybe non-proportional with the video frame
     * buffer
     */
    public static final int RENDER_MODE_SCALE_FILL = 1;

    /**
     * Render mode: crop the video frame buffer to keep proportional and fill the surfaceview
     */
    public static final int RENDER_MODE_CROP_FILL = 2;

    /**
     * Render mode: fit and center the video in surface view without crop the video frame buffer
     */
    public static final int RENDER_MODE_FIT_CENTER = 3;

    /////////////////////////服务错误定义/////////////////////////

    /**
     * 0: 没有错误
     */
    public static final int ERR_OK = 0;

    /**
     * 1: 无效参数
     */
    public static final int ERR_INVALID_ARG = 1;

    /**
     * 2: 错误的状态
     */
    public static final int ERR_INVALID_STATE = 2;


    /**
     * 3: 内存错误
     */
    public static final int ERR_OUTOF_MEMORY = 3;

    /**
     * 4: 设备错误
     */
    public static final int ERR_DEVICE_FAIL = 4;

    /**
     * Codes fall in groups: 0-4 general, 30-35 connection and login, 70-72 account and privileges,
     * 301-302 server. Compare with the constants, not numeric ranges.
     */
    public static final int ERR_SERVER_ERROR = 301;
    public static final int ERR_FAIL = 302;


    /***
     * 30: 链接服务器失败
     */
    public static final int ERR_CONNECT_FAIL = 30;

    /**
     * 31: 群不存在
     */
    public static final int ERR_NO_GROUP = 31;
    /**
     * 32: token错误
     */
    public static final int ERR_TOKEN_INVALID = 32;
    /***
     * 33: 应用不存在
     */
    public static final int ERR_APP_NOT_EXIST = 33;
    /**
     * 34: userid重复登录
     */
    public static final int ERR_USERID_CONFLICT = 34;
    /**
     * 35:未登录
     */
    public static final int ERR_NOT_LOGIN = 35;
    /**
     * 70:帐号余额不足
     */
    public static final int ERR_NO_BALANCE = 70;
    /**
     * 71:没有视频权限
     */
    public static final int ERR_NO_VIDEO_PRIVILEGE = 71;
    /**
     * 72:没有语音权限
     */
    public static final int ERR_NO_AUDIO_PRIVILEGE = 72;

    /**
     * 保留的语音ID，用于语音麦克风
     */
    public static final String RESERVED_AUDIOID_MICROPHONE = "appdef_mic";

    /**
     * 保留的语音ID，用于屏幕本地播放声共享
     */
    public static final String RESERVED_AUDIOID_SYSTEMPLAY = "reserved_audioid_systemplay";

    /**
     * 保留的视频ID，用于屏幕
     */
    public static final String RESERVED_VIDEOID_SCREENSHARE = "reserved_videoid_screenshare";

    /**
     * Event ids for onRemoteUserEvent.
     */
    public static final int REMOTE_USER_JOIN_GROUP = 0;
    public static final int REMOTE_USER_LEAVE_GROUP = 1;

    /**
     * Event ids for onRemoteVideoEvent. The value groups overlap (0 also means join or audio
     * start), so read nEvent only together with the callback that delivered it.
     */
    public static final int REMOTE_VIDEO_PUBLISH_STARTED = 0;
    public static final int REMOTE_VIDEO_PUBLISH_STOPED = 1;
    public static final int REMOTE_VIDEO_FIRST_RENDERED = 2;

    /**
     * Event ids for onRemoteAudioEvent.
     */
    public static final int REMOTE_AUDIO_PUBLISH_STARTED = 0;
    public static final int REMOTE_AUDIO_PUBLISH_STOPED = 1;


    // 网络连接状态
    /**
     * SDK与互动平台已断开连接
     */
    public static final int FSP_EVENT_CONNECT_LOST = 1;
    /**
     * SDK重连服务器开始
     */
    public static final int FSP_EVENT_RECONNECT_START = 2;
    /**
     * SDK重连服务器成功
     */
    public static final int FSP_EVENT_RECONNECT_SUCESS = 3;


    /////////////////////// 音视频选项定义 //////////////////////////////

    public static final int AUDIOPARAM_VOICE_VARIANT = 7;  // 语音的特效

    /**
     * Option id for setCameraOption and getCameraOption; its values are the CAMERA_FLASH_MODE_*
     * constants.
     */
    public static final int CAMERA_OPTION_FLASH_MODE = 1; // 摄像头闪光灯选项: 0: 关闭，1: 打开

    public static final int CAMERA_FLASH_MODE_OFF = 0;
    public static final int CAMERA_FLASH_MODE_ON = 1;

    /**
     * Returns whatever FspEngineImpl.create returns, or the stand-in engine where FspEngineImpl
     * can't load its native libraries.
     */
    public static FspEngine create(Context context, String extraInfo, FspEngineConfigure configure,
                                   IFspEngineEventHandler handler) {
        try {
            return FspEngineImpl.create(context, extraInfo, configure, handler);
        } catch (LinkageError e) { // the engine's native libraries can't load here: a stand-in engine
            return new FspEngineStandIn(context, extraInfo, configure, handler);
        }
    }

    public abstract void destroy();

    /**
     * 修改配置
     *
     * @return 错误码
     */
    public abstract int updateConfigure(String extraInfo, FspEngineConfigure configure);

    public abstract int init();

    /**
     * 客户端登陆
     *
     * @param userId     用户ID
     * @param token      Token或者密码
     * @param isVistor   是否是vistor登陆
     * @param customInfo 自定义信息
     * @return 错误码
     */
    public abstract int login(String userId, String token, boolean isVistor, String customInfo);

    public abstract int loginOut();

    public abstract int joinGroup(String groupId);

    public abstract int leaveGroup();

    public abstract int prepareScreenShare(Activity activity, int requestCode);

    public abstract int startScreenShare(Activity activity, int requestCode, Intent data, Rect intentData);

    public abstract int stopScreenShare();

    public abstract int startPublishVideo();

    public abstract int stopPublishVideo();

    public abstract int startPublishAudio();

    public abstract int stopPublishAudio();

    /**
     * 设置本人视频profile
     *
     * @param profile 视频质量
     * @return 错误码
     */
    public abstract int setVideoProfile(VideoProfile profile);

    /**
     * 设置外部视频源
     *
     * @param enabled 是否开启外部视频源
     * @return 错误码
     */
    public abstract int setExternalVideoSource(boolean enabled);

    /**
     * 推动外部视频源
     *
     * @param videoFrame VideoFrame
     * @return 错误码
     */
    public abstract int pushExternalVideoFrame(VideoFrame videoFrame);

    /**
     * 打开摄像头预览
     *
     * @param view 摄像头预览的View
     * @return 错误码
     */
    public abstract int startPreviewVideo(SurfaceView view);

    /**
     * 停止摄像头预览
     *
     * @return 错误码
     */
    public abstract int stopPreviewVideo();

    /**
     * mode is one of the RENDER_MODE_* constants.
     */
    public abstract int setPreviewRenderMode(int mode);

    /**
     * 切换前后摄像头
     *
     * @return 错误码
     */
    public abstract int switchCamera();

    /**
     * 设置摄像头选项接口
     *
     * @param option 摄像头选型
     * @param val    值
     * @return 错误码
     */
    public abstract int setCameraOption(int option, int val);

    /**
     * 获取摄像头选项接口
     *
     * @param option 摄像头选型
     */
    public abstract int getCameraOption(int option);

    public abstract int setCameraRotation(int rotation);

    /**
     * 查询是否是前置摄像头
     *
     * @return 是否是前置摄像头
     */
    public abstract boolean isFrontCamera();

    /**
     * 对视频指定用户设置显示view
     *
     * @param userId     用户ID
     * @param videoId    视频源ID
     * @param view       显示的view
     * @param renderMode 显示模式
     * @return 错误码
     */
    public abstract int setRemoteVideoRender(String userId, String videoId, SurfaceView view, int renderMode);

    /**
     * Like setRemoteVideoRender with an extra method argument; renderMode takes the RENDER_MODE_*
     * constants.
     */
    public abstract int setRemoteVideoExtendRender(String userId, String videoId, int method, SurfaceView view, int renderMode);

    /**
     * 保存视频截屏
     *
     * @param userId   指定用户ID
     * @param videoId  视频ID
     * @param filePath 要保存的路径
     * @return 错误码
     */
    public abstract int saveVideoImage(String userId, String videoId, String filePath);


    public abstract VideoStatsInfo getVideoStats(String szUserId, String szVideoId);


    /**
     * 设置是否自动打开远程声音
     *
     * @param enabled 是否自动打开远程声音
     * @return 错误码
     */
    public abstract int setAutoOpenRemoteAudio(boolean enabled);

    /**
     * 打开其它用户声音
     *
     * @param szUserId  用户ID
     * @param szAudioId 语音源ID
     * @return 错误码
     */
    public abstract int openRemoteAudio(String szUserId, String szAudioId);

    /**
     * 关闭其它用户声音
     *
     * @param szUserId  用户ID
     * @param szAudioId 语音源ID
     * @return 错误码
     */
    public abstract int closeRemoteAudio(String szUserId, String szAudioId);

    /**
     * 设置语音选项
     *
     * @param option 选项 {@link #AUDIOPARAM_VOICE_VARIANT}
     * @param val    值
     * @return 错误码
     */
    public abstract int setAudioParam(int option, int val);


    /**
     * 获取语音选项
     *
     * @param option 选项 {@link #AUDIOPARAM_VOICE_VARIANT}
     */
    public abstract int getAudioParam(int option);

    /**
     * Audio level readings; the scale is set by the implementation.
     */
    public abstract int getMicrophoneEnergy();

    public abstract int getSpeakerEnergy();

    public abstract int getRemoteAudioEnergy(String userId, String audio);


    /**
     * 注册语音帧处理类
     *
     * @return 错误码
     */
    public abstract int registerAudioFrameObserver(IAudioFrameObserver frameObserver);

    public abstract IFspSignaling getFspSignaling();

    public abstract IFspWhiteBoard getFspBoard();

    public abstract String getVersion();

}
