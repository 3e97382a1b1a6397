/*
 * Static string helpers built on commons-lang StringUtils, which the class extends so the
 * inherited helpers can be called through it as well. They cover full-width and half-width
 * conversion, re-decoding as GBK, joining, sorting, splitting that keeps trailing empty fields,
 * and trimming. sortStringArray joins through concatElements, and concatElements and truncateComma
 * trim through trimEndChar.
 */
package com.talsarel.school.util;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;

public class StringHelper extends StringUtils {

	/***************************************************************************
	 * 全角转半角
	 * @param src 待转换字符串
	 * @return 半角字符串
	 **************************************************************************/
	public static String ToDBC(String src) {
		char chars[] = src.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int ci = chars[i];
			// 12288 is the ideographic space and becomes an ASCII space. Characters 65281 to 65374
			// move down by 65248 to 33 to 126; for example 65313, the full-width A, becomes 65. A
			// null src throws.
			if (ci == 12288) {
				chars[i] = 32;
			} else if (ci > 65280 && ci < 65375) {
				chars[i] = (char) (chars[i] - 65248);
			}
		}
		return new String(chars);
	}

	/***************************************************************************
	 * 半角转全角
	 * @param src 待转换字符串
	 * @return 全角字符串
	 **************************************************************************/
	public static String ToSBC(String src) {
		char chars[] = src.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int ci = chars[i];

			// The reverse mapping: the space becomes 12288, and every other character below 127
			// gains 65248, so 'A' (65) becomes 65313.
			if (ci == 32)
				chars[i] = 12288;
			else if (ci < 127)
				chars[i] += 65248;
		}
		return new String(chars);
	}

	/***************************************************************************
	 * 连接数组成员，默认以逗号“,”为间隔
	 * 
	 * @param array 数组
	 * @return 连接后的字符串
	 **************************************************************************/
	public static String concatElements(String[] array) {
		return StringHelper.concatElements(array, ",");
	}

	public static String convertGBKCode(String source) {
		String str = "";
		// Null or empty input gives "". If either charset is unsupported the exception is printed
		// and "" is returned. ISO-8859-1 gives back one byte per character, and those bytes are
		// then read as GBK.
		if ((source == null) || (source.length() == 0)) {
			return str;
		}

		try {
			byte[] tempBytes = source.getBytes("ISO-8859-1");
			str = new String(tempBytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	/***************************************************************************
	 * 字符串为空或为null时，使用默认值
	 * 
	 * @param str
	 *            字符串
	 * @param defaultValue
	 *            默认值
	 * @return 字符串或默认值
	 **************************************************************************/
	public static String defaultMark(String str, String defaultValue) {
		if (StringUtils.isEmpty(str)) {
			return defaultValue;
		} else {
			return str;
		}
	}

	/***************************************************************************
	 * 判断是否为中文
	 * 
	 * @param str
	 * @return 是中文则为true，反之为false
	 **************************************************************************/
	public static boolean isCN(String str) {
		try {
			// Any character that needs more than one UTF-8 byte makes this true, so mixed text
			// counts. "ab中" has 3 characters but 5 bytes, so it returns true.
			int utfLen = str.getBytes("UTF-8").length;
			int iosLen = str.length();
			if (utfLen == iosLen) { // UTF-8编码下中文字符占多个字节，字节数与字符数不同

				return false;
			} else {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断字符串是否包含在数组中，如果不存在返回false
	 * 
	 * @param toFound
	 * @param values
	 * @return
	 */
	public static boolean isContained(String toFound, String[] values) {
		if (null == toFound)
			return false;
		if (null == values || values.length == 0)
			return false;

		// Compares with equals, so null elements in values are simply skipped.
		for (String value : values) {
			if (toFound.equals(value))
				return true;
		}
		return false;
	}

	/**
	 * 判断是否为空字符串(连空格也为空)
	 * 
	 * @param s
	 *            字符串
	 * @return boolean
	 */
	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only strings count as empty.
		return null == s || "".equals(s.trim());
	}

	/***************************************************************************
	 * 替换字符串
	 * 
	 * @param str
	 * @param target
	 * @param replacement
	 * @return
	 **************************************************************************/
	public static String replace(String str, String target, String replacement) {
		String[] targets = null;

		// Each part of target is a regular expression used with replaceAll, and '|' splits target
		// into parts applied one after another. replace("a-b c", "-| ", "") gives "ab c" and then
		// "abc".
		if (target.contains("|"))
			targets = target.split("\\|");
		else
			targets = new String[] { target };

		for (int i = 0; i < targets.length; i++) {
			str = str.replaceAll(targets[i], replacement);
		}

		return str.trim();
	}

	public static String replaceByCondition(String target, String oldC, String newC) {
		// Only a string that equals oldC exactly is replaced, so ("x", "x", "y") gives "y" while
		// ("xx", "x", "y") is returned unchanged.
		if (target.equals(oldC)) {
			target = target.replace(oldC, newC);
		}

		return target;
	}

	/**
	 * 替换不正确信息
	 * 
	 * @param tree
	 * @return
	 */
	public static String replaceNull(String tree) {
		// Only the literal text "null" is cleared; a real null is returned unchanged.
		tree = "null".equals(tree) ? "" : tree;
		return tree;
	}

	/***************************************************************************
	 * 排序字符串数组
	 * 
	 * @param array
	 **************************************************************************/
	public static String sortStringArray(String[] array) {
		// Sorts the caller's array in place, ignoring case, by swapping a smaller later element
		// into slot i. ["b", "A", "c"] becomes ["A", "b", "c"] and the result is "A,b,c". Empty
		// elements are dropped when joining.
		for (int i = 0; i < array.length; i++) {
			String x = array[i];

			for (int j = i + 1; j < array.length; j++) {
				if (x.compareToIgnoreCase(array[j]) > 0) {
					array[i] = array[j];
					array[j] = x;

					x = array[i];
				}
			}
		}

		return concatElements(array);
	}

	/**
	 * 按分隔符拆分，保留末尾的空字符串
	 * 
	 * @param content
	 * @param splitor
	 * @return
	 */
	public static String[] split(String content, String splitor) {
		String[] result;

		// splitor is a regular expression for String.split but literal text for endsWith and
		// substring. String.split drops trailing empty fields, and the branches below add them
		// back.
		if (content.endsWith(splitor)) {
			String[] temp = content.split(splitor);
			int length = content.length();
			// Only reached when content and splitor are both empty; the result is one empty
			// string.
			if (length == 0) {
				result = new String[content.length() + 1];
				for (int i = 0; i < result.length; i++)
					result[i] = "";
			} else if (content.endsWith(splitor + splitor)) {
				// Takes the text after the last non-empty token (or the whole content plus one
				// separator when every field is empty); its length divided by the separator length
				// is the number of trailing fields, which sizes the result.
				String str = temp.length == 0 ? splitor + content : content.substring(content.lastIndexOf(temp[temp.length - 1]) + temp[temp.length - 1].length());
				// Example: "a,b,," split on "," gives temp ["a", "b"], str ",,", so the size is 2
				// + 2 = 4 and the result is ["a", "b", "", ""].
				result = new String[temp.length + str.length() / splitor.length()];

				for (int i = 0; i < result.length; i++) {
					if (i < temp.length) {
						result[i] = temp[i];
					} else {
						result[i] = "";
					}
				}
			} else {
				// A single trailing separator adds one empty field: "a,b," becomes ["a", "b", ""].
				result = new String[temp.length + 1];
				for (int i = 0; i < temp.length; i++)
					result[i] = temp[i];

				result[temp.length] = "";
			}
		} else {
			result = content.split(splitor);
		}

		return result;
	}

	public static String substring(String source, String start, String end) {
		String result = source;
		int len = source.length();
		int first = 0;
		int last = len;

		// The result keeps the start marker and ends before the end marker: ("k=v;", "=", ";")
		// gives "=v". If a marker is not found, indexOf returns -1 and substring throws.
		if (StringUtils.isNotEmpty(start)) {
			first = source.indexOf(start);
		}

		if (StringUtils.isNotEmpty(end)) {
			last = source.indexOf(end);
		}

		result = source.substring(first, last);

		return result;
	}

	/**
	 * 用于去除byte转string后的\t制表符
	 * @param d
	 * @return
	 */
	public static String trim(String d){
		// Tabs anywhere in the string are removed, not only at the ends, and then the usual trim
		// runs.
		if(d.contains("\t"))
			d = d.replaceAll("\t", "");
		return d.trim();
	}

	/***************************************************************************
	 * 去掉末尾字符
	 * 
	 * @param str
	 *            字符串
	 * @param c
	 *            字符
	 * @return String 去尾后的字符串
	 */
	public static String trimEndChar(String str, String c) {
		if (StringUtils.isEmpty(str)) {
			return str;
		}

		// Removes one trailing occurrence only, so ("a,,", ",") gives "a,".
		if (str.endsWith(c) && (str.lastIndexOf(c) != -1)) {
			str = str.substring(0, str.lastIndexOf(c));
		}

		return str;
	}

	/***************************************************************************
	 * 去尾逗号
	 * 
	 * @param str
	 *            字符串
	 * @return String 去尾逗号之后的字符串
	 */
	public static String truncateComma(String str) {
		return trimEndChar(str, ",");
	}

	/***************************************************************************
	 * 连接数组成员，以delim为间隔
	 * 
	 * @param array
	 *            数组
	 * @param delim
	 *            间隔符
	 * @return String 连接后的字符串
	 */
	public static String concatElements(String[] array, String delim) {
		String temp = "";
		// Null and empty elements are skipped, and a delimiter follows each kept one until the
		// last is trimmed: ["a", "", "b"] gives "a,b," and then "a,b". A null array throws.
		for (String str : array) {
			if (StringUtils.isNotEmpty(str))
				temp += str + delim;
		}

		return trimEndChar(temp, delim);
	}
	
	
}
