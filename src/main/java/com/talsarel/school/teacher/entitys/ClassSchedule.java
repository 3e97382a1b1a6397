/*
 * Holds one entry of a class timetable: begin and end times, the timetable id, the weekday, the
 * teaching time and the student count. All of these are strings with plain getters and setters and
 * no checks, and the show flag is the only field that is not a string.
 */
package com.talsarel.school.teacher.entitys;

public class ClassSchedule {

    private String classBeginTime; //上课开始时间
    private String classEndTime;//上课结束时间
    private String courseSchedId;//课程表id
    /**
     * Public and also wrapped by isShow/setShow, so a direct write and a setter call change the
     * same value. It starts false for each new instance.
     */
    public boolean show = false;

    /**
     * Kept as text like the other fields, so a caller that needs a number must parse it and handle
     * null when it was never set.
     */
    private String stuNum;//学生数量
    private String teachTime;//上课时间
    private String weekDay;//星期

    public String getClassBeginTime() {
        return classBeginTime;
    }

    public String getClassEndTime() {
        return classEndTime;
    }

    public String getCourseSchedId() {
        return courseSchedId;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public boolean isShow() {
        return show;
    }

    public void setClassBeginTime(String classBeginTime) {
        this.classBeginTime = classBeginTime;
    }

    public void setClassEndTime(String classEndTime) {
        this.classEndTime = classEndTime;
    }

    public void setCourseSchedId(String courseSchedId) {
        this.courseSchedId = courseSchedId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setTeachTime(String teachTime) {
        this.teachTime = teachTime;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

}
