/*
 * Groups wrong answers into two lists, one for exams and one for question sets, each with its own
 * item type. Both item types carry the same four strings (date, answer, content and question
 * content) but are distinct classes, so a list of one cannot stand in for the other.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class WrongAnswerStats {
    private List<ExamWrongAnswerItem> examWrongAnswer; //考试错题
    private List<QuestionWrongAnswerItem> questionWrongAnswer;//试题错题


    public List<ExamWrongAnswerItem> getExamWrongAnswer() {
        return examWrongAnswer;
    }

    public List<QuestionWrongAnswerItem> getQuestionWrongAnswer() {
        return questionWrongAnswer;
    }

    /**
     * Stores the list reference as given, null included. In that case getExamWrongAnswer returns
     * null, so callers should check before iterating.
     */
    public void setExamWrongAnswer(List<ExamWrongAnswerItem> examWrongAnswer) {
        this.examWrongAnswer = examWrongAnswer;
    }

    public void setQuestionWrongAnswer(
            List<QuestionWrongAnswerItem> questionWrongAnswer) {
        this.questionWrongAnswer = questionWrongAnswer;
    }

    public static class ExamWrongAnswerItem {

        private String dateData; //日期
        private String answer; //答案
        private String content; // 内容
        private String questionContent; //问题内容

        public String getAnswer() {
            return answer;
        }

        /**
         * The accessor pair is named getContetn and setContetn while the field is content, so bean
         * tools see a property named contetn. Keep both accessor names matched when renaming.
         */
        public String getContetn() {
            return content;
        }

        public String getDateData() {
            return dateData;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setContetn(String content) {
            this.content = content;
        }

        public void setDateData(String dateData) {
            this.dateData = dateData;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }


    }

    /**
     * Same fields and accessors as ExamWrongAnswerItem; a change to one shape is not carried over
     * to the other.
     */
    public static class QuestionWrongAnswerItem {
        private String dateData;
        private String answer;
        private String content;
        private String questionContent;

        public String getAnswer() {
            return answer;
        }

        /**
         * Follows the same getContetn/setContetn naming as the exam item, so both item types
         * expose the property under the same name.
         */
        public String getContetn() {
            return content;
        }

        public String getDateData() {
            return dateData;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setContetn(String content) {
            this.content = content;
        }

        public void setDateData(String dateData) {
            this.dateData = dateData;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }
    }

}
