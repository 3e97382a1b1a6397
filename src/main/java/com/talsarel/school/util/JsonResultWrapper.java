/*
 * Keeps the raw response text and parses it into a JSONObject on the first getter call, then
 * caches it. Malformed text throws JSONException from whichever getter runs first and is parsed
 * again on the next call, since nothing is cached. getString throws for a missing key, while
 * getErrMsg returns null when ERRMSG is missing or JSON null.
 */
package com.talsarel.school.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读服务器返回的 JSON（STATUS、ERRMSG 及其它字段），内容在第一次读取时解析
 */
public class JsonResultWrapper {

	private final String content;
	private JSONObject json;

	public JsonResultWrapper(String content) {
		this.content = content;
	}

	private JSONObject json() throws JSONException {
		if (json == null) {
			json = new JSONObject(content);
		}
		return json;
	}

	public String getStatus() throws JSONException {
		return json().getString("STATUS");
	}

	/**
	 * 没有 ERRMSG 时为 null
	 */
	public String getErrMsg() throws JSONException {
		return json().isNull("ERRMSG") ? null : json().getString("ERRMSG");
	}

	public String getString(String key) throws JSONException {
		return json().getString(key);
	}
}
