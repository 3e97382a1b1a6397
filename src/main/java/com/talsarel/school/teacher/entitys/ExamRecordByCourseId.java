/*
 * Holds the exam records listed for one course: a timeNow string and a course name, plus a list of
 * ExamRecordItem entries, each a flat set of thirteen String fields. Every value stays the string
 * it was set to, and nothing is parsed, sorted, totalled or checked against the list. The list is
 * held by reference, so this object shares whatever list the caller passes in.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * timeNow is private and reachable only through its accessors. courseName and examRecordList are
 * public fields, so besides the getters and setters they can be assigned directly.
 */
public class ExamRecordByCourseId implements Serializable {
    private String timeNow;
    /**
     * 获取timeNow<br>
     * 
     * @return String
     */
    public String getTimeNow() {
        return timeNow;
    }
    public String courseName;
    /**
     * 获取courseName<br>
     * 
     * @return String
     */
    public String getCourseName() {
        return courseName;
    }
    /**
     * Static nested class, so an item is created on its own, e.g. new
     * ExamRecordByCourseId.ExamRecordItem(). All thirteen fields are public and each also has a
     * get/set pair.
     */
    public static class ExamRecordItem {
        /**
         * Scores and counts are Strings. Compared as text, "10" sorts before "9", so ranking,
         * averaging or summing them needs each value parsed first, and the caller must handle a
         * null or non-numeric value.
         */
        public String examRecordId, examId, examName, courseId, questionNum, minScore, maxScore, avgScore, courseNum, endDate,
                ydNum, wdNum, sdNum;
        /**
         * 获取avgScore<br>
         * 
         * @return String
         */
        public String getAvgScore() {
            return avgScore;
        }
        /**
         * 获取courseId<br>
         * 
         * @return String
         */
        public String getCourseId() {
            return courseId;
        }
        /**
         * 获取courseNum<br>
         * 
         * @return String
         */
        public String getCourseNum() {
            return courseNum;
        }
        /**
         * 获取endDate<br>
         * 
         * @return String
         */
        public String getEndDate() {
            return endDate;
        }
        /**
         * 获取examId<br>
         * 
         * @return String
         */
        public String getExamId() {
            return examId;
        }
        /**
         * 获取examName<br>
         * 
         * @return String
         */
        public String getExamName() {
            return examName;
        }
        /**
         * 获取examRecordId<br>
         * 
         * @return String
         */
        public String getExamRecordId() {
            return examRecordId;
        }
        /**
         * 获取maxScore<br>
         * 
         * @return String
         */
        public String getMaxScore() {
            return maxScore;
        }
        /**
         * 获取minScore<br>
         * 
         * @return String
         */
        public String getMinScore() {
            return minScore;
        }
        /**
         * 获取questionNum<br>
         * 
         * @return String
         */
        public String getQuestionNum() {
            return questionNum;
        }
        /**
         * 获取sdNum<br>
         * 
         * @return String
         */
        public String getSdNum() {
            return sdNum;
        }
        /**
         * 获取wdNum<br>
         * 
         * @return String
         */
        public String getWdNum() {
            return wdNum;
        }
        /**
         * 获取ydNum<br>
         * 
         * @return String
         */
        public String getYdNum() {
            return ydNum;
        }
        /**
         * 设置avgScore
         * 
         * @param avgScore
         *            String
         */
        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }
        /**
         * 设置courseId
         * 
         * @param courseId
         *            String
         */
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
        /**
         * 设置courseNum
         * 
         * @param courseNum
         *            String
         */
        public void setCourseNum(String courseNum) {
            this.courseNum = courseNum;
        }
        /**
         * 设置endDate
         * 
         * @param endDate
         *            String
         */
        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
        /**
         * 设置examId
         * 
         * @param examId
         *            String
         */
        public void setExamId(String examId) {
            this.examId = examId;
        }
        /**
         * 设置examName
         * 
         * @param examName
         *            String
         */
        public void setExamName(String examName) {
            this.examName = examName;
        }
        /**
         * 设置examRecordId
         * 
         * @param examRecordId
         *            String
         */
        public void setExamRecordId(String examRecordId) {
            this.examRecordId = examRecordId;
        }
        /**
         * 设置maxScore
         * 
         * @param maxScore
         *            String
         */
        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }
        /**
         * 设置minScore
         * 
         * @param minScore
         *            String
         */
        public void setMinScore(String minScore) {
            this.minScore = minScore;
        }
        /**
         * 设置questionNum
         * 
         * @param questionNum
         *            String
         */
        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }
        /**
         * 设置sdNum
         * 
         * @param sdNum
         *            String
         */
        public void setSdNum(String sdNum) {
            this.sdNum = sdNum;
        }
        /**
         * 设置wdNum
         * 
         * @param wdNum
         *            String
         */
        public void setWdNum(String wdNum) {
            this.wdNum = wdNum;
        }
        /**
         * 设置ydNum
         * 
         * @param ydNum
         *            String
         */
        public void setYdNum(String ydNum) {
            this.ydNum = ydNum;
        }
    }
    /**
     * Declared after the nested class, but a field is in scope across the whole class. It stays
     * null until set, so a caller must check for null before iterating.
     */
    public List<ExamRecordItem> examRecordList;
    /**
     * 获取examRecordList<br>
     * 
     * @return List<ExamRecordItem>
     */
    public List<ExamRecordItem> getExamRecordList() {
        // Returns the list this object holds, not a copy, so changes made through the result are
        // changes to that same list.
        return examRecordList;
    }
    /**
     * 设置courseName
     * 
     * @param courseName
     *            String
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    /**
     * 设置examRecordList
     * 
     * @param examRecordList
     *            List<ExamRecordItem>
     */
    public void setExamRecordList(List<ExamRecordItem> examRecordList) {
        // Stores the caller's reference without copying. Later edits the caller makes to that list
        // show up here, and passing null replaces any earlier list.
        this.examRecordList = examRecordList;
    }
    /**
     * 设置timeNow
     * 
     * @param timeNow
     *            String
     */
    public void setTimeNow(String timeNow) {
        // Overwrites the value as given; no date or time format is enforced here.
        this.timeNow = timeNow;
    }
}
