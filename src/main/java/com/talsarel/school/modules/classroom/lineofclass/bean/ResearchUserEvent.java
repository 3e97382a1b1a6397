/*
 * Carries a user change as public mutable fields set by the constructor: the user's id, a type
 * code and the related ResearchUser.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.ResearchUser;

/**
 * 用户事件
 */

public class ResearchUserEvent {

    public static final int EVENT_TYPE_FIRST = 0;//加入全体
    public static final int EVENT_TYPE_SECOND = 1;//全体移除

    public String userId;
    public int eventType;//0加入全体 1 移除全体
    public ResearchUser researchUser;

    public ResearchUserEvent(String userId, int eventType, ResearchUser researchUser) {
        this.userId = userId;
        this.eventType = eventType;
        this.researchUser = researchUser;
    }

    @Override
    public String toString() {
        // Omits researchUser, so events differing only in that object print alike.
        return "userId: " + userId + "  eventType: " + eventType;
    }
}
