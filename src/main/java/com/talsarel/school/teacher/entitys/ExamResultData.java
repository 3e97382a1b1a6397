/*
 * Carries one exam-result payload as three lists and six strings: accuracyData of AccuracyItem,
 * collectData of NameCountItem and optionData of OptionItem, plus isNotData and five scope values.
 * Each nested item is a flat group of String fields with get/set pairs, and none of the types
 * compute, parse or cross-check anything. The three list fields are public and can be read
 * directly or through their getters. The six strings are private and reachable only through
 * accessors.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Lists are held by reference: each setter stores the very list passed in and each getter returns
 * it, with no copy in either direction.
 */
public class ExamResultData implements Serializable {
    /**
     * Null until setAccuracyData runs or the field is assigned, so code that iterates it must
     * check for null first.
     */
    public List<AccuracyItem> accuracyData;
    /**
     * 获取accuracyData<br>
     * 
     * @return List<AccuracyItem>
     */
    public List<AccuracyItem> getAccuracyData() {
        return accuracyData;
    }
    /**
     * isNotData is a String rather than a boolean, so any test on it compares text, and null,
     * empty and other values are all possible. The five scope strings are also stored unparsed, so
     * "7" and "07" are different values here.
     */
    private String isNotData, scope10090, scope9080, scope8070, scope7060, scope60;
    public List<NameCountItem> collectData;
    /**
     * 获取collectData<br>
     * 
     * @return List<NameCountItem>
     */
    public List<NameCountItem> getCollectData() {
        return collectData;
    }
    /**
     * 获取isNotData<br>
     * 
     * @return String
     */
    public String getIsNotData() {
        return isNotData;
    }
    public List<OptionItem> optionData;
    /**
     * 获取optionData<br>
     * 
     * @return List<OptionItem>
     */
    public List<OptionItem> getOptionData() {
        return optionData;
    }
    /**
     * 获取scope10090<br>
     * 
     * @return String
     */
    public String getScope10090() {
        return scope10090;
    }
    /**
     * 获取scope60<br>
     * 
     * @return String
     */
    public String getScope60() {
        return scope60;
    }
    /**
     * 获取scope7060<br>
     * 
     * @return String
     */
    public String getScope7060() {
        return scope7060;
    }
    /**
     * 获取scope8070<br>
     * 
     * @return String
     */
    public String getScope8070() {
        return scope8070;
    }
    /**
     * 获取scope9080<br>
     * 
     * @return String
     */
    public String getScope9080() {
        return scope9080;
    }
    /**
     * 设置accuracyData
     * 
     * @param accuracyData
     *            List<AccuracyItem>
     */
    public void setAccuracyData(List<AccuracyItem> accuracyData) {
        // Replaces the list reference outright. Passing null clears it, and nothing is merged with
        // the earlier list.
        this.accuracyData = accuracyData;
    }
    /**
     * 设置collectData
     * 
     * @param collectData
     *            List<NameCountItem>
     */
    public void setCollectData(List<NameCountItem> collectData) {
        this.collectData = collectData;
    }
    /**
     * 设置isNotData
     * 
     * @param isNotData
     *            String
     */
    public void setIsNotData(String isNotData) {
        // Stores the text unchanged, so an empty string and null remain distinct values for
        // callers to tell apart.
        this.isNotData = isNotData;
    }
    /**
     * 设置optionData
     * 
     * @param optionData
     *            List<OptionItem>
     */
    public void setOptionData(List<OptionItem> optionData) {
        this.optionData = optionData;
    }
    /**
     * 设置scope10090
     * 
     * @param scope10090
     *            String
     */
    public void setScope10090(String scope10090) {
        this.scope10090 = scope10090;
    }
    /**
     * 设置scope60
     * 
     * @param scope60
     *            String
     */
    public void setScope60(String scope60) {
        this.scope60 = scope60;
    }
    /**
     * 设置scope7060
     * 
     * @param scope7060
     *            String
     */
    public void setScope7060(String scope7060) {
        this.scope7060 = scope7060;
    }
    /**
     * 设置scope8070
     * 
     * @param scope8070
     *            String
     */
    public void setScope8070(String scope8070) {
        this.scope8070 = scope8070;
    }
    /**
     * 设置scope9080
     * 
     * @param scope9080
     *            String
     */
    public void setScope9080(String scope9080) {
        this.scope9080 = scope9080;
    }
    /**
     * Static nested class, so items are created on their own, e.g. new
     * ExamResultData.AccuracyItem(). Its four String fields are private and are set one at a time
     * through the setters.
     */
    public static class AccuracyItem {
        /**
         * Each of the four values is set separately and nothing here derives one from another.
         * isNumBfb is whatever string was last stored, not something computed from count and
         * isNum.
         */
        private String isQname, isNum, count,isNumBfb ;
        /**
         * 获取isNumBfb<br>
         * 
         * @return String
         */
        public String getIsNumBfb() {
            return isNumBfb;
        }
        /**
         * 获取count<br>
         * 
         * @return String
         */
        public String getCount() {
            return count;
        }
        /**
         * 获取isNum<br>
         * 
         * @return String
         */
        public String getIsNum() {
            return isNum;
        }
        /**
         * 获取isQname<br>
         * 
         * @return String
         */
        public String getIsQname() {
            return isQname;
        }
        /**
         * 设置count
         * 
         * @param count
         *            String
         */
        public void setCount(String count) {
            this.count = count;
        }
        /**
         * 设置isNum
         * 
         * @param isNum
         *            String
         */
        public void setIsNum(String isNum) {
            this.isNum = isNum;
        }
        /**
         * 设置isNumBfb
         * 
         * @param isNumBfb
         *            String
         */
        public void setIsNumBfb(String isNumBfb) {
            this.isNumBfb = isNumBfb;
        }
        /**
         * 设置isQname
         * 
         * @param isQname
         *            String
         */
        public void setIsQname(String isQname) {
            this.isQname = isQname;
        }
    }
    /**
     * A pair of name and num, both Strings. num is not parsed, so a total across collectData needs
     * each value converted first, e.g. "3" and "4" give 7 only after Integer.parseInt, while
     * concatenating them gives "34".
     */
    public static class NameCountItem {
        private String name, num;
        /**
         * 获取name<br>
         * 
         * @return String
         */
        public String getName() {
            return name;
        }
        /**
         * 获取num<br>
         * 
         * @return String
         */
        public String getNum() {
            return num;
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
         * 设置num
         * 
         * @param num
         *            String
         */
        public void setNum(String num) {
            this.num = num;
        }
    }
    /**
     * Six String fields, all set independently. answer, answerOption and questionOption are never
     * compared with one another here, so this class does not work out any match between them.
     */
    public static class OptionItem {
        /**
         * answerOptionNum is text like the rest, so sorting items by it as a string puts "10"
         * before "2".
         */
        private String name, questionOption, answerOption, answerOptionNum, answer, isYesBfb;
        /**
         * 获取answer<br>
         * 
         * @return String
         */
        public String getAnswer() {
            return answer;
        }
        /**
         * 获取answerOption<br>
         * 
         * @return String
         */
        public String getAnswerOption() {
            return answerOption;
        }
        /**
         * 获取answerOptionNum<br>
         * 
         * @return String
         */
        public String getAnswerOptionNum() {
            return answerOptionNum;
        }
        /**
         * 获取isYesBfb<br>
         * 
         * @return String
         */
        public String getIsYesBfb() {
            return isYesBfb;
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
         * 获取questionOption<br>
         * 
         * @return String
         */
        public String getQuestionOption() {
            return questionOption;
        }
        /**
         * 设置answer
         * 
         * @param answer
         *            String
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }
        /**
         * 设置answerOption
         * 
         * @param answerOption
         *            String
         */
        public void setAnswerOption(String answerOption) {
            this.answerOption = answerOption;
        }
        /**
         * 设置answerOptionNum
         * 
         * @param answerOptionNum
         *            String
         */
        public void setAnswerOptionNum(String answerOptionNum) {
            this.answerOptionNum = answerOptionNum;
        }
        /**
         * 设置isYesBfb
         * 
         * @param isYesBfb
         *            String
         */
        public void setIsYesBfb(String isYesBfb) {
            this.isYesBfb = isYesBfb;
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
         * 设置questionOption
         * 
         * @param questionOption
         *            String
         */
        public void setQuestionOption(String questionOption) {
            this.questionOption = questionOption;
        }
    }
}
