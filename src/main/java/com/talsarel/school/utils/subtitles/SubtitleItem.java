package com.talsarel.school.utils.subtitles;

/**
 * 
 * 字幕条数据结构
 * 
 */
public class SubtitleItem {

	/**
	 * 字幕开始时间
	 */
	public int startTime;
	/**
	 * 字幕结束时间
	 */
	public int endTime;
	
	/**
	 * 字幕语言
	 */
	 public int language;
	
	/**
	 * 字幕信息
	 */
	public String text;
	
	
}
