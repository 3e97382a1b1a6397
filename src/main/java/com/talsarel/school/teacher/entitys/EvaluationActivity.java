/*
 * Carries one evaluation activity as a mutable bean of fourteen String fields, with one getter and
 * one setter per field and no logic between them. The setters store whatever is passed, including
 * null, and nothing ties related fields together, such as the begin and end dates or the filled
 * and total counts.
 */
package com.talsarel.school.teacher.entitys;

public class EvaluationActivity {
	private String activity_id;//  活动ID
	private String evaluating_name;// 活动名称
	private String evaluating_begin;// 开始日期
	private String evaluating_end;// 结束日期
	private String category_id;//  问卷ID
	private String  category_name;//类别名称
	private String  time_status;
	private String  input_time;//  发布日期
	private String  is_school;
	/**
	 * fillNo and allNo are text, not numbers, so any ratio needs both parsed first; for example
	 * fillNo "12" and allNo "40" give 12 / 40 = 0.3 only after conversion, and an allNo of "0"
	 * must be guarded before dividing.
	 */
	private String  fillNo;//     已填写人数
	private String  allNo;//      总人数
	private String eYear;
	private String eMD;
	private String templet_content; //问卷信息
	
	public String getActivity_id() {
		return activity_id;
	}
	public String getAllNo() {
		return allNo;
	}
	public String getCategory_id() {
		return category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public String getEvaluating_begin() {
		return evaluating_begin;
	}
	public String getEvaluating_end() {
		return evaluating_end;
	}
	public String getEvaluating_name() {
		return evaluating_name;
	}
	public String getFillNo() {
		return fillNo;
	}
	public String getInput_time() {
		return input_time;
	}
	public String getIs_school() {
		return is_school;
	}
	
	public String getTemplet_content() {
		return templet_content;
	}
	public String getTime_status() {
		return time_status;
	}
	/**
	 * The accessors for eYear and eMD keep the lowercase letter after get and set, so callers must
	 * use the exact names geteMD, geteYear, seteMD and seteYear rather than a capitalized form.
	 */
	public String geteMD() {
		return eMD;
	}
	public String geteYear() {
		return eYear;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public void setAllNo(String allNo) {
		this.allNo = allNo;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public void setEvaluating_begin(String evaluating_begin) {
		this.evaluating_begin = evaluating_begin;
	}
	public void setEvaluating_end(String evaluating_end) {
		this.evaluating_end = evaluating_end;
	}
	public void setEvaluating_name(String evaluating_name) {
		this.evaluating_name = evaluating_name;
	}
	public void setFillNo(String fillNo) {
		this.fillNo = fillNo;
	}
	public void setInput_time(String input_time) {
		this.input_time = input_time;
	}
	public void setIs_school(String is_school) {
		this.is_school = is_school;
	}
	public void setTemplet_content(String templet_content) {
		this.templet_content = templet_content;
	}
	public void setTime_status(String time_status) {
		this.time_status = time_status;
	}
	public void seteMD(String eMD) {
		this.eMD = eMD;
	}
	public void seteYear(String eYear) {
		this.eYear = eYear;
	}
}
