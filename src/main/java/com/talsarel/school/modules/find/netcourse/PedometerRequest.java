/*
 * Fetches a single Pedometer object for one user with method code 1. The id goes into the query
 * string appended to the sport-data URL instead of into form pairs.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.entitys.Pedometer;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PedometerRequest extends BaseHttpRequest {

	public PedometerRequest(String userID) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.latestSportDataUrl + "?id=" + userID);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<Pedometer>(Pedometer.class);
	}
}
