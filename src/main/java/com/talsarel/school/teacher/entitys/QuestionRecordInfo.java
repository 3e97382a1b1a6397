/*
 * Two private strings, a record id and a question type, with getters and setters that assign and
 * return them as is and perform no checks.
 */
package com.talsarel.school.teacher.entitys;

//发送试题考试完成 返回的实体类
public class QuestionRecordInfo {

    private String questionRecordId;// 课中的试题考试id
    private String questionType;// 试题类型

    public String getQuestionRecordId() {
        return questionRecordId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionRecordId(String questionRecordId) {
        this.questionRecordId = questionRecordId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

}
