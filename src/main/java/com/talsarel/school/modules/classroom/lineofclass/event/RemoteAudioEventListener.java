package com.talsarel.school.modules.classroom.lineofclass.event;

import com.talsarel.school.modules.classroom.lineofclass.bean.UserEvent;

/**
 * 远端音频通知
 * 
 */
public interface RemoteAudioEventListener {
    /**
     * Receives a remote audio change as a UserEvent.
     */
    public abstract void onEventRemoteAudio(final UserEvent remoteAudio);

}
