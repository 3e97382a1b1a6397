package com.talsarel.school.modules.classroom.lineofclass.event;

import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionEvent;

/**
 * 远端视频通知
 * 
 */
public interface RemoteVideoEventListener {
    /**
     * Receives remote video notifications wrapped in an InteractionEvent.
     */
    public abstract void onEventRemoteVideo(final InteractionEvent interactionEvent);

}
