/*
 * Copies a flat set of top-level reply fields into public strings: status and error details, live
 * and sign states, device and control flags, tokens and a picture address. Nothing is nested and
 * no element conversion takes place.
 */
package com.talsarel.school.net.response;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import org.tbbj.framework.protocol.BaseJSONRsponse;

public class StatusInfoResponse extends BaseJSONRsponse {
	public String status;
	public String evalStatus;
	public String autoSignOpen;
	public String controlType;
	public String result;
	public String liveType;
	public String timestamp;
	public String haveDevice;
	public String stuLiveType;
	public String stuOnlineLiveType;
	public String stuLiveStatus;
	public String stuOnlineLiveStatus;
	public int barrageCount;
	public String signStatus;
	public String number;
	public String version;
	public String quickResponseId;
	public String encryptCId;
	public String errorMessage;
	public String errorCode;
	public String accessToken;
	public String userId;
	public String picUrl;

	@Override
	protected boolean extractBody(JSONObject contentJS) {
		try {
			TypeUtils.compatibleWithJavaBean = true;
			result = contentJS.getString("result");
			controlType = contentJS.getString("controlType");
			// Several keys differ from the field names: "STATUS", "isOpenStuAutoSign" for
			// autoSignOpen, "num" for number, "ERRMSG" and "errcode" for the error pair, and
			// "access_token" and "UserId".
			status = contentJS.getString("STATUS");
			evalStatus = contentJS.getString("evalStatus");
			liveType = contentJS.getString("liveType");
			autoSignOpen = contentJS.getString("isOpenStuAutoSign");
			timestamp = contentJS.getString("timestamp");
			haveDevice = contentJS.getString("haveDevice");
			stuLiveType = contentJS.getString("stuLiveType");
			stuOnlineLiveType = contentJS.getString("stuOnlineLiveType");
			stuLiveStatus = contentJS.getString("stuLiveStatus");
			stuOnlineLiveStatus = contentJS.getString("stuOnlineLiveStatus");
			// This is the only int field. getIntValue gives 0 when "barrageCount" is missing, so a
			// zero count cannot be told apart from an absent one.
			barrageCount = contentJS.getIntValue("barrageCount");
			quickResponseId = contentJS.getString("quickResponseId");
			signStatus = contentJS.getString("signStatus");
			encryptCId = contentJS.getString("encryptCId");
			number = contentJS.getString("num");
			version = contentJS.getString("version");
			errorMessage = contentJS.getString("ERRMSG");
			errorCode = contentJS.getString("errcode");
			accessToken = contentJS.getString("access_token");
			userId = contentJS.getString("UserId");
			picUrl = contentJS.getString("picUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An absent key just leaves its field null, so the method returns true even when keys are
		// missing.
		return true;
	}
}
