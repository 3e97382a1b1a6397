/*
 * Holds the metadata of one file as plain strings, set and read through paired getters and setters
 * that do no checks, so every field stays null until its setter is called.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

public class InteractionFile {
    private String id;//文件id
    private String fileName;//文件名称
    private String filePath;//文件路径
    /**
     * Kept as text, so no unit or numeric range is enforced; callers must agree on the format.
     */
    private String fileSize;//文件大小
    private String teacherName;//老师姓名
    /**
     * Stored unparsed; any ordering or date handling is left to whoever reads it.
     */
    private String uploadTime;//上传时间
    private String uuid;//文件uuid

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
