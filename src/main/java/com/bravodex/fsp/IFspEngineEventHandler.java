package com.bravodex.fsp;

/**
 * nError values are FspEngine ERR_* codes. fspEvent takes FSP_EVENT_* values, and the remote event
 * ids are the matching REMOTE_* constants.
 */
public interface IFspEngineEventHandler {

    /**
     * 当前的登录请求返回
     */
    void onLoginResult(int nError);

    /**
     * 获取最新群成员
     */
    void onGroupUsersRefreshed(String[] reportingRooms);

    /**
     * 加入房间回调
     *
     * @param nError 错误码
     */
    void onJoinGroupResult(int nError);

    /**
     * 离开房间回调
     *
     * @param nError 错误码
     */
    void onLeaveGroupResult(int nError);

    /**
     * 通道的事件通知
     *
     * @param fspEvent 事件id
     * @param val 值
     */
    void onFspEvent(int fspEvent, int val);

    /**
     * 远端视频流的事件通知
     * @param szUserId 关联用户id
     * @param szVideoId 视频流id
     * @param nEvent 事件id
     */
    void onRemoteVideoEvent(String szUserId, String szVideoId, int nEvent);

    /**
     * 远端音频流的事件通知
     *
     * @param szUserId 关联用户id
     * @param szAudioId 音频流id
     * @param nEvent 事件id
     */
    void onRemoteAudioEvent(String szUserId, String szAudioId, int nEvent);

    /**
     * 远端用户状态改变的事件通知
     *
     * @param szUserId 关联用户id
     * @param nEvent 事件id
     */
    void onRemoteUserEvent(String szUserId, int nEvent);
}
