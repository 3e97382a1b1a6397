/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, using one shared FORMAT for
 * every call. readings lists each character's distinct readings. The hanzi methods join either the
 * first reading or a reading chosen from context for each character. getHeaderWords keeps
 * initials, and PinyinComparator sorts names by the context-aware form. Characters with no reading
 * are copied unchanged.
 */
package com.talsarel.school.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 汉字转拼音（小写、不带声调），非汉字原样保留
 */
public class PinyinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, for example 女 as nv.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 一个字的各个读音（去掉声调后不重复），不是汉字时为空
	 */
	private static List<String> readings(char c) {
		List<String> list = new ArrayList<String>();
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (all != null) {
				// Tones are stripped, so readings that differ only in tone arrive as duplicates;
				// the LinkedHashSet drops them while keeping pinyin4j's order, so the first
				// reading stays first.
				list.addAll(new LinkedHashSet<String>(Arrays.asList(all)));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String hanziToPinyin(String text) {
		return hanziToPinyin(text, "");
	}

	/**
	 * 每个字取第一个读音，字与字之间用 separator 隔开，如 ("张三", " ") -> "zhang san"
	 */
	public static String hanziToPinyin(String text, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			List<String> readings = readings(text.charAt(i));
			if (i > 0) {
				sb.append(separator);
			}
			// A non-Chinese character keeps its place and still gets separators, so ("A张", " ")
			// gives "A zhang".
			sb.append(readings.isEmpty() ? String.valueOf(text.charAt(i)) : readings.get(0));
		}
		return sb.toString();
	}

	/**
	 * 同 hanziToPinyin，多音字按 pinyinMap（读音 -> 这样读的词）在上下文里选读音，如 "重庆" 里的 "重" 读 chong
	 */
	public static String hanzitoPinyinNew(String text, Map<String, List<String>> pinyinMap) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			List<String> readings = readings(text.charAt(i));
			if (readings.isEmpty()) {
				sb.append(text.charAt(i));
			} else {
				sb.append(chooseReading(text, i, readings, pinyinMap));
			}
		}
		return sb.toString();
	}

	private static String chooseReading(String text, int index, List<String> readings,
			Map<String, List<String>> pinyinMap) {
		// Only characters with several readings and a non-null map are looked up; otherwise the
		// first reading is used.
		if (readings.size() > 1 && pinyinMap != null) {
			char c = text.charAt(index);
			for (String reading : readings) {
				List<String> words = pinyinMap.get(reading);
				if (words == null) {
					continue;
				}
				for (String word : words) {
					// Tries each position k of the character within the word, then checks that the
					// word appears in text starting k characters earlier. Readings are tried in
					// order, so the first one with a matching word wins. For example, with text
					// "abc" and index 1, the word "bc" matches at k=0 and the word "ab" matches at
					// k=1.
					for (int k = word.indexOf(c); k >= 0; k = word.indexOf(c, k + 1)) {
						if (index - k >= 0 && text.startsWith(word, index - k)) {
							return reading;
						}
					}
				}
			}
		}
		return readings.get(0);
	}

	/**
	 * 每个字拼音的首字母（大写），如 "北京大学" -> "BJDX"
	 */
	public static String getHeaderWords(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			List<String> readings = readings(text.charAt(i));
			// Characters without a reading are kept and then upper-cased as well, so "a班" gives
			// "AB".
			sb.append(readings.isEmpty() ? text.charAt(i) : readings.get(0).charAt(0));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 按 hanzitoPinyinNew 的拼音排序（不分大小写），索引字母排在以它开头的名字前面
	 */
	public class PinyinComparator implements Comparator<String> {
		private final Map<String, List<String>> pinyinMap;

		public PinyinComparator(Map<String, List<String>> pinyinMap) {
			this.pinyinMap = pinyinMap;
		}

		@Override
		public int compare(String lhs, String rhs) {
			return hanzitoPinyinNew(lhs, pinyinMap).compareToIgnoreCase(hanzitoPinyinNew(rhs, pinyinMap));
		}
	}
}
