/*
 * Holds sign-in totals for a course together with a list of SignDetail rows, one per session. All
 * counts and rates are strings that the class stores and returns without computing or checking
 * anything. For example, signRate is not derived here from realSign and shouldSign and may
 * disagree with them.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

//课程签到统计
public class SignStatistics {

    private String allCount;//签到总人数
    private String classSize;//班级总人数
    private String studyCount;//学习过的人数
    /**
     * To get a rate from the counts, parse both and guard against zero. A realSign of 18 over a
     * shouldSign of 20 gives 0.9, while a shouldSign of 0 would divide by zero.
     */
    private String shouldSign;//应签到人数
    private String signRate;//签到率
    private String realSign;//实际签到人数
    private String stuCount;//学生人数

    /**
     * Null until setData is called. The list is stored by reference, not copied.
     */
    private List<SignDetail> data;// 签到详情

    public String getAllCount() {
        return allCount;
    }

    public String getClassSize() {
        return classSize;
    }

    public List<SignDetail> getData() {
        return data;
    }

    public String getRealSign() {
        return realSign;
    }

    public String getShouldSign() {
        return shouldSign;
    }

    public String getSignRate() {
        return signRate;
    }

    public String getStuCount() {
        return stuCount;
    }

    public String getStudyCount() {
        return studyCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public void setClassSize(String classSize) {
        this.classSize = classSize;
    }

    public void setData(List<SignDetail> data) {
        this.data = data;
    }

    public void setRealSign(String realSign) {
        this.realSign = realSign;
    }

    public void setShouldSign(String shouldSign) {
        this.shouldSign = shouldSign;
    }

    public void setSignRate(String signRate) {
        this.signRate = signRate;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    public void setStudyCount(String studyCount) {
        this.studyCount = studyCount;
    }

    // 签到详情
    public static class SignDetail {
        private String count;
        private String date;
        private String realAnswerNum;
        /**
         * Not computed from realAnswerNum and shouldAnswerNum; recompute it from those two if the
         * values must agree.
         */
        private String realRate;
        private String shouldAnswerNum;
        private String time;

        public String getCount() {
            return count;
        }

        public String getDate() {
            return date;
        }

        public String getRealAnswerNum() {
            return realAnswerNum;
        }

        public String getRealRate() {
            return realRate;
        }

        public String getShouldAnswerNum() {
            return shouldAnswerNum;
        }

        public String getTime() {
            return time;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setRealAnswerNum(String realAnswerNum) {
            this.realAnswerNum = realAnswerNum;
        }

        public void setRealRate(String realRate) {
            this.realRate = realRate;
        }

        public void setShouldAnswerNum(String shouldAnswerNum) {
            this.shouldAnswerNum = shouldAnswerNum;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

}
