/*
 * Two public string fields, a record id and an exam time, which are also reachable through getters
 * and setters that assign and return them unchanged.
 */
package com.talsarel.school.teacher.entitys;

//创建考试时，返回的测试考试的实体类
public class ExamRecordInfo {

    public String examRecordId;
    public String examTime;// 考试时间

    public String getExamRecordId() {
        return examRecordId;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamRecordId(String examRecordId) {
        this.examRecordId = examRecordId;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

}
