/*
 * Holds one video's download record: its URL, save path, name, id, total size, a text download
 * state and a byte progress. DownloadManager builds it with the four-argument constructor, and
 * getters and setters expose every field.
 */
package com.talsarel.school.modules.course.downvideo;

/**
 * 文件下载的实体类
 */

public class DownloadInfo {

    /**
     *  一个视频包含的信息
     */
    private String videoName;   // 视频名称
    private String videoUrl;    // 视频地址
    private String videoId;     // 视频id
    /**
     * Total length in bytes; it stays 0 until setFileSize is called.
     */
    private long fileSize;    // 该视频的总长度
    /**
     * A free-form String, not an enum, so callers must agree on its values.
     */
    private String downloadingState;    // 下载状态
    /**
     * Bytes downloaded so far, set through setDownload_progress.
     */
    private long downloadProgress;   // 下载进度
    /**
     * DownloadManager stores the target directory here, not a full file path.
     */
    private String filePath;

    public DownloadInfo(){}

    public DownloadInfo(String videoUrl){
        this.videoUrl = videoUrl;
    }

    public DownloadInfo(String videoUrl, String videoName){
        this.videoUrl = videoUrl;
        this.videoName = videoName;
    }

    /**
     * The argument order differs from the field order; DownloadManager passes the directory as
     * filePath and the resolved file name as videoName.
     */
    public DownloadInfo(String videoUrl, String filePath, String videoName, String videoId){
        this.videoUrl = videoUrl;
        this.filePath = filePath;
        this.videoName = videoName;
        this.videoId = videoId;
    }

    public long getDownload_progress() {
        return downloadProgress;
    }

    public String getDownloading() {
        return downloadingState;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDownload_progress(long download_progress) {
        this.downloadProgress = download_progress;
    }

    public void setDownloading(String downloading) {
        this.downloadingState = downloading;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // The label is "FilePoint", not the class name, and the state and progress keys reuse the
        // getter names.
        return "FilePoint{" +
                "videoName='" + videoName + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", fileSize=" + fileSize +
                ", downloading='" + downloadingState + '\'' +
                ", download_progress=" + downloadProgress +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
