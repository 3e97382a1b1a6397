/*
 * Describes one user's passport on a line as a Serializable bean with a getter and setter for each
 * field. It records who holds the passport, which line it is on, its dates, its status and the
 * distance. All fields are Strings, including the dates and lineDistance, so ordering dates or
 * adding distances requires the caller to parse them. Nothing here enforces that completeDate
 * comes after grantDate, or links passportStatus to completeDate.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 护照
 */

public class Passport implements Serializable{

    /**
     * id
     */
    private String id;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户昵称
     */
    private String userNickName;
    /**
     * 头像
     */
    private String userPicUrl;
    /**
     * lineId and lineTile are set independently. If only one of them is updated, the title shown
     * can fall out of step with the id.
     */
    private String lineId;
    private String lineTile;
    /**
     * 发放时间
     */
    private String grantDate;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 状态
     */
    private String passportStatus;
    /**
     * 完成时间
     */
    private String completeDate;
    /**
     * 距离
     */
    private String lineDistance;

    public String getCompleteDate() {
        return completeDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getGrantDate() {
        return grantDate;
    }

    public String getId() {
        return id;
    }

    public String getLineDistance() {
        return lineDistance;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineTile() {
        return lineTile;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setGrantDate(String grantDate) {
        this.grantDate = grantDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineDistance(String lineDistance) {
        this.lineDistance = lineDistance;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineTile(String lineTile) {
        this.lineTile = lineTile;
    }

    /**
     * Stores the status text as given. It does not fill in completeDate when the status changes,
     * so the caller must keep the two in step.
     */
    public void setPassportStatus(String passportStatus) {
        this.passportStatus = passportStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }
}
