/*
 * Carries one evaluation: text content, a score, the reviewer's nickname and picture URL, lists of
 * Pic for images and video thumbnails, and a list of YuXiVideo for videos. Getters return the
 * stored references, and setters replace them without copying or checking.
 */
package com.talsarel.school.teacher.entitys;

import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.YuXiVideo;

import java.util.List;

public class Evaluation {
    private String content;//内容
    private List<Pic> pics;//图片
    /**
     * The score is text, so ordering or averaging scores needs parsing first. It stays null until
     * set.
     */
    private String score;//评分
    private String userNickName;//昵称
    private String userPicUrl;
    /**
     * Uses the same Pic type as pics, so thumbnails and images are told apart only by which list
     * holds them.
     */
    private List<Pic> videoThumbs;//视频缩略图
    private List<YuXiVideo> videos;//视频列表

    public String getContent() {
        return content;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public String getScore() {
        return score;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public List<Pic> getVideoThumbs() {
        return videoThumbs;
    }

    public List<YuXiVideo> getVideos() {
        return videos;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public void setVideoThumbs(List<Pic> videoThumbs) {
        this.videoThumbs = videoThumbs;
    }

    public void setVideos(List<YuXiVideo> videos) {
        this.videos = videos;
    }

}
