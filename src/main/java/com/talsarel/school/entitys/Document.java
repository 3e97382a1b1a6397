/*
 * Public String fields describing one file: its owner, names, thumbnail, type, creation time, and
 * an ifOpen flag.
 */
package com.talsarel.school.entitys;

public class Document {
	public String ID;
	public String userID;
	public String userName;
	public String originFileName;
	public String eFileName;
	public String thumbJpg;
	public String fileType;
	public String createTime;
	public String endFileName;
	public String ifOpen;
}
