/*
 * Holds three counts as strings (total, submitted and successful) with plain getters and setters.
 * Nothing checks that successful stays within submitted or submitted within total.
 */
package com.talsarel.school.teacher.entitys;

/**
 * 发送成功后的数字列表
 */
public class SubmitStatistics {
    private String totalNum;
    private String submitNum;
    private String successNum;

    public String getSubmitNum() {
        return submitNum;
    }

    public String getSuccessNum() {
        return successNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    public void setSuccessNum(String successNum) {
        this.successNum = successNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

}
