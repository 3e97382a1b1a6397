/*
 * A flat record for one question statistic. It holds an id, two date strings, a name, paired ls_
 * and xt_ counters with count and bfb values, a zsdId and zsdName pair, separate xt and ls
 * question record ids, and a question type. Every value is a String with a plain getter and
 * setter, so no counter is derived from another.
 */
package com.talsarel.school.teacher.entitys;

public class QuestionRecordStat {

	private String id;
	/**
	 * createDate and qrCreateDate are separate strings; nothing keeps them in step or parses
	 * either.
	 */
	private String createDate;
	private String qrCreateDate;
	private String name;
	/**
	 * The ls_ group names its totals ls_count and ls_bfb, while the xt_ group uses xt_is_count and
	 * xt_is_bfb. Accessors follow each field exactly, so the getters are getLs_count but
	 * getXt_is_count.
	 */
	private String ls_is_yes;
	private String ls_is_no;
	private String ls_count;
	/**
	 * bfb values are not computed from yes, no or count. For example, with ls_is_yes "3" and
	 * ls_count "4" set, ls_bfb keeps whatever was last set.
	 */
	private String ls_bfb;
	private String xt_is_yes;
	private String xt_is_no;
	private String xt_is_count;
	private String xt_is_bfb;

	private String zsdId;
	private String zsdName;
	/**
	 * The two record ids are stored separately, so the xt and ls sides can point to different
	 * records.
	 */
	private String xtQuestionRecordId;
	private String lsQuestionRecordId;
	private String questionType; // 题型

	public String getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getLsQuestionRecordId() {
		return lsQuestionRecordId;
	}

	public String getLs_bfb() {
		return ls_bfb;
	}

	public String getLs_count() {
		return ls_count;
	}

	public String getLs_is_no() {
		return ls_is_no;
	}

	public String getLs_is_yes() {
		return ls_is_yes;
	}

	public String getName() {
		return name;
	}

	public String getQrCreateDate() {
		return qrCreateDate;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getXtQuestionRecordId() {
		return xtQuestionRecordId;
	}

	public String getXt_is_bfb() {
		return xt_is_bfb;
	}

	public String getXt_is_count() {
		return xt_is_count;
	}

	public String getXt_is_no() {
		return xt_is_no;
	}

	public String getXt_is_yes() {
		return xt_is_yes;
	}

	public String getZsdId() {
		return zsdId;
	}

	public String getZsdName() {
		return zsdName;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLsQuestionRecordId(String lsQuestionRecordId) {
		this.lsQuestionRecordId = lsQuestionRecordId;
	}

	public void setLs_bfb(String ls_bfb) {
		this.ls_bfb = ls_bfb;
	}

	public void setLs_count(String ls_count) {
		this.ls_count = ls_count;
	}

	public void setLs_is_no(String ls_is_no) {
		this.ls_is_no = ls_is_no;
	}

	public void setLs_is_yes(String ls_is_yes) {
		this.ls_is_yes = ls_is_yes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQrCreateDate(String qrCreateDate) {
		this.qrCreateDate = qrCreateDate;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public void setXtQuestionRecordId(String xtQuestionRecordId) {
		this.xtQuestionRecordId = xtQuestionRecordId;
	}

	public void setXt_is_bfb(String xt_is_bfb) {
		this.xt_is_bfb = xt_is_bfb;
	}

	public void setXt_is_count(String xt_is_count) {
		this.xt_is_count = xt_is_count;
	}

	public void setXt_is_no(String xt_is_no) {
		this.xt_is_no = xt_is_no;
	}

	public void setXt_is_yes(String xt_is_yes) {
		this.xt_is_yes = xt_is_yes;
	}

	public void setZsdId(String zsdId) {
		this.zsdId = zsdId;
	}

	public void setZsdName(String zsdName) {
		this.zsdName = zsdName;
	}
}
