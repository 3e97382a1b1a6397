/*
 * Builds okhttp requests from three fluent builders and runs them on one shared OkHttpClient. Each
 * call goes onBefore, then parse on okhttp's thread, then onResponse and onAfter, or onError and
 * onAfter, in one task posted to the main thread. The response is closed right after parsing, so
 * parseNetworkResponse must read the whole body.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by the registry): the get(),
 * post() and postString() builders the app calls, handed on to okhttp. Every request has id 0.
 */
public class OkHttpUtils {

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	public static class GetBuilder {
		private String url;

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).get().build());
		}
	}

	/** Form post: the params are sent url-encoded. */
	public static class PostFormBuilder {
		private String url;
		private final FormBody.Builder form = new FormBody.Builder();

		public PostFormBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostFormBuilder addParams(String key, String value) {
			form.add(key, value);
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
		}
	}

	/** Posts the content string as the body, with the given media type. */
	public static class PostStringBuilder {
		private String url;
		private MediaType mediaType;
		private String content;

		public PostStringBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostStringBuilder mediaType(MediaType mediaType) {
			this.mediaType = mediaType;
			return this;
		}

		public PostStringBuilder content(String content) {
			this.content = content;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		/**
		 * A null callback throws here, unlike okhttputils, which falls back to a default callback.
		 */
		public <T> void execute(final Callback<T> callback) {
			callback.onBefore(request, 0);
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					sendError(call, e, callback);
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						if (!callback.validateReponse(response, 0)) {
							sendError(call, new IOException("request failed, response's code is: " + response.code()), callback);
							return;
						}
						final T result = callback.parseNetworkResponse(response, 0);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(result, 0);
								callback.onAfter(0);
							}
						});
					} catch (Exception e) {
						sendError(call, e, callback);
					} finally {
						response.close();
					}
				}
			});
		}

		private static <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(call, e, 0);
					callback.onAfter(0);
				}
			});
		}
	}
}
