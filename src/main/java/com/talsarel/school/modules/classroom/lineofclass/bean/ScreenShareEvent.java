/*
 * Carries one screen-share event: the sharing user's id, the video id, an event type and the
 * related ResearchUser. All fields are public and can be changed after construction.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.ResearchUser;

public class ScreenShareEvent {
  /**
   * Only two type constants exist, but the constructor accepts any int without checking it.
   */
  public static final int EVENT_TYPE_0 = 0;
  public static final int EVENT_TYPE_1 = 1;

  public String userId;
  public String videoId;
  public int eventType;
  public ResearchUser researchUser;

  public ScreenShareEvent(String userId, String videoId, int eventType, ResearchUser researchUser) {
    this.userId = userId;
    this.videoId = videoId;
    this.eventType = eventType;
    this.researchUser = researchUser;
  }

  @Override
  public String toString() {
    // Prints the ids and the type only; the ResearchUser is left out.
    return "userId: " + userId + "  videoId: " + videoId + "  eventType: " + eventType;
  }
}
