/*
 * Plain bean for one uploaded file record: id, name, path, uuid, size, upload time and the
 * teacher's name, all kept as strings behind getters and setters. Unlike the interaction beans it
 * does not implement Serializable, and it holds no logic. Size and time are not parsed, and
 * nothing checks that id or uuid is set before use.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

public class UploadedFile {
    private String id;
    private String fileName;
    private String filePath;


    private String uuid;

    /**
     * Size and upload time stay text, so no unit or date format is enforced here.
     */
    private String fileSize;
    private String uploadTime;
    private String teacherName;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
