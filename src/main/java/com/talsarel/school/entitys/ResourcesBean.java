/*
 * Public-field description of one shared resource file, with owner, names, thumbnail, type, time
 * and visibility. Getters are provided for four of the fields.
 */
package com.talsarel.school.entitys;

public class ResourcesBean {

    public String userName;
    public String originFileName;
    public String eFileName;
    public String endFileName;
    public String thumbJpg;
    public String fileType;
    public String createTime;
    public String ifOpen;
    public String userUnit;
    public String userLevel;
    public String ID;
    public String userID;

    public String getEndFileName() {
        return endFileName;
    }

    public String getOriginFileName() {
        return originFileName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The accessor name keeps the lower-case e from the field eFileName.
     */
    public String geteFileName() {
        return eFileName;
    }

    @Override
    public String toString() {
        return "ResourcesBean{" +
                "ID='" + ID + '\'' +
                ", userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", originFileName='" + originFileName + '\'' +
                ", eFileName='" + eFileName + '\'' +
                ", endFileName='" + endFileName + '\'' +
                ", thumbJpg='" + thumbJpg + '\'' +
                ", fileType='" + fileType + '\'' +
                ", createTime='" + createTime + '\'' +
                ", ifOpen='" + ifOpen + '\'' +
                '}';
    }
}
