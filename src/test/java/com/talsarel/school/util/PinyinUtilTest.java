/*
 * A plain JUnit test of PinyinUtil's conversions, initials and comparator, using a word map that
 * gives 重 the reading chong in chosen words.
 */
package com.talsarel.school.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The school list is indexed and searched by pinyin. */
public class PinyinUtilTest {

	@Test
	public void schoolsSortUnderTheirLetters() {
		Map<String, List<String>> words = new HashMap<String, List<String>>();
		// 重 reads chong only in the listed words, so 重庆 gives chong and 重点 gives zhong.
		words.put("chong", Arrays.asList("重庆", "重复"));

		assertEquals("chongqingdaxue", PinyinUtil.hanzitoPinyinNew("重庆大学", words));
		assertEquals("zhongdian", PinyinUtil.hanzitoPinyinNew("重点", words));
		assertEquals("BJDX", PinyinUtil.getHeaderWords("北京大学"));
		assertEquals("zhang san", PinyinUtil.hanziToPinyin("张三", " "));

		List<String> items = Arrays.asList("清华大学", "重庆大学", "北京大学", "Q", "C", "B", "安徽大学", "A");
		// Single letters sort before the names filed under them, and names go by pinyin, so 重庆
		// comes under C.
		Collections.sort(items, new PinyinUtil().new PinyinComparator(words));
		assertEquals(Arrays.asList("A", "安徽大学", "B", "北京大学", "C", "重庆大学", "Q", "清华大学"), items);
	}
}
