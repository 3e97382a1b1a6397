/*
 * Sends a user's profile with method code 1 by appending id, nickName, height and weight to the
 * user-info URL as query parameters, with the age argument under the key step; the reply is
 * handled by an EmptyResponse.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PedometerUserInfoRequest extends BaseHttpRequest {

	public PedometerUserInfoRequest(String userID, String nickName,
			String height, String weight, String age, String extra) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.setUserInfoUrl + "?id=" + userID
				+ "&nickName=" + nickName + "&height=" + height + "&weight="
				+ weight + "&step=" + age);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}
}
