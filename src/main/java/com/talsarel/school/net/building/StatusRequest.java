/*
 * Queries the device control authority address without adding parameters of its own, and reads the
 * reply's top-level status fields into a StatusInfoResponse.
 */
package com.talsarel.school.net.building;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StatusRequest extends BaseHttpRequest {
	public StatusRequest() {
		setMethod(2);
		setAbsoluteURI(ApiConfig.deviceControlAuthorityUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
}
