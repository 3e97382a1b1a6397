/*
 * Groups score data for a course: four percent strings for work, question, exam and sign, plus a
 * list of StuScoreInfo rows. Each row holds a student's ids, class, modify date, total and
 * per-part scores. Nothing here combines the percentages with the part scores, and totalScore is
 * stored as supplied rather than computed. StuScoreInfo also declares a non-static inner DateParts
 * class that holds date and time parts as strings.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class ScoreSummary {

	/**
	 * The percent values are not checked to add up to anything; "30", "20", "40" and "10" are
	 * stored exactly like any other four strings.
	 */
	private String workPercent;
	private String questionPercent;
	private String examPercent;
	private String signPercent;
	/**
	 * The list is stored and returned by reference and is null until setStuScoreInfoList is
	 * called.
	 */
	private List<StuScoreInfo> stuScoreInfoList;

	public String getExamPercent() {
		return examPercent;
	}

	public String getQuestionPercent() {
		return questionPercent;
	}

	public String getSignPercent() {
		return signPercent;
	}

	public List<StuScoreInfo> getStuScoreInfoList() {
		return stuScoreInfoList;
	}

	public String getWorkPercent() {
		return workPercent;
	}

	public void setExamPercent(String examPercent) {
		this.examPercent = examPercent;
	}

	public void setQuestionPercent(String questionPercent) {
		this.questionPercent = questionPercent;
	}

	public void setSignPercent(String signPercent) {
		this.signPercent = signPercent;
	}

	public void setStuScoreInfoList(List<StuScoreInfo> stuScoreInfoList) {
		this.stuScoreInfoList = stuScoreInfoList;
	}

	public void setWorkPercent(String workPercent) {
		this.workPercent = workPercent;
	}


	/**
	 * Static nested, so rows can be created without a ScoreSummary instance.
	 */
	public static class StuScoreInfo{
		private String classes;
		private String courseId;
		private String id;
		/**
		 * modifyDate is a plain String; nothing in this class converts it to or from DateParts.
		 */
		private String modifyDate;
		private String stuId;
		private String stuName;
		private String stuNum;
		/**
		 * Not derived from the four part scores below; a caller that changes a part score must set
		 * this separately.
		 */
		private String totalScore;
		private String examScore;
		private String questionScore;
		private String signScore;
		private String workScore;
		public String getClasses() {
			return classes;
		}
		public String getCourseId() {
			return courseId;
		}
		public String getExamScore() {
			return examScore;
		}
		public String getId() {
			return id;
		}
		public String getModifyDate() {
			return modifyDate;
		}
		public String getQuestionScore() {
			return questionScore;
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
		public void setClasses(String classes) {
			this.classes = classes;
		}
		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}
		public void setExamScore(String examScore) {
			this.examScore = examScore;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}
		public void setQuestionScore(String questionScore) {
			this.questionScore = questionScore;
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
		 * Because DateParts is a non-static inner class, it can only be built through an existing
		 * StuScoreInfo, as in info.new DateParts(), and its implicit constructor takes that
		 * enclosing instance.
		 */
		public class DateParts {
			/**
			 * Every part, including nanos and timezoneOffset, is a String, and the class does no
			 * date arithmetic or range checks.
			 */
			private String date;
			private String day;
			private String hours;
			private String minutes;
			private String month;
			private String nanos;
			private String seconds;
			private String time;
			private String timezoneOffset;
			private String year;
			public String getDate() {
				return date;
			}
			public String getDay() {
				return day;
			}
			public String getHours() {
				return hours;
			}
			public String getMinutes() {
				return minutes;
			}
			public String getMonth() {
				return month;
			}
			public String getNanos() {
				return nanos;
			}
			public String getSeconds() {
				return seconds;
			}
			public String getTime() {
				return time;
			}
			public String getTimezoneOffset() {
				return timezoneOffset;
			}
			public String getYear() {
				return year;
			}
			public void setDate(String date) {
				this.date = date;
			}
			public void setDay(String day) {
				this.day = day;
			}
			public void setHours(String hours) {
				this.hours = hours;
			}
			public void setMinutes(String minutes) {
				this.minutes = minutes;
			}
			public void setMonth(String month) {
				this.month = month;
			}
			public void setNanos(String nanos) {
				this.nanos = nanos;
			}
			public void setSeconds(String seconds) {
				this.seconds = seconds;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public void setTimezoneOffset(String timezoneOffset) {
				this.timezoneOffset = timezoneOffset;
			}

			public void setYear(String year) {
				this.year = year;
			}
		}

	}
}
