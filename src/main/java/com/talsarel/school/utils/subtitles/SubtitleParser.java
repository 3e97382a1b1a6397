/*
 * Parses an SRT file line by line into SubtitleItems, with start and end times in milliseconds and
 * their text, and keeps the result in a static list that getSubtitles returns. A time line opens
 * an entry, the non-blank lines after it form its text, and a blank line closes it.
 */
package com.talsarel.school.utils.subtitles;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 .srt 字幕文件：序号行、"00:00:01,000 --> 00:00:04,000" 时间行、若干文字行、空行
 */
public class SubtitleParser {

	private static final Pattern TIME_LINE = Pattern.compile(
			"(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

	/**
	 * Each readFile replaces this list rather than clearing it, so a list got earlier keeps its
	 * entries.
	 */
	private static ArrayList<SubtitleItem> subtitles = new ArrayList<SubtitleItem>();

	/**
	 * 读取并解析字幕文件，结果由 getSubtitles 取得；文件读不了时为空列表
	 */
	public static void readFile(String path) {
		ArrayList<SubtitleItem> items = new ArrayList<SubtitleItem>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			SubtitleItem item = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Removes byte-order marks so they neither spoil the match nor end up in the text.
				line = line.replace("\uFEFF", "").trim();
				Matcher m = TIME_LINE.matcher(line);
				if (m.find()) {
					item = new SubtitleItem();
					item.startTime = millis(m, 1);
					item.endTime = millis(m, 5);
					item.text = "";
					items.add(item);
				} else if (line.length() == 0) {
					// Index lines are skipped because item is null after the blank line; without
					// that blank line, the next index would join the previous entry's text.
					item = null;
				} else if (item != null) {
					item.text = item.text.length() == 0 ? line : item.text + "\n" + line;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		subtitles = items;
	}

	/**
	 * Example: 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456.
	 */
	private static int millis(Matcher m, int group) {
		return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
				+ Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
	}

	public static ArrayList<SubtitleItem> getSubtitles() {
		return subtitles;
	}
}
