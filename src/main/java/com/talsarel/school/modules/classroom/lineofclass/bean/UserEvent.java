/*
 * Carries one user event: the user's id, a type of 0 or 1 and the related ResearchUser. The fields
 * are public and mutable, and toString prints only the id and the type.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.ResearchUser;

public class UserEvent {
    public static final int EVENT_TYPE_0 = 0;
    public static final int EVENT_TYPE_1 = 1;

    public String userId;
    public int eventType;
    public ResearchUser researchUser;

    public UserEvent(String userId, int eventType, ResearchUser researchUser) {
        this.userId = userId;
        this.eventType = eventType;
        this.researchUser = researchUser;
    }

    @Override
    public String toString() {
        return "userId: " + userId + "  eventType: " + eventType;
    }

}
