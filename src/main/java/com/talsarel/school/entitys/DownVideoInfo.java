/*
 * Holds three download URL strings, stu_download_url_sd, tea_download_url_sd and
 * vga_download_url_sd, each with a getter and setter. Being Serializable, a whole instance can be
 * written and read back by Java serialization, and any URL left unset stays null.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class DownVideoInfo implements Serializable {
	private String stu_download_url_sd;

	private String tea_download_url_sd;

	private String vga_download_url_sd;

	public String getStu_download_url_sd() {
		return stu_download_url_sd;
	}

	public String getTea_download_url_sd() {
		return tea_download_url_sd;
	}

	public String getVga_download_url_sd() {
		return vga_download_url_sd;
	}

	public void setStu_download_url_sd(String stu_download_url_sd) {
		this.stu_download_url_sd = stu_download_url_sd;
	}

	public void setTea_download_url_sd(String tea_download_url_sd) {
		this.tea_download_url_sd = tea_download_url_sd;
	}

	public void setVga_download_url_sd(String vga_download_url_sd) {
		this.vga_download_url_sd = vga_download_url_sd;
	}

}
