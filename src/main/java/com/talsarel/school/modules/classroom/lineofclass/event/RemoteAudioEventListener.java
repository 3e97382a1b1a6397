package com.talsarel.school.modules.classroom.lineofclass.event;

import com.talsarel.school.modules.classroom.lineofclass.bean.RemoteAudioBean;

/**
 * 远端音频通知
 * 
 */
public interface RemoteAudioEventListener {
    /**
     * Receives a remote audio change as a RemoteAudioBean.
     */
    public abstract void onEventRemoteAudio(final RemoteAudioBean remoteAudio);

}
