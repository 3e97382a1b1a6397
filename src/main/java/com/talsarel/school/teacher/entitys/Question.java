/*
 * Holds one question record with its id, teacher, semester, knowledge point, subject codes, type
 * and an array of QuestionItem children. Every field is public, and all except selected also have
 * a plain getter and setter. No member computes, validates or links values, so counts such as
 * questionNum and optionNum are only what was stored.
 */
package com.talsarel.school.teacher.entitys;

//题目类
public class Question {
    /**
     * Either the public field or its accessor reaches the same storage, so a direct write skips
     * any logic that may later be put in a setter.
     */
    public String id;//id
    public String name;//名字
    public String tagType;//标签类型
    public String teacherId;//老师id
    public String teacherName;//老师姓名
    public String teacherTagId;
    public String semesterId;
    public String createDate;//创建时间
    public String pictureUrl;
    public String contentType;
    /**
     * Counts such as optionNum and questionNum are strings. Parse them before doing arithmetic and
     * treat null as "never set".
     */
    public String optionNum;//选项数量
    public String type;
    public String zsdId;//知识点id
    public String zsdName;//知识点名称
    /**
     * Nothing ties this value to questionList.length, so a record with three items may still hold
     * any text here. Read the array when the real item count matters.
     */
    public String questionNum;//问题数量

    public String dept;
    public String priSubjectCode;//主要科目代码
    /**
     * Stored next to priSubjectCode with no check that the two codes belong together.
     */
    public String subSubjectCode;
    /**
     * QuestionItem has a field with the same name, but the values are independent, so the parent's
     * type does not set its items' types.
     */
    public String questionType;//问题类型
    /**
     * A text value kept as given; no other member in this class reads it.
     */
    public String courseFzNum;
    /**
     * Public without accessors and starts false for every new instance, so only direct field
     * access changes it.
     */
    public boolean selected = false;
    /**
     * An array, not a list, so its length is fixed once set. Adding an item means building a new
     * array and calling setQuestionList. It is null until set.
     */
    public QuestionItem[] questionList;//问题列表


    public String getContentType() {
        return contentType;
    }

    public String getCourseFzNum() {
        return courseFzNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDept() {
        return dept;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOptionNum() {
        return optionNum;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPriSubjectCode() {
        return priSubjectCode;
    }

    /**
     * Returns the stored array itself, so writing into one of its elements changes this question.
     */
    public QuestionItem[] getQuestionList() {
        return questionList;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getSemesterId() {
        return semesterId;
    }

    public String getSubSubjectCode() {
        return subSubjectCode;
    }

    public String getTagType() {
        return tagType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherTagId() {
        return teacherTagId;
    }

    public String getType() {
        return type;
    }

    public String getZsdId() {
        return zsdId;
    }

    public String getZsdName() {
        return zsdName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCourseFzNum(String courseFzNum) {
        this.courseFzNum = courseFzNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionNum(String optionNum) {
        this.optionNum = optionNum;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPriSubjectCode(String priSubjectCode) {
        this.priSubjectCode = priSubjectCode;
    }

    /**
     * Keeps the caller's array by reference, so later edits by the caller show up here.
     */
    public void setQuestionList(QuestionItem[] questionList) {
        this.questionList = questionList;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSemesterId(String semesterId) {
        this.semesterId = semesterId;
    }

    public void setSubSubjectCode(String subSubjectCode) {
        this.subSubjectCode = subSubjectCode;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherTagId(String teacherTagId) {
        this.teacherTagId = teacherTagId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZsdId(String zsdId) {
        this.zsdId = zsdId;
    }

    public void setZsdName(String zsdName) {
        this.zsdName = zsdName;
    }

    // 问题
    public static class QuestionItem {
        public String id; //id
        public String name; //名字
        public String teacherTagId; //老师标签id
        /**
         * Separate from the parent's priSubjectCode; the two may differ, and nothing keeps them in
         * step.
         */
        public String priSubjectCode;
        public String subSubjectCode;
        public String questionType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPriSubjectCode() {
            return priSubjectCode;
        }

        public String getQuestionType() {
            return questionType;
        }

        public String getSubSubjectCode() {
            return subSubjectCode;
        }

        public String getTeacherTagId() {
            return teacherTagId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriSubjectCode(String priSubjectCode) {
            this.priSubjectCode = priSubjectCode;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public void setSubSubjectCode(String subSubjectCode) {
            this.subSubjectCode = subSubjectCode;
        }

        public void setTeacherTagId(String teacherTagId) {
            this.teacherTagId = teacherTagId;
        }

    }

}
