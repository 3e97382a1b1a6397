/*
 * Public fields with no accessors; unset selected reads false and time reads 0.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class LessonCourseIndex implements Serializable{
	public String lessonTime;
	public String lessonWhich;
	public String lessonweek;
	public boolean selected;
	public long time;
}
