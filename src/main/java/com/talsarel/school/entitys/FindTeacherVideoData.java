/*
 * Carries one video resource record: famous course and source names and ids, a teacher name and
 * integer type, resource metadata such as size, extension, order and URL, a click count, a level
 * and a play URL. Every field is public and also has a getter and setter, so a caller can use
 * either path and both see the same value. The four int fields default to 0 when unset, while the
 * String fields default to null. Sizes and clicks stay as text.
 */
package com.talsarel.school.entitys;

public class FindTeacherVideoData {
	public String famousCourseName;
	public String famousCourseId;
	public String sourceName;
	public String sourceId;
	public String famousTeacherName;
	/**
	 * famousTeacherType is an int, so an unset value reads as 0 rather than null, and code cannot
	 * tell that apart from a real type of 0.
	 */
	public int famousTeacherType;
	/**
	 * id and res_ser_id are separate int identifiers, and uuid below is a third identifier held as
	 * a String.
	 */
	public int id;
	public int res_ser_id;
	public String xn_code;
	public String uuid;
	/**
	 * NAME is the only upper-case field, and its accessors are named getNAME and setNAME to match.
	 */
	public String NAME;
	public String content;
	/**
	 * res_size and rp_size are distinct text fields; nothing in this class parses or relates them.
	 */
	public String res_size;
	public String oper_name;
	public String create_date;
	public String res_ext_name;
	public String rp_size;
	/**
	 * res_order is an int that defaults to 0, so unset entries all tie when sorted by it.
	 */
	public int res_order;
	/**
	 * res_url, img_path and play_url are three independent strings; this class does not derive one
	 * from another.
	 */
	public String res_url;
	public String img_path;
	/**
	 * clicks is text, so sorting by it as strings puts "100" before "20"; parse it to a number
	 * before ranking.
	 */
	public String clicks;
	public String gk_person_name;
	public String gk_person_id;
	public String video_level;
	public String videolevelName;
	public String play_url;

	public String getClicks() {
		return clicks;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getFamousCourseId() {
		return famousCourseId;
	}

	public String getFamousCourseName() {
		return famousCourseName;
	}

	public String getFamousTeacherName() {
		return famousTeacherName;
	}

	public int getFamousTeacherType() {
		return famousTeacherType;
	}

	public String getGk_person_id() {
		return gk_person_id;
	}

	public String getGk_person_name() {
		return gk_person_name;
	}

	public int getId() {
		return id;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getNAME() {
		return NAME;
	}

	public String getOper_name() {
		return oper_name;
	}

	public String getPlay_url() {
		return play_url;
	}

	public String getRes_ext_name() {
		return res_ext_name;
	}

	public int getRes_order() {
		return res_order;
	}

	public int getRes_ser_id() {
		return res_ser_id;
	}

	public String getRes_size() {
		return res_size;
	}

	public String getRes_url() {
		return res_url;
	}

	public String getRp_size() {
		return rp_size;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVideo_level() {
		return video_level;
	}

	public String getVideolevelName() {
		return videolevelName;
	}

	public String getXn_code() {
		return xn_code;
	}

	public void setClicks(String clicks) {
		this.clicks = clicks;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public void setFamousCourseId(String famousCourseId) {
		this.famousCourseId = famousCourseId;
	}

	public void setFamousCourseName(String famousCourseName) {
		this.famousCourseName = famousCourseName;
	}

	public void setFamousTeacherName(String famousTeacherName) {
		this.famousTeacherName = famousTeacherName;
	}

	public void setFamousTeacherType(int famousTeacherType) {
		this.famousTeacherType = famousTeacherType;
	}

	public void setGk_person_id(String gk_person_id) {
		this.gk_person_id = gk_person_id;
	}

	public void setGk_person_name(String gk_person_name) {
		this.gk_person_name = gk_person_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setNAME(String name) {
		// The assignment works without this because the parameter is the lower-case name. If the
		// parameter were renamed NAME, it would shadow the field and the assignment would change
		// nothing.
		NAME = name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public void setRes_ext_name(String res_ext_name) {
		this.res_ext_name = res_ext_name;
	}

	public void setRes_order(int res_order) {
		this.res_order = res_order;
	}

	public void setRes_ser_id(int res_ser_id) {
		this.res_ser_id = res_ser_id;
	}

	public void setRes_size(String res_size) {
		this.res_size = res_size;
	}

	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}

	public void setRp_size(String rp_size) {
		this.rp_size = rp_size;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVideo_level(String video_level) {
		this.video_level = video_level;
	}

	public void setVideolevelName(String videolevelName) {
		this.videolevelName = videolevelName;
	}

	public void setXn_code(String xn_code) {
		this.xn_code = xn_code;
	}

}
