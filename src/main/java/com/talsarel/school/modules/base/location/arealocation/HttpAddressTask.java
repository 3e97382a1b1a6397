/*
 * Supplies the transport for IAddressTask: it posts the request JSON as the body to
 * ApiConfig.locationFallbackUrl with a fresh client and returns the raw response for parseResponse
 * to read.
 */
package com.talsarel.school.modules.base.location.arealocation;

import android.content.Context;

import com.talsarel.school.net.ApiConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpAddressTask extends IAddressTask {

	public HttpAddressTask(Context context) {
		super(context);
	}

	@Override
	public HttpResponse execute(JSONObject jo) throws Exception {

		HttpClient httpClient = new DefaultHttpClient();
		// Twenty seconds each to connect and to wait for data.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20 * 1000);
		HttpPost httpPost = new HttpPost(ApiConfig.locationFallbackUrl);
		HttpEntity entity = new StringEntity(jo.toString());
		httpPost.setEntity(entity);
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				// Buffering copies the body into memory, so it stays readable after the finally
				// block shuts down the connection manager.
				response.setEntity(new BufferedHttpEntity(responseEntity));
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;

	}

}
