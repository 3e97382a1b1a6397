/*
 * Callback contract for a change to a room user's video, identified by videoId.
 */
package com.talsarel.school.modules.classroom.lineofclass.event;

import com.talsarel.school.entitys.ResearchUser;

/**
 * 远端视频通知
 * 
 */
public interface RemoteRoomVideoEventListener {
    public abstract void onEventRemoteRoomVideoChange(final ResearchUser researchUser,final String videoId);

}
