/*
 * Holds a detailed exam-result payload in two parts: an Abstr summary and a Detail with five
 * Moreinfo slots. Abstr keeps pass and score figures as Strings plus a list of QuestionOrderStat
 * pairs. Each Moreinfo keeps a count, a names string, low and high score strings, and a list of
 * StusInfo entries. Callers move down through getters: ExamResultDetail to Abstr or Detail, Detail
 * to a Moreinfo, and Moreinfo to its StusInfo list. No type here computes or checks anything;
 * every value is returned exactly as it was set.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * abstr and detail both start null and are set independently, so a payload can carry one without
 * the other; check each before going further down.
 */
public class ExamResultDetail implements Serializable {
    private Abstr abstr;
    /**
     * 获取abstr<br>
     * 
     * @return Abstr
     */
    public Abstr getAbstr() {
        return abstr;
    }

    private Detail detail;
    /**
     * 获取detail<br>
     * 
     * @return Detail
     */
    public Detail getDetail() {
        return detail;
    }
    /**
     * passNum and noPassNum are separate Strings, so nothing here ensures they add up to any total
     * or match the length of a list.
     */
    public static class Abstr implements Serializable {
        private String passNum, noPassNum, maxScore, minScore, avgScore;
        /**
         * Each item pairs questionOrder with stuNum, both Strings. The list keeps the order the
         * setter received; it is not sorted by questionOrder.
         */
        private List<QuestionOrderStat> stuQuestionNum;
        /**
         * These two are public, unlike the rest of Abstr. Their accessors are getXQuestionNum and
         * setXQuestionNum with a capital X, so a property name taken from the getter under the
         * JavaBeans rule is XQuestionNum, while the field itself is xQuestionNum. The same applies
         * to yStuNum.
         */
        public String xQuestionNum, yStuNum;
        /**
         * 获取avgScore<br>
         * 
         * @return String
         */
        public String getAvgScore() {
            return avgScore;
        }
        /**
         * 获取maxScore<br>
         * 
         * @return String
         */
        public String getMaxScore() {
            return maxScore;
        }
        /**
         * 获取minScore<br>
         * 
         * @return String
         */
        public String getMinScore() {
            return minScore;
        }
        /**
         * 获取noPassNum<br>
         * 
         * @return String
         */
        public String getNoPassNum() {
            return noPassNum;
        }
        /**
         * 获取passNum<br>
         * 
         * @return String
         */
        public String getPassNum() {
            return passNum;
        }
        /**
         * 获取stuQuestionNum<br>
         * 
         * @return List<QuestionOrderStat>
         */
        public List<QuestionOrderStat> getStuQuestionNum() {
            return stuQuestionNum;
        }
        /**
         * 获取xQuestionNum<br>
         * 
         * @return String
         */
        public String getXQuestionNum() {
            return xQuestionNum;
        }
        /**
         * 获取yStuNum<br>
         * 
         * @return String
         */
        public String getYStuNum() {
            return yStuNum;
        }
        /**
         * 设置avgScore
         * 
         * @param avgScore
         *            String
         */
        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }
        /**
         * 设置maxScore
         * 
         * @param maxScore
         *            String
         */
        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }
        /**
         * 设置minScore
         * 
         * @param minScore
         *            String
         */
        public void setMinScore(String minScore) {
            this.minScore = minScore;
        }
        /**
         * 设置noPassNum
         * 
         * @param noPassNum
         *            String
         */
        public void setNoPassNum(String noPassNum) {
            this.noPassNum = noPassNum;
        }
        /**
         * 设置passNum
         * 
         * @param passNum
         *            String
         */
        public void setPassNum(String passNum) {
            this.passNum = passNum;
        }
        /**
         * 设置stuQuestionNum
         * 
         * @param stuQuestionNum
         *            List<QuestionOrderStat>
         */
        public void setStuQuestionNum(List<QuestionOrderStat> stuQuestionNum) {
            this.stuQuestionNum = stuQuestionNum;
        }
        /**
         * 设置xQuestionNum
         * 
         * @param xQuestionNum
         *            String
         */
        public void setXQuestionNum(String xQuestionNum) {
            this.xQuestionNum = xQuestionNum;
        }
        /**
         * 设置yStuNum
         * 
         * @param yStuNum
         *            String
         */
        public void setYStuNum(String yStuNum) {
            this.yStuNum = yStuNum;
        }
    }

    /**
     * Abstr refers to this type, but it is a static member of the outer class, named
     * ExamResultDetail.QuestionOrderStat. Both fields are text, so ordering by questionOrder as a
     * string puts "10" ahead of "9".
     */
    public static class QuestionOrderStat {
        private String stuNum, questionOrder;
        /**
         * 获取questionOrder<br>
         * 
         * @return String
         */
        public String getQuestionOrder() {
            return questionOrder;
        }
        /**
         * 获取stuNum<br>
         * 
         * @return String
         */
        public String getStuNum() {
            return stuNum;
        }
        /**
         * 设置questionOrder
         * 
         * @param questionOrder
         *            String
         */
        public void setQuestionOrder(String questionOrder) {
            this.questionOrder = questionOrder;
        }
        /**
         * 设置stuNum
         * 
         * @param stuNum
         *            String
         */
        public void setStuNum(String stuNum) {
            this.stuNum = stuNum;
        }
    }

    /**
     * Five fields of one type, so only the field tells the slots apart. Swapping the arguments of
     * setMore90info and setMore80info would still compile and would move the data between slots.
     */
    public static class Detail implements Serializable {
        private Moreinfo more90info, more80info, more70info, more60info, less60info;
        /**
         * 获取less60info<br>
         * 
         * @return Moreinfo
         */
        public Moreinfo getLess60info() {
            return less60info;
        }
        /**
         * 获取more60info<br>
         * 
         * @return Moreinfo
         */
        public Moreinfo getMore60info() {
            return more60info;
        }
        /**
         * 获取more70info<br>
         * 
         * @return Moreinfo
         */
        public Moreinfo getMore70info() {
            return more70info;
        }
        /**
         * 获取more80info<br>
         * 
         * @return Moreinfo
         */
        public Moreinfo getMore80info() {
            return more80info;
        }
        /**
         * 获取more90info<br>
         * 
         * @return Moreinfo
         */
        public Moreinfo getMore90info() {
            return more90info;
        }
        /**
         * 设置less60info
         * 
         * @param less60info
         *            Moreinfo
         */
        public void setLess60info(Moreinfo less60info) {
            this.less60info = less60info;
        }
        /**
         * 设置more60info
         * 
         * @param more60info
         *            Moreinfo
         */
        public void setMore60info(Moreinfo more60info) {
            this.more60info = more60info;
        }
        /**
         * 设置more70info
         * 
         * @param more70info
         *            Moreinfo
         */
        public void setMore70info(Moreinfo more70info) {
            this.more70info = more70info;
        }
        /**
         * 设置more80info
         * 
         * @param more80info
         *            Moreinfo
         */
        public void setMore80info(Moreinfo more80info) {
            this.more80info = more80info;
        }
        /**
         * 设置more90info
         * 
         * @param more90info
         *            Moreinfo
         */
        public void setMore90info(Moreinfo more90info) {
            this.more90info = more90info;
        }
    }
    /**
     * tag is public and has no accessor, unlike the other fields. stusInfo and stuNames are set
     * separately, so a list of three StusInfo entries can sit beside a stuNames string naming
     * other students, and num is not derived from either.
     */
    public static class Moreinfo implements Serializable {
        public String tag;
        private List<StusInfo> stusInfo;
        /**
         * scoreLow and scoreHigh are stored as given. Any ordering between them, such as low not
         * exceeding high, is up to whoever fills the object.
         */
        private String num, stuNames, scoreLow, scoreHigh;
        /**
         * 获取num<br>
         * 
         * @return String
         */
        public String getNum() {
            return num;
        }
        /**
         * 获取scoreHigh<br>
         * 
         * @return String
         */
        public String getScoreHigh() {
            return scoreHigh;
        }
        /**
         * 获取scoreLow<br>
         * 
         * @return String
         */
        public String getScoreLow() {
            return scoreLow;
        }
        /**
         * 获取stuNames<br>
         * 
         * @return String
         */
        public String getStuNames() {
            return stuNames;
        }
        /**
         * 获取stusInfo<br>
         * 
         * @return List<StusInfo>
         */
        public List<StusInfo> getStusInfo() {
            return stusInfo;
        }
        /**
         * 设置num
         * 
         * @param num
         *            String
         */
        public void setNum(String num) {
            this.num = num;
        }
        /**
         * 设置scoreHigh
         * 
         * @param scoreHigh
         *            String
         */
        public void setScoreHigh(String scoreHigh) {
            this.scoreHigh = scoreHigh;
        }
        /**
         * 设置scoreLow
         * 
         * @param scoreLow
         *            String
         */
        public void setScoreLow(String scoreLow) {
            this.scoreLow = scoreLow;
        }
        /**
         * 设置stuNames
         * 
         * @param stuNames
         *            String
         */
        public void setStuNames(String stuNames) {
            this.stuNames = stuNames;
        }
        /**
         * 设置stusInfo
         * 
         * @param stusInfo
         *            List<StusInfo>
         */
        public void setStusInfo(List<StusInfo> stusInfo) {
            this.stusInfo = stusInfo;
        }
    }
    /**
     * One student entry per instance. Like Moreinfo, Detail and Abstr, it declares Serializable
     * itself.
     */
    public static class StusInfo implements Serializable {
        /**
         * stuPicUrl is a plain String; nothing here checks its form or whether it is present.
         */
        private String stuName, stuId, stuPicUrl;
        /**
         * 获取stuId<br>
         * 
         * @return String
         */
        public String getStuId() {
            return stuId;
        }
        /**
         * 获取stuName<br>
         * 
         * @return String
         */
        public String getStuName() {
            return stuName;
        }
        /**
         * 获取stuPicUrl<br>
         * 
         * @return String
         */
        public String getStuPicUrl() {
            return stuPicUrl;
        }
        /**
         * 设置stuId
         * 
         * @param stuId
         *            String
         */
        public void setStuId(String stuId) {
            this.stuId = stuId;
        }
        /**
         * 设置stuName
         * 
         * @param stuName
         *            String
         */
        public void setStuName(String stuName) {
            this.stuName = stuName;
        }
        /**
         * 设置stuPicUrl
         * 
         * @param stuPicUrl
         *            String
         */
        public void setStuPicUrl(String stuPicUrl) {
            this.stuPicUrl = stuPicUrl;
        }
    }

    /**
     * 设置abstr
     * 
     * @param abstr
     *            Abstr
     */
    public void setAbstr(Abstr abstr) {
        // Replaces the summary reference and leaves the Detail part untouched; passing null
        // removes the summary.
        this.abstr = abstr;
    }

    /**
     * 设置detail
     * 
     * @param detail
     *            Detail
     */
    public void setDetail(Detail detail) {
        // Replaces the Detail reference and leaves abstr as it was; passing null removes every
        // Moreinfo slot at once.
        this.detail = detail;
    }
}
