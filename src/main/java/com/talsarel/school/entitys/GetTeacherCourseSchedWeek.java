package com.talsarel.school.entitys;

import com.talsarel.school.util.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a yyyyMMdd date string with schedule entries. Serializing it also writes schedData, so
 * SchedData implements Serializable too; otherwise writing fails with NotSerializableException.
 */
public class GetTeacherCourseSchedWeek implements Serializable {
	private String dateStr;
	/**
	 * Null until setSchedData runs; the getter returns that same list, so edits made through it
	 * show up here.
	 */
	private List<SchedData> schedData;
	/**
	 * @return the dateStr
	 */
	public String getDateStr() {
		return dateStr;
	}
	
	/**
	 * Passes DateUtils.dateFormat the source pattern yyyyMMdd and target dd, so dateStr is
	 * expected in eight-digit yyyyMMdd form and only the day part is shown, e.g. a value ending in
	 * 05 shows as 05.
	 */
	public String getDateStrShow() {
		return DateUtils.dateFormat(getDateStr(), "yyyyMMdd", "dd");
	}
	
	/**
	 * @return the schedData
	 */
	public List<SchedData> getSchedData() {
		return schedData;
	}

	/**
	 * @param dateStr
	 *            the dateStr to set
	 */
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	/**
	 * @param schedData
	 *            the schedData to set
	 */
	public void setSchedData(List<SchedData> schedData) {
		this.schedData = schedData;
	}
	/**
	 * Every field is a String, including coordinates, times, statuses and the score; nothing here
	 * parses or checks them, and any field never set stays null.
	 */
	public static class SchedData implements Serializable {
		
		private String id;
		private String courseId;
		private String courseName;
		private String courseType;
		private String courseNum;
		
		private String semesterId;
		private String semesterName;
		private String teacherId;
		private String teacherName;
		
		private String classroomId;
		private String classroomName;
		/**
		 * Longitude and latitude are text; parse them before using them as numbers, and expect
		 * NumberFormatException on malformed values.
		 */
		private String classroomLongitude;
		private String classroomLatitude;
		
		private String teachBuildId;
		private String teachBuildName;
		private String teachTime;
		/**
		 * signStatus, evaluateStatus and evaluateScore are kept as raw strings; their allowed
		 * values are neither defined nor checked in this class.
		 */
		private String signStatus;
		private String evaluateStatus;
		private String evaluateScore;
		
