/*
 * Collects usage statistics for one course. These cover class size and name, courseware upload,
 * download, play, share and reference counts, exam and question answer rates, note activity,
 * sign-in rate, per-student activity counts and four ranking lists. Every number and rate is held
 * as a String, and each ranking list holds rows of a nested type; the note rankings also carry a
 * creation date as a DateInfo. The class only stores and returns values and computes, checks or
 * orders nothing, so totals, rates and rankings are exactly what each setter was given.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

//课程统计
public class CourseStatistics {

    /**
     * Like every count here, class size is text, and a field never set reads back as null. Parse
     * it with a null check before any arithmetic.
     */
    private String classSize;// 班级人数
    private String classes;// 班级名称
    private String courseCharacters;// 课程特色
    /**
     * Has its own accessor pair and is never derived from courseCharacters, so the two must be set
     * one by one.
     */
    private String courseCharactersOver;
    private String courseName;// 课程名称
    private String coursewareCount;//课件数量
    private String coursewareDownCount;//课件下载次数
    /**
     * The ranking order is whatever order the list had when it was set; nothing here sorts it by
     * num.
     */
    private List<CoursewareDownItem> coursewareDownTopInfo;// 课件下载排行
    private String coursewarePlayCount;//课件播放次数
    private String coursewareRefCount;// 课件引用次数
    /**
     * Stored by reference, so later changes to the caller's list show through
     * getCoursewareRefTopInfo.
     */
    private List<CoursewareRefItem> coursewareRefTopInfo;// 课件引用排行
    private String coursewareShareCount;//课件分享次数
    private String coursewareTimes;//学生播放课件次数
    private String coursewareUploadCount;//课件上传次数
    /**
     * Rates are text with no format fixed in this class, so code that shows or compares them must
     * not assume a percent sign or a fraction.
     */
    private String examAnswerRate;//考试作答率
    private String examTimes;//考试次数
    private String examTrueRate;//考试正确率
    /**
     * These rows carry a DateInfo creation date, unlike the courseware ranking rows, which hold
     * only a name and a count.
     */
    private List<NoteCommentItem> noteCommentTopInfo;// 课程笔记评论排行
    private String noteCount;//课程笔记数量
    private List<NoteLikeItem> noteLikeTopInfo;// 课程笔记点赞排行
    private String previewCount;//课前预习上传次数
    private String questionAnswerRate;//试题作答率
    private String questionTimes;//试题作答次数
    private String questionTrueRate;//试题正确率
    private String signRate;//签到率
    private String stuCourseNoteCommentCount;//学生课程笔记评论次数
    private String stuCourseNoteCount;//学生课程笔记数量
    private String stuCourseNoteLikeCount;//学生课程笔记点赞次数
    private String stuCoursewareCount;//学生课件下载次数
    private String stuExamCount;//学生考试数量
    private String stuHomeWorkCount;//学生作业次数
    private String stuNoteCount;//学生笔记数量
    private String stuQuestionCount;//学生试题作答次数
    private String stuVideoPlayCount;//学生视频播放次数
    private String teaToStuInteractionCount;//老师到学生互动次数
    private String videoCount;//视频数量
    /**
     * The accessor pair keeps this spelling, getViedoTimes and setViedoTimes. Renaming only one
     * side would split the property for any tool that pairs accessors by name.
     */
    private String viedoTimes;//学生播放视频次数

    public String getClassSize() {
        return classSize;
    }

    public String getClasses() {
        return classes;
    }

    //获取课程特色
    public String getCourseCharacters() {
        return courseCharacters;
    }

    /**
     * Read separately from getCourseCharacters; nothing in this class fills one from the other.
     */
    public String getCourseCharactersOver() {
        return courseCharactersOver;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoursewareCount() {
        return coursewareCount;
    }

    public String getCoursewareDownCount() {
        return coursewareDownCount;
    }

    /**
     * Returns the stored list itself, or null if the setter was never called, so check for null
     * before iterating.
     */
    public List<CoursewareDownItem> getCoursewareDownTopInfo() {
        return coursewareDownTopInfo;
    }

    public String getCoursewarePlayCount() {
        return coursewarePlayCount;
    }

    public String getCoursewareRefCount() {
        return coursewareRefCount;
    }

    public List<CoursewareRefItem> getCoursewareRefTopInfo() {
        return coursewareRefTopInfo;
    }

    public String getCoursewareShareCount() {
        return coursewareShareCount;
    }

    public String getCoursewareTimes() {
        return coursewareTimes;
    }

    public String getCoursewareUploadCount() {
        return coursewareUploadCount;
    }

    public String getExamAnswerRate() {
        return examAnswerRate;
    }

    public String getExamTimes() {
        return examTimes;
    }

    public String getExamTrueRate() {
        return examTrueRate;
    }

    public List<NoteCommentItem> getNoteCommentTopInfo() {
        return noteCommentTopInfo;
    }

    public String getNoteCount() {
        return noteCount;
    }

    public List<NoteLikeItem> getNoteLikeTopInfo() {
        return noteLikeTopInfo;
    }

    public String getPreviewCount() {
        return previewCount;
    }

    public String getQuestionAnswerRate() {
        return questionAnswerRate;
    }

    public String getQuestionTimes() {
        return questionTimes;
    }

    public String getQuestionTrueRate() {
        return questionTrueRate;
    }

    public String getSignRate() {
        return signRate;
    }

    public String getStuCourseNoteCommentCount() {
        return stuCourseNoteCommentCount;
    }

    public String getStuCourseNoteCount() {
        return stuCourseNoteCount;
    }

    public String getStuCourseNoteLikeCount() {
        return stuCourseNoteLikeCount;
    }

    public String getStuCoursewareCount() {
        return stuCoursewareCount;
    }

    public String getStuExamCount() {
        return stuExamCount;
    }

    public String getStuHomeWorkCount() {
        return stuHomeWorkCount;
    }

    public String getStuNoteCount() {
        return stuNoteCount;
    }

    public String getStuQuestionCount() {
        return stuQuestionCount;
    }

    public String getStuVideoPlayCount() {
        return stuVideoPlayCount;
    }

    public String getTeaToStuInteractionCount() {
        return teaToStuInteractionCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public String getViedoTimes() {
        return viedoTimes;
    }

    /**
     * Setters in this class only assign; none of them trims, validates or converts the value.
     */
    public void setClassSize(String classSize) {
        this.classSize = classSize;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setCourseCharacters(String courseCharacters) {
        this.courseCharacters = courseCharacters;
    }

    public void setCourseCharactersOver(String courseCharactersOver) {
        this.courseCharactersOver = courseCharactersOver;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursewareCount(String coursewareCount) {
        this.coursewareCount = coursewareCount;
    }

    public void setCoursewareDownCount(String coursewareDownCount) {
        this.coursewareDownCount = coursewareDownCount;
    }

    /**
     * Keeps the caller's list rather than a copy. Null is accepted and is later returned by the
     * getter.
     */
    public void setCoursewareDownTopInfo(
            List<CoursewareDownItem> coursewareDownTopInfo) {
        this.coursewareDownTopInfo = coursewareDownTopInfo;
    }

    public void setCoursewarePlayCount(String coursewarePlayCount) {
        this.coursewarePlayCount = coursewarePlayCount;
    }

    public void setCoursewareRefCount(String coursewareRefCount) {
        this.coursewareRefCount = coursewareRefCount;
    }

    public void setCoursewareRefTopInfo(
            List<CoursewareRefItem> coursewareRefTopInfo) {
        this.coursewareRefTopInfo = coursewareRefTopInfo;
    }

    public void setCoursewareShareCount(String coursewareShareCount) {
        this.coursewareShareCount = coursewareShareCount;
    }

    public void setCoursewareTimes(String coursewareTimes) {
        this.coursewareTimes = coursewareTimes;
    }

    public void setCoursewareUploadCount(String coursewareUploadCount) {
        this.coursewareUploadCount = coursewareUploadCount;
    }

    public void setExamAnswerRate(String examAnswerRate) {
        this.examAnswerRate = examAnswerRate;
    }

    public void setExamTimes(String examTimes) {
        this.examTimes = examTimes;
    }

    public void setExamTrueRate(String examTrueRate) {
        this.examTrueRate = examTrueRate;
    }

    public void setNoteCommentTopInfo(List<NoteCommentItem> noteCommentTopInfo) {
        this.noteCommentTopInfo = noteCommentTopInfo;
    }

    public void setNoteCount(String noteCount) {
        this.noteCount = noteCount;
    }

    public void setNoteLikeTopInfo(List<NoteLikeItem> noteLikeTopInfo) {
        this.noteLikeTopInfo = noteLikeTopInfo;
    }

    public void setPreviewCount(String previewCount) {
        this.previewCount = previewCount;
    }

    public void setQuestionAnswerRate(String questionAnswerRate) {
        this.questionAnswerRate = questionAnswerRate;
    }

    public void setQuestionTimes(String questionTimes) {
        this.questionTimes = questionTimes;
    }

    public void setQuestionTrueRate(String questionTrueRate) {
        this.questionTrueRate = questionTrueRate;
    }

    public void setSignRate(String signRate) {
        this.signRate = signRate;
    }

    public void setStuCourseNoteCommentCount(String stuCourseNoteCommentCount) {
        this.stuCourseNoteCommentCount = stuCourseNoteCommentCount;
    }

    public void setStuCourseNoteCount(String stuCourseNoteCount) {
        this.stuCourseNoteCount = stuCourseNoteCount;
    }

    public void setStuCourseNoteLikeCount(String stuCourseNoteLikeCount) {
        this.stuCourseNoteLikeCount = stuCourseNoteLikeCount;
    }

    public void setStuCoursewareCount(String stuCoursewareCount) {
        this.stuCoursewareCount = stuCoursewareCount;
    }

    public void setStuExamCount(String stuExamCount) {
        this.stuExamCount = stuExamCount;
    }

    public void setStuHomeWorkCount(String stuHomeWorkCount) {
        this.stuHomeWorkCount = stuHomeWorkCount;
    }

    public void setStuNoteCount(String stuNoteCount) {
        this.stuNoteCount = stuNoteCount;
    }

    public void setStuQuestionCount(String stuQuestionCount) {
        this.stuQuestionCount = stuQuestionCount;
    }

    public void setStuVideoPlayCount(String stuVideoPlayCount) {
        this.stuVideoPlayCount = stuVideoPlayCount;
    }

    public void setTeaToStuInteractionCount(String teaToStuInteractionCount) {
        this.teaToStuInteractionCount = teaToStuInteractionCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public void setViedoTimes(String viedoTimes) {
        this.viedoTimes = viedoTimes;
    }

    // 课程笔记点赞排行
    public static class NoteLikeItem {
        private DateInfo createDate;// 创建时间
        private String itemName;// 名字
        /**
         * The count is text, so sorting rows by it as strings puts "10" before "9". Compare parsed
         * numbers instead.
         */
        private String num;// 数量

        /**
         * Returns the DateInfo object itself, so changing its parts changes this row.
         */
        public DateInfo getCreateDate() {
            return createDate;
        }

        public String getItemName() {
            return itemName;
        }

        public String getNum() {
            return num;
        }

        public void setCreateDate(DateInfo createDate) {
            this.createDate = createDate;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setNum(String num) {
            this.num = num;
        }


    }

    // 课程笔记评论排行
    public static class NoteCommentItem {
        private DateInfo createDate;// 创建时间
        private String itemName;// 名字
        /**
         * Compare comment counts as numbers, not as strings, when ordering rows.
         */
        private String num;// 数量

        public DateInfo getCreateDate() {
            return createDate;
        }

        public String getItemName() {
            return itemName;
        }

        public String getNum() {
            return num;
        }

        public void setCreateDate(DateInfo createDate) {
            this.createDate = createDate;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setNum(String num) {
            this.num = num;
        }


    }

    // 课件引用排行
    public static class CoursewareRefItem {
        private String itemName;
        /**
         * A text count that stays null until it is set.
         */
        private String num;

        public String getItemName() {
            return itemName;
        }

        public String getNum() {
            return num;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setNum(String num) {
            this.num = num;
        }

    }

    // 课件下载排行
    public static class CoursewareDownItem {
        private String itemName;
        private String num;

        public String getItemName() {
            return itemName;
        }

        public String getNum() {
            return num;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setNum(String num) {
            this.num = num;
        }

    }

    /**
     * A date split into year, month, day, hours, minutes and seconds, plus a separate time value,
     * all kept as strings.
     */
    public static class DateInfo {

        private String day;

        private String hours;

        private String minutes;

        private String month;

        private String seconds;

        /**
         * Not computed from the split fields or checked against them. A writer that changes one
         * side must update the other to keep them consistent.
         */
        private String time;

        /**
         * Year and the other parts have no range checks, so a month of "13" is stored as given.
         */
        private String year;

        public String getDay() {
            return day;
        }

        public String getHours() {
            return hours;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getMonth() {
            return month;
        }

        public String getSeconds() {
            return seconds;
        }

        public String getTime() {
            return time;
        }

        public String getYear() {
            return year;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public void setMinutes(String minutes) {
            this.minutes = minutes;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setSeconds(String seconds) {
            this.seconds = seconds;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }

}
