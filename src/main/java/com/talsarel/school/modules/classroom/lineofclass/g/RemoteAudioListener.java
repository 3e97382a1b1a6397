package com.talsarel.school.modules.classroom.lineofclass.g;

import com.talsarel.school.modules.classroom.lineofclass.bean.UserEvent;

/**
 * 远程音频监听，可多实现此接口，在相应事件发生时获取此通知。
 */
public interface RemoteAudioListener {
    /**
     * 远程音频事件回调
     *
     * @param ent 远程音频事件
     */
    public void onEventRemoteAudio(UserEvent ent);
}
