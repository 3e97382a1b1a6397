/*
 * Holds one MyTest record with an exam list and a question list, as public fields that also have
 * accessors. The outer class carries eight identity and count fields, question counts and scores,
 * teacher, semester, timing and auth fields, and two lists: examList of MyTestExamItem and
 * questionList of QuestionList. MyTestExamItem repeats the same eight field names as the outer
 * class, so an item and its holder can carry different values under identical names. Nothing is
 * computed, parsed or checked; values are returned as set.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * In this file, java.io.Serializable is used only by QuestionList; MyTest and MyTestExamItem do
 * not declare it.
 */
public class MyTest {
    /**
     * All eight are public Strings. Counts such as useCount and referCount are text, so "12" sorts
     * before "9" as a string, and any arithmetic needs them parsed first.
     */
    public String id, name, teacherTagId, priSubjectCode, subSubjectCode, createTime, useCount, referCount;

    /**
     * Static nested class, so it is created on its own, e.g. new MyTest.MyTestExamItem(). Inside
     * it, id, name and the rest always mean the item's own fields, since a static nested class has
     * no MyTest instance to reach.
     */
    public static class MyTestExamItem {
        public String id, name, teacherTagId, priSubjectCode, subSubjectCode, createTime, useCount, referCount;
        /**
         * The item's getters carry no javadoc, unlike its setters. Each returns its field as
         * stored, or null if it was never set.
         */
        public String getCreateTime() {
            return createTime;
        }
        public String getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public String getPriSubjectCode() {
            return priSubjectCode;
        }
        public String getReferCount() {
            return referCount;
        }
        public String getSubSubjectCode() {
            return subSubjectCode;
        }
        public String getTeacherTagId() {
            return teacherTagId;
        }
        public String getUseCount() {
            return useCount;
        }
        /**
         * 设置createTime
         * 
         * @param createTime
         *            String
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        /**
         * 设置id
         * 
         * @param id
         *            String
         */
        public void setId(String id) {
            this.id = id;
        }
        /**
         * 设置name
         * 
         * @param name
         *            String
         */
        public void setName(String name) {
            this.name = name;
        }
        /**
         * 设置priSubjectCode
         * 
         * @param priSubjectCode
         *            String
         */
        public void setPriSubjectCode(String priSubjectCode) {
            this.priSubjectCode = priSubjectCode;
        }
        /**
         * 设置referCount
         * 
         * @param referCount
         *            String
         */
        public void setReferCount(String referCount) {
            this.referCount = referCount;
        }
        /**
         * 设置subSubjectCode
         * 
         * @param subSubjectCode
         *            String
         */
        public void setSubSubjectCode(String subSubjectCode) {
            this.subSubjectCode = subSubjectCode;
        }
        /**
         * 设置teacherTagId
         * 
         * @param teacherTagId
         *            String
         */
        public void setTeacherTagId(String teacherTagId) {
            this.teacherTagId = teacherTagId;
        }
        /**
         * 设置useCount
         * 
         * @param useCount
         *            String
         */
        public void setUseCount(String useCount) {
            this.useCount = useCount;
        }
    };
    /**
     * The semicolon closing MyTestExamItem is an empty member declaration, which Java accepts and
     * which has no effect. These outer getters read MyTest's own fields, not any item's.
     */
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getPriSubjectCode() {
        return priSubjectCode;
    }
    public String getTeacherTagId() {
        return teacherTagId;
    }
    public String getUseCount() {
        return useCount;
    }
    public String getSubSubjectCode() {
        return subSubjectCode;
    }
    public String getCreateTime() {
        return createTime;
    }
    public String getReferCount() {
        return referCount;
    }
    /**
     * Null until set. Its MyTestExamItem entries hold their own eight fields, independent of this
     * object's fields with the same names.
     */
    public List<MyTestExamItem> examList;
    /**
     * 获取examList<br>
     * 
     * @return List<MyTestExamItem>
     */
    public List<MyTestExamItem> getExamList() {
        return examList;
    }
    /**
     * Question counts and scores are separate Strings. Nothing here derives one from another or
     * checks the counts against the size of questionList, so any total must be computed by the
     * caller after parsing.
     */
    public String courseFzNum, singleNum, checkboxNum, singleScore, checkboxScore;
    /**
     * 获取checkboxNum<br>
     * 
     * @return String
     */
    public String getCheckboxNum() {
        return checkboxNum;
    }
    /**
     * 获取checkboxScore<br>
     * 
     * @return String
     */
    public String getCheckboxScore() {
        return checkboxScore;
    }
    /**
     * 获取courseFzNum<br>
     * 
     * @return String
     */
    public String getCourseFzNum() {
        return courseFzNum;
    }

