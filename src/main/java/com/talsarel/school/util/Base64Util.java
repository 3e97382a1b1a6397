/*
 * Static helper that turns bytes into a single-line Base64 string through android.util.Base64.
 */
package com.talsarel.school.util;

import android.util.Base64;

public class Base64Util {

	/**
	 * Base64，不换行
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
