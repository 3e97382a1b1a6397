package com.talsarel.school.utils.subtitles;

import java.util.ArrayList;

/**
 * Package-private subtitle player contract: callers load SubtitleItem data with setData, then
 * drive it with start, pause, stop and seekTo. Language and background playback are set
 * separately.
 */
interface SubtitlePlayer {

	/**
	 * 设置是否开始
	 * 
	 * @param isStart
	 */
	public void setStart(boolean isStart);
	
	/**
	 * 设置中文字幕
	 * @param chinese
	 */
	public void setItemSubtitleChina(String chinese);
	
	/**
	 * 设置是否暂停
	 * 
	 * @param isPause
	 */
	public void setPause(boolean isPause);

	/**
	 * 设置停止
	 * 
	 * @param isStop
	 */
	public void setStop(boolean isStop);
	
	/**
	 * 设置字幕语言
	 * 
	 * @param language
	 */
	public void setLanguage(int language);
	
	/**
	 * 设置是否后台播放音频
	 * 
	 */
	public void setPlayOnBackground(boolean isPlayOnBackground);

	/**
	 * 设置字幕信息
	 * 
	 * @param subtitleItems
	 */
	public void setData(ArrayList<SubtitleItem> subtitleItems);

	/**
	 * 滚动到制定的时间点
	 * 
	 * @param positionOfTime
	 */
	public void seekTo(int positionOfTime);
}
