/*
 * Accepts every reply body without reading any field from it.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSONObject;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class EmptyResponse extends BaseJSONRsponse {

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		return true;
	}
}
