/*
 * Collects one student's report: identity and picture url, five score strings, counts and rates
 * for sign-in, questions, exams and homework, and four lists of dated records. Each nested record
 * type shares dateData, dayData and timeData strings and adds its own outcome field or fields.
 * Totals and rates are stored as supplied and never recomputed from the lists, so examCount "3"
 * can sit beside an examData list of any length.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class StudentReport {

	private String stuId;
	private String stuName;
	private String stuNum;
	private String picUrl;
	/**
	 * Not the sum of the four part scores that follow; each is set independently.
	 */
	private String totalScore;
	private String signScore;
	private String questionScore;
	private String examScore;
	private String workScore;
	/**
	 * Sign-in has two counts and no rate field, while questions, exams and homework each have a
	 * Count and Rate pair.
	 */
	private String realSignCount;
	private String realNoSignCount;
	private String questionCount;
	/**
	 * Rates are strings with no format enforced; nothing here converts a count into a rate.
	 */
	private String questionRate;
	private String examCount;
	private String examRate;
	private String homeworkCount;
	private String homeworkRate;
	/**
	 * The four lists are stored by reference, so changes made through a getter show in this
	 * report. Each list stays null until its setter is called.
	 */
	private List<AttendanceRecord> attendanceData;
	private List<QuestionRecord> questionData;
	private List<ExamRecord> examData;
	private List<HomeworkRecord> homeworkData;

	public List<AttendanceRecord> getAttendanceData() {
		return attendanceData;
	}
	public String getExamCount() {
		return examCount;
	}
	public List<ExamRecord> getExamData() {
		return examData;
	}
	public String getExamRate() {
		return examRate;
	}
	public String getExamScore() {
		return examScore;
	}
	public String getHomeworkCount() {
		return homeworkCount;
	}
	public List<HomeworkRecord> getHomeworkData() {
		return homeworkData;
	}
	public String getHomeworkRate() {
		return homeworkRate;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public List<QuestionRecord> getQuestionData() {
		return questionData;
	}
	public String getQuestionRate() {
		return questionRate;
	}
	public String getQuestionScore() {
		return questionScore;
	}
	public String getRealNoSignCount() {
		return realNoSignCount;
	}
	public String getRealSignCount() {
		return realSignCount;
	}
	public String getSignScore() {
		return signScore;
	}
	public String getStuId() {
		return stuId;
	}
	public String getStuName() {
		return stuName;
	}
	public String getStuNum() {
		return stuNum;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public String getWorkScore() {
		return workScore;
	}
	public void setAttendanceData(List<AttendanceRecord> attendanceData) {
		this.attendanceData = attendanceData;
	}
	public void setExamCount(String examCount) {
		this.examCount = examCount;
	}
	public void setExamData(List<ExamRecord> examData) {
		this.examData = examData;
	}
	public void setExamRate(String examRate) {
		this.examRate = examRate;
	}
	public void setExamScore(String examScore) {
		this.examScore = examScore;
	}
	public void setHomeworkCount(String homeworkCount) {
		this.homeworkCount = homeworkCount;
	}
	public void setHomeworkData(List<HomeworkRecord> homeworkData) {
		this.homeworkData = homeworkData;
	}
	public void setHomeworkRate(String homeworkRate) {
		this.homeworkRate = homeworkRate;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public void setQuestionData(List<QuestionRecord> questionData) {
		this.questionData = questionData;
	}
	public void setQuestionRate(String questionRate) {
		this.questionRate = questionRate;
	}
	public void setQuestionScore(String questionScore) {
		this.questionScore = questionScore;
	}
	public void setRealNoSignCount(String realNoSignCount) {
		this.realNoSignCount = realNoSignCount;
	}
	public void setRealSignCount(String realSignCount) {
		this.realSignCount = realSignCount;
	}
	public void setSignScore(String signScore) {
		this.signScore = signScore;
	}
	public void setStuId(String stuId) {
		this.stuId = stuId;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	public void setWorkScore(String workScore) {
		this.workScore = workScore;
	}

	/**
	 * One homework entry. Its date, day and time strings are kept separate and are never combined
	 * or parsed here.
	 */
	public static class HomeworkRecord{
		private String dateData;
		private String dayData;
		private String timeData;
		private String completeState;
		public String getCompleteState() {
			return completeState;
		}
		public String getDateData() {
			return dateData;
		}
		public String getDayData() {
			return dayData;
		}
		public String getTimeData() {
			return timeData;
		}
		public void setCompleteState(String completeState) {
			this.completeState = completeState;
		}
		public void setDateData(String dateData) {
			this.dateData = dateData;
		}
		public void setDayData(String dayData) {
			this.dayData = dayData;
		}
		public void setTimeData(String timeData) {
			this.timeData = timeData;
		}

	}

	public static class ExamRecord{
		private String dateData;
		private String dayData;
		private String timeData;
		/**
		 * The score of this one exam, separate from StudentReport.examScore; neither is computed
		 * from the other.
		 */
		private String examScore;
		public String getDateData() {
			return dateData;
		}
		public String getDayData() {
			return dayData;
		}
		public String getExamScore() {
			return examScore;
		}
		public String getTimeData() {
			return timeData;
		}
		public void setDateData(String dateData) {
			this.dateData = dateData;
		}
		public void setDayData(String dayData) {
			this.dayData = dayData;
		}
		public void setExamScore(String examScore) {
			this.examScore = examScore;
		}
		public void setTimeData(String timeData) {
			this.timeData = timeData;
		}

	}

	public static class QuestionRecord{
		private String dateData;
		private String dayData;
		private String timeData;
		private String questionState;
		/**
		 * A per-record score, distinct from StudentReport.questionScore and not summed into it
		 * here.
		 */
		private String questionScore;
		public String getDateData() {
			return dateData;
		}
		public String getDayData() {
			return dayData;
		}
		public String getQuestionScore() {
			return questionScore;
		}
		public String getQuestionState() {
			return questionState;
		}
		public String getTimeData() {
			return timeData;
		}
		public void setDateData(String dateData) {
			this.dateData = dateData;
		}
		public void setDayData(String dayData) {
			this.dayData = dayData;
		}
		public void setQuestionScore(String questionScore) {
			this.questionScore = questionScore;
		}
		public void setQuestionState(String questionState) {
			this.questionState = questionState;
		}
		public void setTimeData(String timeData) {
			this.timeData = timeData;
		}

	}

	public static class AttendanceRecord{
		private String dateData;
		private String dayData;
		private String timeData;
		/**
		 * A free string; no fixed set of states is enforced.
		 */
		private String absenceState;
		public String getAbsenceState() {
			return absenceState;
		}
		public String getDateData() {
			return dateData;
		}
		public String getDayData() {
			return dayData;
		}
		public String getTimeData() {
			return timeData;
		}
		public void setAbsenceState(String absenceState) {
			this.absenceState = absenceState;
		}
		public void setDateData(String dateData) {
			this.dateData = dateData;
		}
		public void setDayData(String dayData) {
			this.dayData = dayData;
		}
		public void setTimeData(String timeData) {
			this.timeData = timeData;
		}

	}
}
