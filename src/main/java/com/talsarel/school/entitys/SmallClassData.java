/*
 * Mutable bean for one small-class video entry: ids, cover image, timing, authorisation type,
 * name, status, person, course, description, counters, subject codes and input details. Every
 * field is a private String with a plain getter and setter, including numeric-looking ones such as
 * duration, playNum and zanNum, so arithmetic or sorting needs parsing first. Nothing here
 * validates or defaults a value, and unset fields read back as null.
 */
package com.talsarel.school.entitys;

public class SmallClassData {
    
    private String id;
    
    /**
     * duration and durationFormat are stored separately. Setting one does not update the other, so
     * both must be set to stay consistent.
     */
    private String duration;
    
    private String cutImg;
    
    /**
     * startTime, endTime and inputTime are unparsed strings, and no format is enforced.
     */
    private String startTime;
    
    private String endTime;
    
    private String durationFormat;
    
    /**
     * 视频授权方式 0:无需授权，免费（默认） , 1:授权 ,2:收费
     */
    private String authType;
    
    private String name;
    
    private String status;
    
    private String gkPersonName;
    
    private String gkPersonId;
    
    private String courseId;
    
    private String description;
    
    /**
     * playNum and zanNum are counters held as strings, so in text order "10" sorts before "9".
     */
    private String playNum;
    
    private String inputUserId;
    
    private String inputTime;
    
    private String zanNum;
    
    /**
     * The primary and secondary subject codes are kept as two separate strings.
     */
    private String pri_subject_code;
    
    private String sub_subject_code;
    
    private String rpId;

    /**
     * Returns the stored text as is. The default of 0 described on the field is not applied here,
     * so an unset authType is null rather than "0".
     */
    public String getAuthType() {
        return authType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCutImg() {
        return cutImg;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGkPersonId() {
        return gkPersonId;
    }

    public String getGkPersonName() {
        return gkPersonName;
    }

    public String getId() {
        return id;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getInputUserId() {
        return inputUserId;
    }

    public String getName() {
        return name;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getPri_subject_code() {
        return pri_subject_code;
    }

    public String getRpId() {
        return rpId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_subject_code() {
        return sub_subject_code;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCutImg(String cutImg) {
        this.cutImg = cutImg;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationFormat(String durationFormat) {
        this.durationFormat = durationFormat;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGkPersonId(String gkPersonId) {
        this.gkPersonId = gkPersonId;
    }

    public void setGkPersonName(String gkPersonName) {
        this.gkPersonName = gkPersonName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setInputUserId(String inputUserId) {
        this.inputUserId = inputUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setPri_subject_code(String pri_subject_code) {
        this.pri_subject_code = pri_subject_code;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_subject_code(String sub_subject_code) {
        this.sub_subject_code = sub_subject_code;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }
    
}
