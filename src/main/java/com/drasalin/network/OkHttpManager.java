/*
 * Builds and enqueues OkHttp requests on one shared client with 60-second connect, read and write
 * timeouts and a LoggingInterceptor. get, post2 and postJson each tag the request with its url,
 * enqueue it with the given Callback, and record the Call in calls under that url, where cancel
 * later looks it up. cancelAll instead cancels through the client's Dispatcher, reaching calls
 * whatever their url. createSslSocketFactory builds a TLS socket factory whose trust comes only
 * from the supplied certificates.
 */
package com.drasalin.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

final class OkHttpManager {

	private static final int READ_TIMEOUT_SECONDS = 60;
	private static final int WRITE_TIMEOUT_SECONDS = 60;
	private static final int CONNECT_TIMEOUT_SECONDS = 60;

	private static final OkHttpManager INSTANCE = new OkHttpManager();
	private static OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.addInterceptor(new LoggingInterceptor()) // 添加全局拦截器
					.build();

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final Object LOCK = new Object();

	/**
	 * Keyed by url, so a second request to the same url replaces the first Call here and cancel
	 * reaches only the newer one.
	 */
	private HashMap<String, Call> calls = new HashMap<String, Call>();

	static OkHttpManager getInstance() {
		return INSTANCE;
	}

	void get(String url, Callback callback, Headers params) {
		Request request = buildGetRequest(url, params);
		Call call = client.newCall(request);
		call.enqueue(callback);
		calls.put(url, call);
	}

	void post2(String url, HashMap<String, String> params, Callback callback, Headers headers) {
		RequestBody requestBody = toRequestBody(params);
		Request request = buildPostRequest(url, requestBody, headers);
		Call call = client.newCall(request);
		call.enqueue(callback);
		calls.put(url, call);
	}

	void postJson(String url, HashMap<String, String> params, String json, Callback callback, Headers header) {
		// The JSON string is sent as the raw body with the application/json media type.
		RequestBody requestBody = FormBody.create(JSON_MEDIA_TYPE, json);
		Request request = buildPostRequest(url, requestBody, header);
		Call call = client.newCall(request);
		call.enqueue(callback);
		calls.put(url, call);
	}

	void cancel(String url) {
		Call call = calls.get(url);
		// Acts only on a stored call that is not yet cancelled; otherwise the map
		// entry stays.
		if (call != null && !call.isCanceled()) {
			call.cancel();
			calls.remove(url);
		}
	}

	private Request buildGetRequest(String url, Headers headers) {
		Request.Builder builder = new Request.Builder();
		// The request tag is the url itself.
		builder.url(url).tag(url);
		if (headers != null) {
			// Request.Builder.headers replaces any headers already on the builder with this whole
			// set.
			builder.headers(headers);
		}
		return builder.build();
	}

	private Request buildPostRequest(String url, RequestBody body, Headers headers) {
		Request.Builder builder = new Request.Builder();
		builder.url(url).post(body).tag(url);
		if (headers != null) {
			builder.headers(headers);
		}
		return builder.build();
	}

	private RequestBody toRequestBody(HashMap<String, String> params) {
		RequestBody requestBody;
		if (params == null) {
			// Null params still give an empty form body, since OkHttp requires a body for POST.
			requestBody = new FormBody.Builder().build();
		} else {
			Set<Map.Entry<String, String>> entrySet = params.entrySet();
			FormBody.Builder builder = new FormBody.Builder();
			for (Map.Entry<String, String> entry : entrySet) {
				builder.add(entry.getKey(), entry.getValue());
			}
			requestBody = builder.build();
		}
		return requestBody;
	}
	
	void cancelAll() {
		Dispatcher dispatcher = client.dispatcher();
		// LOCK is used only here, so it orders concurrent cancelAll calls but not request
		// creation.
		synchronized (LOCK) {
			// Cancels queued calls and then running ones; each cancelled call reports a failure to
			// its Callback.
			for (Call call : dispatcher.queuedCalls()) {
				call.cancel();
			}

			for (Call call : dispatcher.runningCalls()) {
				call.cancel();
			}
		}
	}
	
	// 用给定的证书创建SSLSocketFactory
	private static SSLSocketFactory createSslSocketFactory(InputStream... certificates) {
		SSLSocketFactory ssfFactory = null;
		try {
			CertificateFactory certfyFactory = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty keystore that will hold only the supplied
            // certificates.
            keyStore.load(null);
			{
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are positions, so the first certificate is 0, the second 1, and so
                    // on.
                    keyStore.setCertificateEntry(Integer.toString(index++), certfyFactory.generateCertificate(certificate));

                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
			}

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing from this keystore makes the trust managers accept only chains that end
            // in these certificates.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssfFactory;
	}

}
