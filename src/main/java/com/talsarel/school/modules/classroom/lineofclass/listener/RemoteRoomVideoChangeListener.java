package com.talsarel.school.modules.classroom.lineofclass.listener;

import com.talsarel.school.entitys.ResearchUser;

/**
 * 房间视频变化回调
 *
 */
public interface RemoteRoomVideoChangeListener {
    /**
     * 远程视频播放状态变更回调
     *
     * @param researchUserInfo 用户信息
     * @param videoUrl 用户视频信息
     */
    void onEventRemoteRoomVideoChange(ResearchUser researchUserInfo, String videoUrl);
}
