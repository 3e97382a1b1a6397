/*
 * Joins the first candidate "w" of each "ws" entry into one string. On any JSON error it returns
 * what was joined so far, which is "" for malformed input.
 */
package com.talsarel.school.modules.init;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析：结果JSON的"ws"数组中每个词取第一个候选("cw"[0]的"w")，依次拼成文本。
 */
public class IatResultParser {

	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
