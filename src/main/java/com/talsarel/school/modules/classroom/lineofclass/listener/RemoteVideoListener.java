package com.talsarel.school.modules.classroom.lineofclass.listener;

import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchVideoEvent;

/**
 * 远程视频播放回调
 *
 */
public interface RemoteVideoListener {
    /**
     * 远程视频播放状态变更回调
     *
     * @param remoteVideoInfo 业务相关的视频信息
     */
    void onEventRemoteVideo(ResearchVideoEvent remoteVideoInfo);
}
