/*
 * Serializable user entry for a meeting or room, holding identity, meeting, levels, device states
 * and entry mode as strings. isPresenter checks the login level, and sameUser compares ids but
 * treats an empty own id as no match. isInMain and videoId are transient, so Java serialization
 * skips them and they come back as false and null.
 */
package com.talsarel.school.entitys;

import android.text.TextUtils;

import java.io.Serializable;

/**
 *教研室会议与房间的用户
 */
public class ResearchUser implements Serializable {

    public static final String ENTER_MODE_ROOM = "room";

    public static final String ROOM_TYPE_TEACHER = "0";

    public static final String ROOM_TYPE_STUDENT = "1";

    public static final String ROOM_TYPE_COURSE = "2";

    /**
     * These two are static but not final, so an assignment anywhere changes them for every user.
     */
    public static String MIC_IS_OFF = "0";
    public static String MIC_IS_ON = "1";
    public static final String CAMERA_IS_ON = "1";

    public String meetingID;
    public String meetingName;
    public String userID;
    public String userName;
    //登陆时的权限 0--主持人
    public String userLevel;
    //实际的登陆权限
    public String realUserLevel;
    public String userType;
    public String camIsOn;
    public String micIsOn;
    public String enterMode;

    public transient boolean isInMain;//教师手动切换到Main视频

    public transient String videoId;

    public  String act;

    public String getMeetingID() {
        return meetingID;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setEnterMode(String enterMode) {
        this.enterMode = enterMode;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setRealUserLevel(String realUserLevel) {
        this.realUserLevel = realUserLevel;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Compares userLevel, not realUserLevel, with "0". A null level returns false.
     */
    public boolean isPresenter(){
        return "0".equals(userLevel);
    }

    @Override
    public String toString(){
        return userName;
    }

    /**
     * Returns false when this user's own id is null or empty, even if the argument is also empty.
     * Otherwise it does a case-sensitive equals, so a null argument also gives false.
     */
    public boolean sameUser(String userID){
        return !TextUtils.isEmpty(this.userID)&&this.userID.equals(userID);
    }

}
