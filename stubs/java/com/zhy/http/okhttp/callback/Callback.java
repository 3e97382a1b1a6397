package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the callback of okhttputils (com.zhy:okhttputils 2.6.x, not served by the registry).
 * parseNetworkResponse runs on okhttp's thread; onBefore runs on the caller's thread and
 * onError, onResponse and onAfter on the main thread.
 */
public abstract class Callback<T> {

	public void onBefore(Request request, int id) {
	}

	public void onAfter(int id) {
	}

	/** A response that fails this check is handed to onError instead of being parsed. */
	public boolean validateReponse(Response response, int id) {
		return response.isSuccessful();
	}

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
