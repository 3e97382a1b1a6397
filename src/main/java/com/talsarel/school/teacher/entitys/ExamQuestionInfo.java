/*
 * Links one question to an exam, a course and a timetable entry through string ids, along with a
 * name, a creation date and a question type. Every field is public and also has a getter and
 * setter, so both routes read and write the same storage.
 */
package com.talsarel.school.teacher.entitys;

public class ExamQuestionInfo {

    /**
     * Public, so code may bypass the setters, and any logic added to a setter later would not
     * cover direct writes.
     */
    public String id;
    public String courseId;
    public String courseSchedId;
    public String examId;
    public String questionId;
    public String name;
    /**
     * The date is plain text; nothing here parses it or orders by it.
     */
    public String createDate;
    public String questionType;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseSchedId() {
        return courseSchedId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExamId() {
        return examId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseSchedId(String courseSchedId) {
        this.courseSchedId = courseSchedId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

}
