/*
 * Records one user's daily activity for a given year, month and day as a Serializable bean. It
 * covers steps, calories, distance and sleep, alongside the day's plans and completion figures.
 * Measured values are numeric: steps and sleep are int, and calories and distance are float. Every
 * plan, rate and date is a String, so comparing a measurement with its plan means parsing the plan
 * first. toString shows only the step count and dayInfoStr.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 计步器
 */
public class Pedometer implements Serializable {

    /**
     * 日
     */
    private String day;
    /**
     * id
     */
    private String id;
    /**
     * 完成天数
     */
    private String completeDays;
    /**
     * 创建时间
     */
    private String createDate;

    /**
     * 统计天数
     */
    public int dayCount;
    /**
     * 当前日期的步数
     */
    private int dayStep;
    /**
     * dayCalorie and dayDistance are float, so decimal values keep single precision. A newly
     * created instance holds 0.0 for both, just as it holds 0 for dayStep and daySleep.
     */
    private float dayCalorie;
    private float dayDistance;
    private int daySleep;
    /**
     * The plan fields are Strings while their measured partners are numbers. For example,
     * comparing dayStep 6000 with dayStepPlan "8000" needs Integer.parseInt on the plan, which
     * throws on null or non-numeric text.
     */
    private String daySleepPlan;
    private String dayStepPlan;
    private String dayCaloriePlan;
    /**
     * Free text that toString prints after the step count. If it is left null, toString prints
     * "null" in its place.
     */
    private String dayInfoStr;
    /**
     * 完成率
     */
    private String completeTargetRate;
    private String machineUuid;
    private String dayDistancePlan;
    /**
     * 年
     */
    private String year;
    /**
     * 月
     */
    private String month;
    /**
     * 用户id
     */
    private String userId;

    public String getCompleteDays() {
        return completeDays;
    }

    public String getCompleteTargetRate() {
        return completeTargetRate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDay() {
        return day;
    }

    public float getDayCalorie() {
        return dayCalorie;
    }

    public String getDayCaloriePlan() {
        return dayCaloriePlan;
    }

    public int getDayCount() {
        return dayCount;
    }

    public float getDayDistance() {
        return dayDistance;
    }

    public String getDayDistancePlan() {
        return dayDistancePlan;
    }

    public String getDayInfoStr() {
        return dayInfoStr;
    }

    public int getDaySleep() {
        return daySleep;
    }

    public String getDaySleepPlan() {
        return daySleepPlan;
    }

    public int getDayStep() {
        return dayStep;
    }

    public String getDayStepPlan() {
        return dayStepPlan;
    }

    public String getId() {
        return id;
    }

    public String getMachineUuid() {
        return machineUuid;
    }

    public String getMonth() {
        return month;
    }

    public String getUserId() {
        return userId;
    }

    public String getYear() {
        return year;
    }

    public void setCompleteDays(String completeDays) {
        this.completeDays = completeDays;
    }

    /**
     * Stored as given. It is not derived from dayStep and dayStepPlan, so the caller must update
     * it after changing either of them.
     */
    public void setCompleteTargetRate(String completeTargetRate) {
        this.completeTargetRate = completeTargetRate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDayCalorie(float dayCalorie) {
        this.dayCalorie = dayCalorie;
    }

    public void setDayCaloriePlan(String dayCaloriePlan) {
        this.dayCaloriePlan = dayCaloriePlan;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setDayDistance(float dayDistance) {
        this.dayDistance = dayDistance;
    }

    public void setDayDistancePlan(String dayDistancePlan) {
        this.dayDistancePlan = dayDistancePlan;
    }

    public void setDayInfoStr(String dayInfoStr) {
        this.dayInfoStr = dayInfoStr;
    }

    public void setDaySleep(int daySleep) {
        this.daySleep = daySleep;
    }

    public void setDaySleepPlan(String daySleepPlan) {
        this.daySleepPlan = daySleepPlan;
    }

    public void setDayStep(int dayStep) {
        this.dayStep = dayStep;
    }

    public void setDayStepPlan(String dayStepPlan) {
        this.dayStepPlan = dayStepPlan;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMachineUuid(String machineUuid) {
        this.machineUuid = machineUuid;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Joins dayStep and dayInfoStr with two spaces; for example, dayStep 5230 and dayInfoStr
        // "walk" give "5230  walk". Every other field is left out, so records for different days
        // or users can print identically.
        return dayStep + "  " + dayInfoStr;
    }
}
