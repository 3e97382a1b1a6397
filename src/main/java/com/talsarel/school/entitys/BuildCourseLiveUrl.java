/*
 * Holds three address strings, stu_ip, tea_ip and vga_ip, that are stored and returned unchanged;
 * the class is Serializable and all three are null until their setters run.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class BuildCourseLiveUrl implements Serializable {
	private String stu_ip;
	private String tea_ip;
	private String vga_ip;

	public String getStu_ip() {
		return stu_ip;
	}

	public String getTea_ip() {
		return tea_ip;
	}

	public String getVga_ip() {
		return vga_ip;
	}

	public void setStu_ip(String stu_ip) {
		this.stu_ip = stu_ip;
	}

	public void setTea_ip(String tea_ip) {
		this.tea_ip = tea_ip;
	}

	public void setVga_ip(String vga_ip) {
		this.vga_ip = vga_ip;
	}

}
