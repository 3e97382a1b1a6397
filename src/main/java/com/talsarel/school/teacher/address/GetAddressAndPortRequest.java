/*
 * Builds a request with no parameters to ApiConfig.addressAndPortUrl; the framework parses its
 * reply into a ServerConfig2 through the ObjectResponse that createResponse returns.
 */
package com.talsarel.school.teacher.address;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ServerConfig2;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取教师设备(开锁/中控)的地址和端口，回复是一个 ServerConfig2。
 */
public class GetAddressAndPortRequest extends BaseHttpRequest {

	public GetAddressAndPortRequest() {
		setMethod(1);
		setAbsoluteURI(ApiConfig.addressAndPortUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Returns a new response object on each call, typed to ServerConfig2.
		return new ObjectResponse<ServerConfig2>(ServerConfig2.class);
	}
}
