/*
 * Carries work upload fields as public members; the voice recording travels as a java.io.File in
 * voicefile, while every other value, including score and voiceTime, is a string.
 */
package com.talsarel.school.entitys;

import java.io.File;
import java.io.Serializable;

public class UploadWorkParam implements Serializable {

	public String workId;
	public String userId;
	public String evaluateId;
	public String score;
	public String id;
	public String voiceTime;
	public String content;
	public String picIds;
	public String videoIds;
	public String videoThumbIds;
	public File voicefile;
	public String courseId;
	public String courseSchedId;
	public String documentIds;
	public String isTeacher;
}
