/*
 * Asks for the latest blackboard picture of a timetable entry and reads the reply as a status
 * response. The constructor stores three values and fixes the method code, auto-request flag and
 * URI. getPostParams later turns the stored values into form fields.
 */
package com.talsarel.school.request;

import java.util.ArrayList;
import java.util.List;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BlackboardRecordRequest extends BaseHttpRequest {

	private String timeTableId;
	private String blackboardNo;
	private String timeTemp;
	
	public BlackboardRecordRequest(String timeTableId, String blackboardNo, String timeTemp) {
		this.timeTableId = timeTableId;
		this.blackboardNo = blackboardNo;
		this.timeTemp = timeTemp;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.blackboardLatestPicUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // The key is spelled timeTableId with a capital T, unlike the timetableId key in
        // BlackDataRequest, so the two spellings must not be merged blindly.
        paramList.add(new BasicNameValuePair("timeTableId", timeTableId));
        paramList.add(new BasicNameValuePair("blackboardNo", blackboardNo));
        paramList.add(new BasicNameValuePair("timeTemp", timeTemp));
		return paramList;
	}

}
