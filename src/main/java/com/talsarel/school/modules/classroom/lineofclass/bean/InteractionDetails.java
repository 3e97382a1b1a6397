/*
 * Holds the connection and session details for an interactive class as plain String fields: an
 * on-demand video path, a socket host and port, an app credential pair, meeting and user identity,
 * teacher and classroom names, a server address, and class begin and end times. Every field starts
 * null and is set only through its setter. Getters return the stored value unchanged, with no
 * parsing or checking, so ports, levels and times all stay text. The class is Serializable, so an
 * instance can be carried whole wherever Java serialization is used.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import java.io.Serializable;

/**
 * 互动详情相关数据
 */
public class InteractionDetails implements Serializable {
    /**
     * On-demand video path, stored as given and never parsed here.
     */
    private String httpVodPath;


    /**
     * Host and port are kept as separate strings; the port is not converted to a number, so a bad
     * value is not caught here.
     */
    private String socketIp;
    private String socketPort;


    /**
     * Credential pair with no logic of its own; both values also appear in the toString output.
     */
    private String appId;
    private String appSecret;

    /**
     * Identity of the current participant in the meeting; userLevel is text, not a numeric rank.
     */
    private String meetingID;
    private String userID;
    private String userName;
    private String userLevel;


    private String meetingName;

    /**
     * Teacher and classroom are stored as id-name pairs, and nothing keeps each id matched to its
     * name.
     */
    private String teacherID;
    private String teacherName;

    private String classroomID;
    private String classroomName;

    private String serverAddr;

    /**
     * Begin and end times stay unformatted strings, and nothing checks that the end comes after
     * the begin.
     */
    private String classBeginTime;
    private String classEndTime;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getClassBeginTime() {
        return classBeginTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public String getClassroomID() {
        return classroomID;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getHttpVodPath() {
        return httpVodPath;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public String getSocketPort() {
        return socketPort;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setClassBeginTime(String classBeginTime) {
        this.classBeginTime = classBeginTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public void setClassroomID(String classroomID) {
        this.classroomID = classroomID;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setHttpVodPath(String httpVodPath) {
        this.httpVodPath = httpVodPath;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public void setSocketPort(String socketPort) {
        this.socketPort = socketPort;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null field prints as the text null. The user
        // name appears under the label UserName with a capital U.
        return "InteractionDetails{" +
                "httpVodPath='" + httpVodPath + '\'' +
                ", socketIp='" + socketIp + '\'' +
                ", socketPort='" + socketPort + '\'' +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", meetingID='" + meetingID + '\'' +
                ", userID='" + userID + '\'' +
                ", UserName='" + userName + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", meetingName='" + meetingName + '\'' +
                ", teacherID='" + teacherID + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", classroomID='" + classroomID + '\'' +
                ", classroomName='" + classroomName + '\'' +
                ", serverAddr='" + serverAddr + '\'' +
                ", classBeginTime='" + classBeginTime + '\'' +
                ", classEndTime='" + classEndTime + '\'' +
                '}';
    }
}
