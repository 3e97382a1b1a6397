/*
 * Carries a shared-video change as public mutable fields filled by the constructor: a user id, the
 * video id, a type code and the related ResearchUser.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.ResearchUser;

/**
 * 视频共享
 *
 */

public class ResearchVideoEvent {

    /**
     * Same codes, 0 and 1, as the user event's constants, but declared separately here.
     */
    public static final int EVENT_TYPE_FIRST = 0;//加入全体
    public static final int EVENT_TYPE_SECOND = 1;//全体移除

    public String userId;//与用户相关联
    public String videoId;//共享视频id
    public int eventType;//0加入全体 1 移除全体
    public ResearchUser researchUser;

    public ResearchVideoEvent(String userId, String videoId, int eventType, ResearchUser researchUser) {
        this.userId = userId;
        this.videoId = videoId;
        this.eventType = eventType;
        this.researchUser = researchUser;
    }


    @Override
    public String toString() {
        return "userId: " + userId + "  videoId: " + videoId + "  eventType: " + eventType;
    }
}
