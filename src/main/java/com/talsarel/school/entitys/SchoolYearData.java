/*
 * School year with code, name and yearStatus, all strings.
 */
package com.talsarel.school.entitys;

/**
 * 学年：yearStatus "1" 为当前学年
 */
public class SchoolYearData {
	private String code;
	private String name;
	/**
	 * A string, so it is compared to "1" with equals, not as a number.
	 */
	private String yearStatus;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getYearStatus() {
		return yearStatus;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setYearStatus(String yearStatus) {
		this.yearStatus = yearStatus;
	}
}
