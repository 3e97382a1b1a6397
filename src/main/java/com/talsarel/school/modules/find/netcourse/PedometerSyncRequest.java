/*
 * Uploads one day's device readings for a user. The constructor stores nine string values and sets
 * method code 2, and getPostParams turns them into form pairs. The reply is handled by the
 * EmptyResponse that createResponse returns.
 */
package com.talsarel.school.modules.find.netcourse;

import android.util.Log;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 步数同步接口
 */
public class PedometerSyncRequest extends BaseHttpRequest {
	private String id;
	private String machineUuid;
	private String dateStr;
	private String daySteps;
	private String dayCalorie;
	private String dayDistance;
	private String daySleep;
	private String completeTargetRate;
	private String dayStepPlan;

	public PedometerSyncRequest(String id, String machineUuid, String dateStr,
			String daySteps, String dayCalorie, String dayDistance,
			String daySleep, String completeTargetRate, String dayStepPlan) {
		this.id = id;
		this.machineUuid = machineUuid;
		this.dateStr = dateStr;
		this.daySteps = daySteps;
		this.dayCalorie = dayCalorie;
		this.dayDistance = dayDistance;
		this.daySleep = daySleep;
		this.completeTargetRate = completeTargetRate;
		this.dayStepPlan = dayStepPlan;
		// Auto-request and the connection timeout are not set here, unlike the course requests, so
		// they stay as the base class has them.
		setMethod(2);
		setAbsoluteURI(ApiConfig.syncMachineDataUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("machineUuid", machineUuid));
		params.add(new BasicNameValuePair("dateStr", dateStr));
		// The field daySteps goes out under the singular key dayStep; renaming either side changes
		// what the server receives.
		params.add(new BasicNameValuePair("dayStep", daySteps));
		params.add(new BasicNameValuePair("dayStepPlan", dayStepPlan));
		params.add(new BasicNameValuePair("dayCalorie", dayCalorie));
		params.add(new BasicNameValuePair("dayDistance", dayDistance));
		params.add(new BasicNameValuePair("daySleep", daySleep));
		params.add(new BasicNameValuePair("completeTargetRate",completeTargetRate));
		// Logs the whole pair list at error level under the tag SyncMachine each time the
		// parameters are built.
		Log.e("SyncMachine",params.toString());
		return params;
	}
}
