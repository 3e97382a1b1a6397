/*
 * Wraps a reply whose payload sits under "result". That object is converted to the class given at
 * construction, and a fixed set of top-level flags, such as STATUS and playerType, is copied into
 * public fields.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class ObjectResponse<T> extends BaseJSONRsponse {
	public T data;
	public String playerType;
	public String bigDataIp;// 地址
	public String downloadType;
	public String videoDownType;
	public String calendarType;
	public String status;
	public String inviteFlag;
	public String tencentMeeting;
	private Class<T> clazz;

	public ObjectResponse(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			TypeUtils.compatibleWithJavaBean = true;
			status = contentJS.getString("STATUS");
			downloadType = contentJS.getString("downloadType");
			videoDownType = contentJS.getString("videoDownType");
			calendarType = contentJS.getString("calendarType");
			playerType = contentJS.getString("playerType");
			bigDataIp = contentJS.getString("bigDataIp");
			inviteFlag = contentJS.getString("inviteFlag");
			tencentMeeting = contentJS.getString("tencentMeeting");
			// Read last, so a conversion failure here still leaves the flags above filled in. A
			// missing "result" gives null data, and true is returned in both cases.
			data = contentJS.getObject("result", clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
