/*
 * Reads a single string field from the top level of the reply into value, using the key given at
 * construction.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class FieldResponse extends BaseJSONRsponse {
	private String key;
	public String value;

	public FieldResponse(String key) {
		this.key = key;
	}

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			TypeUtils.compatibleWithJavaBean = true;
			value = contentJS.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing key leaves value null, and true is still returned.
		return true;
	}
}
