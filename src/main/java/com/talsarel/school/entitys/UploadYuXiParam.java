/*
 * Carries YuXi upload fields as public members: a java.io.File for the voice recording and strings
 * for the rest, including the ID lists and jxrl_id.
 */
package com.talsarel.school.entitys;

import java.io.File;
import java.io.Serializable;

public class UploadYuXiParam implements Serializable {

	public String id;
	public String voiceTime;
	public String content;
	public String picIds;
	public String videoIds;
	public String videoThumbIds;
	public String documentIds;
	public File voicefile;
	public String courseId;
	public String courseSchedId;
	public String jxrl_id;
	public String type;
	public String fz;
	
	
}
