package com.talsarel.school.teacher.entitys;

import java.io.Serializable;

/**
 * Every field is a String and stays null until set, including the counts courseNum and
 * questionNum. Callers that need numbers must parse them and handle null or non-numeric text
 * themselves.
 */
public class CourseList4QuestionRecord implements Serializable {
    private String courseId, courseName, courseNum, questionNum;
    /**
     * 获取courseId<br>
     * 
     * @return String
     */
    public String getCourseId() {
        return courseId;
    }
    /**
     * 获取courseName<br>
     * 
     * @return String
     */
    public String getCourseName() {
        return courseName;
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
     * 获取questionNum<br>
     * 
     * @return String
     */
    public String getQuestionNum() {
        return questionNum;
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
     * 设置courseName
     * 
     * @param courseName
     *            String
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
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
     * 设置questionNum
     * 
     * @param questionNum
     *            String
     */
    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }
}