		/**
		 * Begin and end times are stored unparsed; any ordering or arithmetic on them needs
		 * parsing first.
		 */
		private String classBeginTime;
		private String classEndTime;
		private String colorValue;
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @return the courseId
		 */
		public String getCourseId() {
			return courseId;
		}
		/**
		 * @return the courseName
		 */
		public String getCourseName() {
			return courseName;
		}
		/**
		 * @return the courseType
		 */
		public String getCourseType() {
			return courseType;
		}
		/**
		 * @return the courseNum
		 */
		public String getCourseNum() {
			return courseNum;
		}
		/**
		 * @return the semesterId
		 */
		public String getSemesterId() {
			return semesterId;
		}
		/**
		 * @return the semesterName
		 */
		public String getSemesterName() {
			return semesterName;
		}
		/**
		 * @return the teacherId
		 */
		public String getTeacherId() {
			return teacherId;
		}
		/**
		 * @return the teacherName
		 */
		public String getTeacherName() {
			return teacherName;
		}
		/**
		 * @return the classroomId
		 */
		public String getClassroomId() {
			return classroomId;
		}
		/**
		 * @return the classroomName
		 */
		public String getClassroomName() {
			return classroomName;
		}
		/**
		 * @return the classroomLongitude
		 */
		public String getClassroomLongitude() {
			return classroomLongitude;
		}
		/**
		 * @return the classroomLatitude
		 */
		public String getClassroomLatitude() {
			return classroomLatitude;
		}
		/**
		 * @return the teachBuildId
		 */
		public String getTeachBuildId() {
			return teachBuildId;
		}
		/**
		 * @return the teachBuildName
		 */
		public String getTeachBuildName() {
			return teachBuildName;
		}
		/**
		 * @return the teachTime
		 */
		public String getTeachTime() {
			return teachTime;
		}
		/**
		 * @return the signStatus
		 */
		public String getSignStatus() {
			return signStatus;
		}
		/**
		 * @return the evaluateStatus
		 */
		public String getEvaluateStatus() {
			return evaluateStatus;
		}
		/**
		 * @return the evaluateScore
		 */
		public String getEvaluateScore() {
			return evaluateScore;
		}
		/**
		 * @return the classBeginTime
		 */
		public String getClassBeginTime() {
			return classBeginTime;
		}
		/**
		 * @return the classEndTime
		 */
		public String getClassEndTime() {
			return classEndTime;
		}
		/**
		 * @return the colorValue
		 */
		public String getColorValue() {
			return colorValue;
		}
		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @param courseId the courseId to set
		 */
		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}
		/**
		 * @param courseName the courseName to set
		 */
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}
		/**
		 * @param courseType the courseType to set
		 */
		public void setCourseType(String courseType) {
			this.courseType = courseType;
		}
		/**
		 * @param courseNum the courseNum to set
		 */
		public void setCourseNum(String courseNum) {
			this.courseNum = courseNum;
		}
		/**
		 * @param semesterId the semesterId to set
		 */
		public void setSemesterId(String semesterId) {
			this.semesterId = semesterId;
		}
		/**
		 * @param semesterName the semesterName to set
		 */
		public void setSemesterName(String semesterName) {
			this.semesterName = semesterName;
		}
		/**
		 * @param teacherId the teacherId to set
		 */
		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}
		/**
		 * @param teacherName the teacherName to set
		 */
		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}
		/**
		 * @param classroomId the classroomId to set
		 */
		public void setClassroomId(String classroomId) {
			this.classroomId = classroomId;
		}
		/**
		 * @param classroomName the classroomName to set
		 */
		public void setClassroomName(String classroomName) {
			this.classroomName = classroomName;
		}
		/**
		 * @param classroomLongitude the classroomLongitude to set
		 */
		public void setClassroomLongitude(String classroomLongitude) {
			this.classroomLongitude = classroomLongitude;
		}
		/**
		 * @param classroomLatitude the classroomLatitude to set
		 */
		public void setClassroomLatitude(String classroomLatitude) {
			this.classroomLatitude = classroomLatitude;
		}
		/**
		 * @param teachBuildId the teachBuildId to set
		 */
		public void setTeachBuildId(String teachBuildId) {
			this.teachBuildId = teachBuildId;
		}
		/**
		 * @param teachBuildName the teachBuildName to set
		 */
		public void setTeachBuildName(String teachBuildName) {
			this.teachBuildName = teachBuildName;
		}
		/**
		 * @param teachTime the teachTime to set
		 */
		public void setTeachTime(String teachTime) {
			this.teachTime = teachTime;
		}
		/**
		 * @param signStatus the signStatus to set
		 */
		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}
		/**
		 * @param evaluateStatus the evaluateStatus to set
		 */
		public void setEvaluateStatus(String evaluateStatus) {
			this.evaluateStatus = evaluateStatus;
		}
		/**
		 * @param evaluateScore the evaluateScore to set
		 */
		public void setEvaluateScore(String evaluateScore) {
			this.evaluateScore = evaluateScore;
		}
		/**
		 * @param classBeginTime the classBeginTime to set
		 */
		public void setClassBeginTime(String classBeginTime) {
			this.classBeginTime = classBeginTime;
		}
		/**
		 * @param classEndTime the classEndTime to set
		 */
		public void setClassEndTime(String classEndTime) {
			this.classEndTime = classEndTime;
		}
		/**
		 * @param colorValue the colorValue to set
		 */
		public void setColorValue(String colorValue) {
			this.colorValue = colorValue;
		}
		
		/**
		 * Lists every field in declaration order; unset fields print as null.
		 */
		@Override
		public String toString() {
			return "SchedData [id=" + id + ", courseId=" + courseId + ", courseName=" + courseName + ", courseType="
					+ courseType + ", courseNum=" + courseNum + ", semesterId=" + semesterId + ", semesterName="
					+ semesterName + ", teacherId=" + teacherId + ", teacherName=" + teacherName + ", classroomId="
					+ classroomId + ", classroomName=" + classroomName + ", classroomLongitude=" + classroomLongitude
					+ ", classroomLatitude=" + classroomLatitude + ", teachBuildId=" + teachBuildId
					+ ", teachBuildName=" + teachBuildName + ", teachTime=" + teachTime + ", signStatus=" + signStatus
					+ ", evaluateStatus=" + evaluateStatus + ", evaluateScore=" + evaluateScore + ", classBeginTime="
					+ classBeginTime + ", classEndTime=" + classEndTime + ", colorValue=" + colorValue + "]";
		}
		
	}

}
