package com.talsarel.school.modules.classroom.lineofclass.event;

import com.talsarel.school.modules.classroom.lineofclass.bean.ScreenShareEvent;

/**
 * 远端视频通知
 * 
 */
public interface RemoteVideoEventListener {
    /**
     * Receives remote video notifications wrapped in a ScreenShareEvent.
     */
    public abstract void onEventRemoteVideo(final ScreenShareEvent interactionEvent);

}
