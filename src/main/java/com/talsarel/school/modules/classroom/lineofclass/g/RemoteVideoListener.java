package com.talsarel.school.modules.classroom.lineofclass.g;

import com.talsarel.school.modules.classroom.lineofclass.bean.ScreenShareEvent;

/**
 * 远程监听视频通知，可多地方实现，以进行多地方消息通知
 */
public interface RemoteVideoListener {
    /**
     * 远程视频 事件通知
     *
     * @param bos
     */
    public void onEventRemoteVideo(ScreenShareEvent bos);
}
