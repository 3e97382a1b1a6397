/*
 * Plain public-field record of a release's details; mustUpdate is an int that defaults to 0.
 */
package com.talsarel.school.entitys;

public class AppUpdateInfo {
	public String version;
	public String versionDesc;
	public String pubDate;
	public String productName;
	public String url;
	public String desc;
	public int mustUpdate;
	public String updateContent;

}
