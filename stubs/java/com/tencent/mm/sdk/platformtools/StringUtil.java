package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for WeChat's old SDK (libammsdk) StringUtil, as FilePathGenerator uses it.
 */
public final class StringUtil {

	public static boolean isNullOrNil(String s) {
		return s == null || s.length() == 0;
	}

	public static String nullAsNil(String s) {
		return s == null ? "" : s;
	}
}
