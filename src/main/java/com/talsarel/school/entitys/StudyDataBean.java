/*
 * Bundles a course's study statistics: course id and name, teacher name and a picture URL string,
 * plus four lists of nested records for per-class data, named counts, usage counts by creation
 * date and CourseQuestion entries. Each nested type is a static holder of string fields, built on
 * its own and filled through setters. The outer class only stores and returns the lists it is
 * given and builds, copies or checks none of them.
 */
package com.talsarel.school.entitys;

import java.util.List;

public class StudyDataBean {
	private List<ClassStudyData> classStudyData;
	private String courseId;
	private String courseName;
	private List<StudyData> studyData;
	private String teacherName;
	private String urlPic;
	private List<UseData> useData;
	/**
	 * The field has exactly the name of the nested CourseQuestion type; Java reads that name as
	 * the type in type positions and as this field in expressions, which is why the setter can
	 * assign it without a this prefix.
	 */
	private List<CourseQuestion> CourseQuestion;

	public List<ClassStudyData> getClassStudyData() {
		return classStudyData;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public List<CourseQuestion> getCourseQuestion() {
		return CourseQuestion;
	}

	public List<StudyData> getStudyData() {
		return studyData;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getUrlPic() {
		return urlPic;
	}

	public List<UseData> getUseData() {
		return useData;
	}

	public void setClassStudyData(List<ClassStudyData> classStudyData) {
		this.classStudyData = classStudyData;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * The parameter is lower-case, so the bare name on the left is the field; renaming the
	 * parameter to CourseQuestion would make this line assign the parameter to itself and leave
	 * the field unchanged.
	 */
	public void setCourseQuestion(List<CourseQuestion> courseQuestion) {
		CourseQuestion = courseQuestion;
	}

	public void setStudyData(List<StudyData> studyData) {
		this.studyData = studyData;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setUrlPic(String urlPic) {
		this.urlPic = urlPic;
	}

	public void setUseData(List<UseData> useData) {
		this.useData = useData;
	}

	/**
	 * One row per class: its name and two counts, all kept as strings.
	 */
	public static class ClassStudyData {
		private String classNum;
		private String name;
		private String stuNum;

		public String getClassNum() {
			return classNum;
		}

		public String getName() {
			return name;
		}

		public String getStuNum() {
			return stuNum;
		}

		public void setClassNum(String classNum) {
			this.classNum = classNum;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStuNum(String stuNum) {
			this.stuNum = stuNum;
		}
	}

	/**
	 * A name paired with its count, both as strings.
	 */
	public static class StudyData {
		private String name;
		private String num;

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}

	/**
	 * A usage count recorded against a creation date, both as strings.
	 */
	public static class UseData {
		private String createDate;
		private String useNum;

		public String getCreateDate() {
			return createDate;
		}

		public String getUseNum() {
			return useNum;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setUseNum(String useNum) {
			this.useNum = useNum;
		}
	}

	/**
	 * Holds two groups of string fields declared in separate blocks: four classIs...Bfb values
	 * and, further down, createDate, thisStatus and four this... values; nothing links one group
	 * to the other.
	 */
	public static class CourseQuestion {
		private String classIsKoBfb;
		private String classIsNoBfb;
		private String classIsNotBfb;
		private String classIsYesBfb;

		public String getClassIsKoBfb() {
			return classIsKoBfb;
		}

		public String getClassIsNoBfb() {
			return classIsNoBfb;
		}

		public String getClassIsNotBfb() {
			return classIsNotBfb;
		}

		public String getClassIsYesBfb() {
			return classIsYesBfb;
		}

		public void setClassIsKoBfb(String classIsKoBfb) {
			this.classIsKoBfb = classIsKoBfb;
		}

		public void setClassIsNoBfb(String classIsNoBfb) {
			this.classIsNoBfb = classIsNoBfb;
		}

		public void setClassIsNotBfb(String classIsNotBfb) {
			this.classIsNotBfb = classIsNotBfb;
		}

		public void setClassIsYesBfb(String classIsYesBfb) {
			this.classIsYesBfb = classIsYesBfb;
		}

		/**
		 * Fields placed after methods are ordinary instance fields to Java, so this block behaves
		 * exactly like the one above.
		 */
		private String createDate;
		private String thisNo;
		private String thisNot;
		private String thisOk;
		private String thisStatus;
		private String thisYes;

		public String getCreateDate() {
			return createDate;
		}

		public String getThisNo() {
			return thisNo;
		}

		public String getThisNot() {
			return thisNot;
		}

		public String getThisOk() {
			return thisOk;
		}

		public String getThisStatus() {
			return thisStatus;
		}

		public String getThisYes() {
			return thisYes;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setThisNo(String thisNo) {
			this.thisNo = thisNo;
		}

		public void setThisNot(String thisNot) {
			this.thisNot = thisNot;
		}

		public void setThisOk(String thisOk) {
			this.thisOk = thisOk;
		}

		public void setThisStatus(String thisStatus) {
			this.thisStatus = thisStatus;
		}

		public void setThisYes(String thisYes) {
			this.thisYes = thisYes;
		}
	}
}
