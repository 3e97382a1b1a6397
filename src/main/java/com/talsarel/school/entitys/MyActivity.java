/*
 * Serializable holder linking a user id to one activity's id, title, begin time and end time, with
 * its own id and creation date. Each field is a String that is set and read through plain getters
 * and setters with no checks, so any format or null passes through unchanged.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 我的活动
 *
 */
public class MyActivity implements Serializable {
    private String id;//Id
    /**
     * The creation date is kept as text, and nothing here parses or orders it.
     */
    private String createDate;
    private String userId;//用户Id
    private String activityId;//任务Id
    private String activityTitle;//任务标题
    /**
     * Begin and end times are plain strings, so nothing here checks that the begin time comes
     * before the end time.
     */
    private String activityBeginTime;//开始时间
    private String activityEndTime;//结束时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityBeginTime() {
        return activityBeginTime;
    }

    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }


}
