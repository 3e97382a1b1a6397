/*
 * A JSON response whose extractBody returns true for any body without reading it, so nothing is
 * extracted.
 */
package com.talsarel.school.h.account;

import com.alibaba.fastjson.JSONObject;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class SimpleJsonResponse extends BaseJSONRsponse {

	@Override
	protected boolean extractBody(JSONObject object) {
		return true;
	}

}
