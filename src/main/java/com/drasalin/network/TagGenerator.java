/*
 * Makes each request tag from a random UUID with its dashes removed.
 */
package com.drasalin.network;

import java.util.HashMap;
import java.util.UUID;

/**
 * 请求的标记生成器
 *
 */
public class TagGenerator {

	public static String genTag(String url, HashMap<String, String> params) {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

}
