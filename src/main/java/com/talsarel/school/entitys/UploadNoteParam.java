/*
 * Carries note upload fields as public members; voiceTime is an int that defaults to 0.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class UploadNoteParam implements Serializable {

	public String file;
	public String id;
	public int voiceTime;
	public String content;
	public String picIds;

	public String courseId;
	public String courseSchedId;
}
