/*
 * Holds one chapter record plus a two-level tree below it: the twos list holds Two objects, and
 * each Two holds a list of Three objects, both carrying only a public name. Apart from getContent,
 * every getter returns the stored value unchanged.
 */
package com.talsarel.school.entitys;

import java.util.List;

public class ChapterData {
	private String content;

	private String courseStatus;
	private String course_id;
	private String fz_id;
	private String id;
	private String jcNum;
	private String statusNum;
	private String teacher_id;

	public String getContent() {
		// Turns a null content into an empty string, so callers can use the result without a null
		// check; the other fields give no such guarantee.
		return content==null?"":content;
	}

	public String getCourseStatus() {
		return courseStatus;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getFz_id() {
		return fz_id;
	}

	public String getId() {
		return id;
	}

	public String getJcNum() {
		return jcNum;
	}

	public String getStatusNum() {
		return statusNum;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public List<Two> getTwos() {
		return twos;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setFz_id(String fz_id) {
		this.fz_id = fz_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJcNum(String jcNum) {
		this.jcNum = jcNum;
	}

	public void setStatusNum(String statusNum) {
		this.statusNum = statusNum;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTwos(List<Two> twos) {
		this.twos = twos;
	}

	private List<Two> twos;

	public static class Two {
		public String name;

		public List<Three> getThree() {
			return three;
		}

		public void setThree(List<Three> three) {
			this.three = three;
		}

		/**
		 * Public, and also reached through getThree and setThree, so both paths read and write the
		 * same list.
		 */
		public List<Three> three;
	}

	public static class Three {
		public String name;
	}
}
