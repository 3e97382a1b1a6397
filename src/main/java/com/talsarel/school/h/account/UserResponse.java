/*
 * Parses the result field of the JSON body into a User.
 */
package com.talsarel.school.h.account;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talsarel.school.entitys.User;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class UserResponse extends BaseJSONRsponse {

	public User	user;

	@Override
	protected boolean extractBody(JSONObject object) {
		try {
			// A JSONException here is printed and turned into a false return, so user stays unset
			// and the caller sees extraction fail.
			this.user = object.getObject("result", User.class);

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
