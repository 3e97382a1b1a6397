/*
 * Passes each request through the OkHttp chain unchanged and returns its response, reading the
 * clock before and after proceed. logRequest formats header names and values into a shared static
 * StringBuilder and writes the url plus that text to the Android log.
 */
package com.drasalin.network;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class LoggingInterceptor implements Interceptor {
	private static final StringBuilder logBuilder = new StringBuilder(128);

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		long t1 = System.nanoTime();
		Response response = chain.proceed(request);
		long t2 = System.nanoTime();

		return response;
	}

	private void logRequest(String url, Headers rawHeaders) {
		HashMap<String, String> headers = null;
		if (rawHeaders != null) {
			headers = new HashMap<String, String>();
			for (String name : rawHeaders.names()) {
				headers.put(name, rawHeaders.get(name));
			}
		}

		// Clears the shared builder; StringBuilder.delete clamps an end index past the length.
		logBuilder.delete(0, logBuilder.length() + 1);
		if (headers != null) {
			int i = 0;
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// The first pair gets ? and later ones &, so headers A:1 and B:2 give ?A=1&B=2, in
				// HashMap order.
				if (i++ == 0) {
					logBuilder.append("?");
				} else {
					logBuilder.append("&");
				}
				logBuilder.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}

		if (rawHeaders != null && rawHeaders.size() != 0) {
			logBuilder.append("\n").append(rawHeaders);
		}
		Log.i("Request", url + logBuilder);
	}
}
