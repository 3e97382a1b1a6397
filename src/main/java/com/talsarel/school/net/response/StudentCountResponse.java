/*
 * Reads a total as a string and a student count as an int from the top of the reply.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSONObject;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class StudentCountResponse extends BaseJSONRsponse {
	public String total;
	public int studentNum;

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			total = contentJS.getString("total");
			// getInteger returns null for a missing key, and unboxing that null throws; the catch
			// prints it and studentNum stays 0.
			studentNum = contentJS.getInteger("stuNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
