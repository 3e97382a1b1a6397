/*
 * Maps the entire reply object, not a nested "result", onto the class given at construction.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class ParsedResponse<T> extends BaseJSONRsponse {
	public T data;
	private Class<T> clazz;

	public ParsedResponse(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			// The object is serialized to text and parsed again into clazz; on failure data stays
			// null but true is still returned.
			data = JSON.parseObject(JSON.toJSONString(contentJS), clazz);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}
}
