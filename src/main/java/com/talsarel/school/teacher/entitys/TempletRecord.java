/*
 * Holds one template record as four strings: id, content, an is_school value and input time.
 */
package com.talsarel.school.teacher.entitys;

public class TempletRecord {
	/**
	 * Accessor names use underscores and id, while the fields are camelCase and recordId.
	 * Bean-based lookups therefore see id, input_time, is_school and templet_content.
	 */
	public String getId() {
		return this.recordId;
	}

	public String getInput_time() {
		return this.inputTime;
	}

	public String getIs_school() {
		return this.isSchool;
	}

	public String getTemplet_content() {
		return this.templetContent;
	}

	public void setId(String recordId) {
		this.recordId = recordId;
	}

	public void setInput_time(String inputTime) {
		this.inputTime = inputTime;
	}

	public void setIs_school(String isSchool) {
		this.isSchool = isSchool;
	}

	public void setTemplet_content(String templetContent) {
		this.templetContent = templetContent;
	}

	private String templetContent;
	private String isSchool;
	private String inputTime;
	private String recordId;
}
