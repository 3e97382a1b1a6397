/*
 * Describes a weekly time slot as three strings: begin time, end time and weekday. Its getters and
 * setters store and return them unchanged, and nothing checks that the begin time comes before the
 * end time.
 */
package com.talsarel.school.teacher.entitys;

public class ClassTimeSlot {
    private String beginTime;
    private String endTime;
    private String week;//星期

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getWeek() {
        return week;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

}