    /**
     * Public Strings that also have getters and setters further down. tagType is text, so any test
     * on it is a string comparison, and null is possible.
     */
    public String tagType, teacherId, teacherName, semesterId;
    /**
     * Declared before its element type QuestionList appears. Java resolves member types across the
     * whole class, so this order does not matter.
     */
    public List<QuestionList> questionList;

    /**
     * The only type in this file that declares Serializable. isSelected starts false on each
     * instance and has no accessor, so callers toggle the field directly.
     */
    public static class QuestionList implements Serializable {
        public boolean isSelected = false;
        /**
         * createDate and createTime are separate Strings set independently; nothing here joins
         * them or checks one against the other.
         */
        public String id, name, questionType, createDate, createTime;
        /**
         * 获取createDate<br>
         * 
         * @return String
         */
        public String getCreateDate() {
            return createDate;
        }
        /**
         * 获取createTime<br>
         * 
         * @return String
         */
        public String getCreateTime() {
            return createTime;
        }
        /**
         * 获取id<br>
         * 
         * @return String
         */
        public String getId() {
            return id;
        }
        /**
         * 获取name<br>
         * 
         * @return String
         */
        public String getName() {
            return name;
        }
        /**
         * 获取questionType<br>
         * 
         * @return String
         */
        public String getQuestionType() {
            return questionType;
        }
        /**
         * 设置createDate
         * 
         * @param createDate
         *            String
         */
        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
        /**
         * 设置createTime
         * 
         * @param createTime
         *            String
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        /**
         * 设置id
         * 
         * @param id
         *            String
         */
        public void setId(String id) {
            this.id = id;
        }
        /**
         * 设置name
         * 
         * @param name
         *            String
         */
        public void setName(String name) {
            this.name = name;
        }
        /**
         * 设置questionType
         * 
         * @param questionType
         *            String
         */
        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }
    }

    /**
     * 获取authType<br>
     * 
     * @return String
     */
    public String getAuthType() {
        // Reads authType, which is declared further down with gkPersonId and gkPersonName; a field
        // can be used anywhere in the class, whatever its position.
        return authType;
    }
    /**
     * Public, so it can be assigned directly as well as through setExamTime; no time format is
     * imposed.
     */
    public String examTime;
    /**
     * 获取examTime<br>
     * 
     * @return String
     */
    public String getExamTime() {
        return examTime;
    }
    /**
     * 获取gkPersonId<br>
     * 
     * @return String
     */
    public String getGkPersonId() {
        return gkPersonId;
    }
    /**
     * 获取gkPersonName<br>
     * 
     * @return String
     */
    public String getGkPersonName() {
        return gkPersonName;
    }
    public String authType, gkPersonId, gkPersonName;
    /**
     * 获取questionList<br>
     * 
     * @return List<QuestionList>
     */
    public List<QuestionList> getQuestionList() {
        // Returns the stored list reference itself, or null if it was never set; no copy is made.
        return questionList;
    }
    /**
     * 获取singleNum<br>
     * 
     * @return String
     */
    public String getSingleNum() {
        return singleNum;
    }
    /**
     * 获取singleScore<br>
     * 
     * @return String
     */
    public String getSingleScore() {
        return singleScore;
    }
    /**
     * 获取semesterId<br>
     * 
     * @return String
     */
    public String getSemesterId() {
        return semesterId;
    }
    /**
     * 获取tagType<br>
     * 
     * @return String
     */
    public String getTagType() {
        return tagType;
    }
    /**
     * 获取teacherId<br>
     * 
     * @return String
     */
    public String getTeacherId() {
        return teacherId;
    }
    /**
     * 获取teacherName<br>
     * 
     * @return String
     */
    public String getTeacherName() {
        return teacherName;
    }
    /**
     * 设置authType
     * 
     * @param authType
     *            String
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }
    /**
     * 设置checkboxNum
     * 
     * @param checkboxNum
     *            String
     */
    public void setCheckboxNum(String checkboxNum) {
        this.checkboxNum = checkboxNum;
    }
    /**
     * 设置checkboxScore
     * 
     * @param checkboxScore
     *            String
     */
    public void setCheckboxScore(String checkboxScore) {
        this.checkboxScore = checkboxScore;
    }
    /**
     * 设置courseFzNum
     * 
     * @param courseFzNum
     *            String
     */
    public void setCourseFzNum(String courseFzNum) {
        this.courseFzNum = courseFzNum;
    }
    /**
     * 设置createTime
     * 
     * @param createTime
     *            String
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    /**
     * 设置examList
     * 
     * @param examList
     *            List<MyTestExamItem>
     */
    public void setExamList(List<MyTestExamItem> examList) {
        // Stores the caller's list as it is, so later changes to that list show through
        // getExamList, and null clears it.
        this.examList = examList;
    }
    /**
     * 设置examTime
     * 
     * @param examTime
     *            String
     */
    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }
    /**
     * 设置gkPersonId
     * 
     * @param gkPersonId
     *            String
     */
    public void setGkPersonId(String gkPersonId) {
        this.gkPersonId = gkPersonId;
    }
    /**
     * 设置gkPersonName
     * 
     * @param gkPersonName
     *            String
     */
    public void setGkPersonName(String gkPersonName) {
        this.gkPersonName = gkPersonName;
    }
    /**
     * 设置id
     * 
     * @param id
     *            String
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * 设置name
     * 
     * @param name
     *            String
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * 设置priSubjectCode
     * 
     * @param priSubjectCode
     *            String
     */
    public void setPriSubjectCode(String priSubjectCode) {
        this.priSubjectCode = priSubjectCode;
    }
    /**
     * 设置questionList
     * 
     * @param questionList
     *            List<QuestionList>
     */
    public void setQuestionList(List<QuestionList> questionList) {
        // Same rule as setExamList: no copy is made, and null is stored as null.
        this.questionList = questionList;
    }
    /**
     * 设置referCount
     * 
     * @param referCount
     *            String
     */
    public void setReferCount(String referCount) {
        this.referCount = referCount;
    }
    /**
     * 设置semesterId
     * 
     * @param semesterId
     *            String
     */
    public void setSemesterId(String semesterId) {
        this.semesterId = semesterId;
    }
    /**
     * 设置singleNum
     * 
     * @param singleNum
     *            String
     */
    public void setSingleNum(String singleNum) {
        this.singleNum = singleNum;
    }
    /**
     * 设置singleScore
     * 
     * @param singleScore
     *            String
     */
    public void setSingleScore(String singleScore) {
        this.singleScore = singleScore;
    }
    /**
     * 设置subSubjectCode
     * 
     * @param subSubjectCode
     *            String
     */
    public void setSubSubjectCode(String subSubjectCode) {
        this.subSubjectCode = subSubjectCode;
    }
    /**
     * 设置tagType
     * 
     * @param tagType
     *            String
     */
    public void setTagType(String tagType) {
        this.tagType = tagType;
    }
    /**
     * 设置teacherId
     * 
     * @param teacherId
     *            String
     */
    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
    /**
     * 设置teacherName
     * 
     * @param teacherName
     *            String
     */
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
    /**
     * 设置teacherTagId
     * 
     * @param teacherTagId
     *            String
     */
    public void setTeacherTagId(String teacherTagId) {
        this.teacherTagId = teacherTagId;
    }
    /**
     * 设置useCount
     * 
     * @param useCount
     *            String
     */
    public void setUseCount(String useCount) {
        // Like every setter in MyTest and its nested types, this assigns the argument unchanged,
        // including null or an empty string.
        this.useCount = useCount;
    }

}
