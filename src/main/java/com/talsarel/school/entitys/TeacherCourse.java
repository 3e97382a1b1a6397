/*
 * Holds one course record with its id, name, number and courseCharacters, classroom and semester
 * ids and names, teacher id and name, begin and end dates, an isMyCourse marker and a myNoSignNum
 * count, all as public strings that also have getters and setters.
 */
package com.talsarel.school.entitys;

public class TeacherCourse {
    /**
     * The fields are public, so code can bypass the setters, and any logic later added to an
     * accessor will not apply to direct field access.
     */
    public String beginDate;
    public String classroomId;
    public String classroomName;
    public String courseCharacters;
    public String courseName;
    public String courseNum;
    public String endDate;
    public String id;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text; this class defines
     * no accepted values.
     */
    public String isMyCourse;
    public String myNoSignNum;
    /**
     * semesterId and semesterName are stored separately, and nothing here keeps them in agreement.
     */
    public String semesterId;
    public String semesterName;
    public String teacherId;
    public String teacherName;
    /**
     * The getters and setters only pass the reference in or out; none of them trims, parses or
     * replaces null.
     */
    public String getBeginDate() {
        return beginDate;
    }
    public String getClassroomId() {
        return classroomId;
    }
    public String getClassroomName() {
        return classroomName;
    }
    public String getCourseCharacters() {
        return courseCharacters;
    }
    public String getCourseName() {
        return courseName;
    }
    public String getCourseNum() {
        return courseNum;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getId() {
        return id;
    }
    public String getIsMyCourse() {
        return isMyCourse;
    }
    /**
     * Returns the count as stored text, leaving any conversion to a number to the caller.
     */
    public String getMyNoSignNum() {
        return myNoSignNum;
    }
    public String getSemesterId() {
        return semesterId;
    }
    public String getSemesterName() {
        return semesterName;
    }
    public String getTeacherId() {
        return teacherId;
    }
    public String getTeacherName() {
        return teacherName;
    }
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }
    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }
    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }
    public void setCourseCharacters(String courseCharacters) {
        this.courseCharacters = courseCharacters;
    }
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIsMyCourse(String isMyCourse) {
        this.isMyCourse = isMyCourse;
    }
    public void setMyNoSignNum(String myNoSignNum) {
        this.myNoSignNum = myNoSignNum;
    }
    public void setSemesterId(String semesterId) {
        this.semesterId = semesterId;
    }
    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }
    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }


}
