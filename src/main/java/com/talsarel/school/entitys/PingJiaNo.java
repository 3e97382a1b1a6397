/*
 * Holds one evaluation record's activity, template, name, timing and school-flag fields as strings
 * with plain accessors. These are the same fields PingJiaContent has, but without any class,
 * course or teacher data. Unlike PingJiaContent, this class is not Serializable, so it cannot be
 * put into an Intent or Bundle as a Serializable extra.
 */
package com.talsarel.school.entitys;

public class PingJiaNo {
	private String templet_id;
	private String activityId;
	private String is_school;
	private String templet_content;
	private String evaluating_name;
	private String status_time;
	private String eYear;
	private String eMD;
	private String eDetailId;

	public String getActivityId() {
		return activityId;
	}

	public String getEvaluating_name() {
		return evaluating_name;
	}

	public String getIs_school() {
		return is_school;
	}

	public String getStatus_time() {
		return status_time;
	}

	public String getTemplet_content() {
		return templet_content;
	}

	public String getTemplet_id() {
		return templet_id;
	}

	public String geteDetailId() {
		return eDetailId;
	}

	public String geteMD() {
		return eMD;
	}

	public String geteYear() {
		return eYear;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setEvaluating_name(String evaluating_name) {
		this.evaluating_name = evaluating_name;
	}

	public void setIs_school(String is_school) {
		this.is_school = is_school;
	}

	public void setStatus_time(String status_time) {
		this.status_time = status_time;
	}

	public void setTemplet_content(String templet_content) {
		this.templet_content = templet_content;
	}

	public void setTemplet_id(String templet_id) {
		this.templet_id = templet_id;
	}

	public void seteDetailId(String eDetailId) {
		this.eDetailId = eDetailId;
	}

	public void seteMD(String eMD) {
		this.eMD = eMD;
	}

	public void seteYear(String eYear) {
		this.eYear = eYear;
	}

	@Override
	public String toString() {
		// Lists every field except eMD, so two records that differ only in eMD print the same. For
		// example, activityId "7" produces text starting "PingJiaContent [activityId=7,
		// evaluating_name=". Null fields print as "null".
		return "PingJiaContent [activityId=" + activityId + ", "
				+ "evaluating_name=" + evaluating_name + ", eYear=" + eYear
				+ ", templet_content=" + templet_content + ", templet_id="
				+ templet_id + ", eDetailId=" + eDetailId + ", status_time="
				+ status_time + ", is_school=" + is_school + "]";
	}

}
