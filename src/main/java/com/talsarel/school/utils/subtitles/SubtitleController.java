/*
 * Declares controls for a subtitle display: loading items, choosing a language, seeking, and
 * start, pause, stop and background-playback states.
 */
package com.talsarel.school.utils.subtitles;

import java.util.ArrayList;

interface SubtitleController {
	void seekTo(int time);
	void setLanguage(int languageId);
	void setItemSubtitleChina(String momIndex);
	void setData(ArrayList<SubtitleItem> items);
	void setStart(boolean isStart);
	void setPause(boolean isPause);
	void setStop(boolean isStop);
	void setPlayOnBackground(boolean isPlayOnBackground);
}
