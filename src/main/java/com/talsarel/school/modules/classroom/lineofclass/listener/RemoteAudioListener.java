package com.talsarel.school.modules.classroom.lineofclass.listener;

import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchUserEvent;

/**
 * 远程音频播放回调
 *
 */
public interface RemoteAudioListener {
    /**
     * 远程音频播放状态变更回调
     * @param remoteAudioInfo 业务相关的音频信息
     */
    void onEventRemoteAudio(ResearchUserEvent remoteAudioInfo);
}
