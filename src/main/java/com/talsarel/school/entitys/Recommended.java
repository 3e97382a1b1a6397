/*
 * Mutable bean for one recommended item tied to a student: ids, times, read and correctness
 * markers, question details and course labels. Every field is private and reachable only through
 * its own getter and setter, none of which validates or converts a value. Dates and times are
 * plain strings. spType, videoDate and questionType are ints, so they read back as 0 when never
 * set.
 */
package com.talsarel.school.entitys;

public class Recommended {
    private String id;
    private String stuId;
    private String timedetableId;
    private int spType;
    /**
     * videoDate is an int, unlike the string date and time fields, so an unset value reads back as
     * 0 rather than null.
     */
    private int videoDate;
    private String createDate;
    private String isRead;
    private String endTime;
    private String startTime;
    private String name;
    private int questionType;
    /**
     * isRight and isRead are strings, not booleans, so callers must compare their text, and an
     * unset value is null.
     */
    private String isRight;
    private String dataType;
    /**
     * Id2 is separate from id. getId2 and setId2 touch only this field, while getId and setId
     * touch only id, so setting one leaves the other unchanged.
     */
    private String Id2;
    private String rpId;
    private String rpcutId;
    private String courseName;
    private String zsd_name;
    private String nandu;
    private String questionRecordId;

    public String getId2() {
        return Id2;
    }

    /**
     * The parameter is named id but is written to Id2, not to the id field.
     */
    public void setId2(String id) {
        Id2 = id;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getRpcutId() {
        return rpcutId;
    }

    public void setRpcutId(String rpcutId) {
        this.rpcutId = rpcutId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getZsd_name() {
        return zsd_name;
    }

    public void setZsd_name(String zsd_name) {
        this.zsd_name = zsd_name;
    }

    public String getNandu() {
        return nandu;
    }

    public void setNandu(String nandu) {
        this.nandu = nandu;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionRecordId() {
        return questionRecordId;
    }

    public void setQuestionRecordId(String questionRecordId) {
        this.questionRecordId = questionRecordId;
    }

    public String getTimedetableId() {
        return timedetableId;
    }

    public void setTimedetableId(String timedetableId) {
        this.timedetableId = timedetableId;
    }

    public int getSpType() {
        return spType;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }

    public int getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(int videoDate) {
        this.videoDate = videoDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
