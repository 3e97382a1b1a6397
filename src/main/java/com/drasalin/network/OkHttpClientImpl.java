/*
 * Implements HttpClient on top of OkHttpManager. Each request makes a RequestCallback with a fresh
 * random tag, stores it in pendingCalls under the ResultCallback's hashCode, calls the listener's
 * onRequestStart on the caller's thread, then enqueues the call. OkHttp reports to RequestCallback
 * on its own threads, and RequestCallback posts the outcome to the Handler. There the
 * ResultCallback runs, then onRequestFinish, and the listener is dropped. cancelAll walks the
 * listener map to deliver RESULT_CANCELED to unfinished requests before cancelling every OkHttp
 * call.
 */
package com.drasalin.network;

import android.os.Handler;
import android.util.SparseArray;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

class OkHttpClientImpl extends HttpClient {

    /**
     * Holds one listener per ResultCallback; adding again for the same callback replaces the
     * earlier listener.
     */
    private final HashMap<ResultCallback, NetworkListener> listeners = new HashMap<ResultCallback, NetworkListener>(8);
    private final SparseArray<RequestCallback> pendingCalls = new SparseArray<RequestCallback>(8); // 以ResultCallback的hashCode保存对应的请求回调
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, which is
     * the first caller of getInstance, and every result runs there.
     */
    private final Handler handler = new Handler();

    @Override
    public void addOnNetworkListener(ResultCallback callback, NetworkListener listener) {
        listeners.put(callback, listener);
    }

    @Override
    public void removeOnNetworkListener(ResultCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void asyncGet(String url, ResultCallback callback) {
        asyncGet(url, callback, null);
    }

    @Override
    public void asyncGet(String url, ResultCallback callback, HashMap<String, String> headers) {
        if (url.contains(" ")) {
            // replaceAll treats the space as a regex matching one literal space, so the url text
            // 'a b' becomes 'a+b'.
            url = url.replaceAll(" ", "+");
        }
        RequestCallback requestCallback = new RequestCallback(TagGenerator.genTag(url, null), callback);
        // A later request with the same callback overwrites this entry, and distinct callbacks
        // with equal hash codes share one slot.
        pendingCalls.put(callback.hashCode(), requestCallback);

        notifyRequestStart(requestCallback.tag, callback);
        OkHttpManager.getInstance().get(url, requestCallback, toHeaders(headers));
    }

    @Override
    public void asyncPost(String url, HashMap<String, String> params, ResultCallback callback) {
        asyncPost(url, params, callback, null);
    }

    @Override
    public void asyncPost(String url, HashMap<String, String> params, ResultCallback callback, HashMap<String, String> headers) {
        RequestCallback requestCallback = new RequestCallback(TagGenerator.genTag(url, params), callback);
        pendingCalls.put(callback.hashCode(), requestCallback);

        notifyRequestStart(requestCallback.tag, callback);
        OkHttpManager.getInstance().post2(url, params, requestCallback, toHeaders(headers));
    }

    @Override
    public void asyncPostJson(String url, HashMap<String, String> params, String jsonBody, ResultCallback callback, HashMap<String, String> headers) {
        RequestCallback requestCallback = new RequestCallback(TagGenerator.genTag(url, params), callback);
        pendingCalls.put(callback.hashCode(), requestCallback);

        notifyRequestStart(requestCallback.tag, callback);
        OkHttpManager.getInstance().postJson(url, params, jsonBody, requestCallback, toHeaders(headers));
    }

    private Headers toHeaders(HashMap<String, String> params) {
        Headers headers = null;
        // Null or empty maps give null, and the request builders then leave the headers untouched.
        if (params != null && !params.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            headers = builder.build();
        }
        return headers;
    }

    @Override
    @Deprecated
    public void cancel(String url) {
        OkHttpManager.getInstance().cancel(url);
    }

    private void postResult(final String tag, final ResultCallback callback, final String response, final HttpResult result) {
        // Results reach the callback on the Handler thread no sooner than 500 ms after OkHttp
        // reports, and onRequestFinish, if a listener remains, follows the callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.callback(response, result);
                notifyRequestFinish(tag, callback);
            }
        }, 500);
    }

    private void notifyRequestStart(String tag, ResultCallback callback) {
        NetworkListener listener = listeners.get(callback);
        if (listener != null) {
            listener.onRequestStart(tag);
        }
    }

    private void notifyRequestFinish(String tag, ResultCallback callback) {
        NetworkListener listener = listeners.get(callback);
        if (listener != null) {
            listener.onRequestFinish(tag);
            // Dropping the listener makes onRequestFinish fire once; a later request with the same
            // callback starts without a listener unless one is added again.
            removeOnNetworkListener(callback);
        }
    }

    private HttpResult createErrorResult(IOException e) {
        HttpResult result;
        // Connectivity is checked first, so any failure while offline becomes ERROR_NO_NETWORK
        // whatever the exception type.
        if (!NetworkUtils.netWorkAvailable(getInstance().app)) {
            result = new HttpResult(ERROR_NO_NETWORK, "");
        } else if (e instanceof SocketTimeoutException) {
            result = new HttpResult(ERROR_TIMEOUT, "");
        } else if (e instanceof SocketException) {
            result = new HttpResult(ERROR_SOCKET, "");
        } else if (e instanceof UnknownHostException) {
            result = new HttpResult(ERROR_UNKNOWN_HOST, e.getMessage());
        } else if ("Canceled".equals(e.getMessage())) {
            // An IOException whose message is exactly Canceled maps to RESULT_CANCELED.
            result = new HttpResult(RESULT_CANCELED, "");
        } else {
            // Remaining failures are written by FileLogger under a folder derived from the package
            // name and reported as ERROR_EXCEPTION with the exception message.
            String packageName = getInstance().app.getPackageName();
            FileLogger.getInstance().logThrowable(packageName, e);
            result = new HttpResult(ERROR_EXCEPTION, e.getMessage());
        }
        return result;
    }

    /**
     * Visits only callbacks that have a registered listener and an unfinished request. Each gets onRequestFinish at once and
     * a RESULT_CANCELED result 500 ms later.
     */
    @Override
    public void cancelAll() {

        Iterator<Map.Entry<ResultCallback, NetworkListener>> it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ResultCallback, NetworkListener> entry = it.next();
            ResultCallback key = entry.getKey();

            RequestCallback requestCallback = pendingCalls.get(key.hashCode());
            if (requestCallback == null || requestCallback.finished || requestCallback.canceled) continue;
            entry.getValue().onRequestFinish(requestCallback.tag);
            // Setting canceled makes a later onFailure for this call return without posting a
            // second result.
            requestCallback.canceled = true;
            postResult(requestCallback.tag, requestCallback.callback, null, new HttpResult(RESULT_CANCELED, ""));
            // Removing through the iterator avoids ConcurrentModificationException, and with the
            // listener gone, the delayed postResult does not call onRequestFinish again.
            it.remove();
        }
        // Then cancels every queued and running OkHttp call, including those skipped above.
        OkHttpManager.getInstance().cancelAll();
    }

    /**
     * Bridges one OkHttp call to one ResultCallback; the volatile flags are written on OkHttp
     * threads and read by cancelAll on the caller's thread.
     */
    private class RequestCallback implements Callback {

        private volatile boolean canceled;
        private volatile boolean finished;
        private String tag;
        private ResultCallback callback;

        private RequestCallback(String tag, ResultCallback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (canceled) return;
            finished = true;
            HttpResult result = createErrorResult(e);
            postResult(tag, callback, null, result);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            finished = true;
            int code = response.code();
            ResponseBody body = response.body();
            String result;
            try {
                // body.string reads the whole body into memory; a missing body yields a null
                // response string.
                result = body != null ? body.string() : null;
            } catch (IOException e) {
                response.close();
                // A read failure closes the response and is classified like a failed call.
                onFailure(call, e);
                return;
            }
            response.close();
            // Any received status, such as 404 or 500, arrives here as the HttpResult code with an
            // empty message, not through onFailure.
            postResult(tag, callback, result, new HttpResult(code, ""));
        }
    }
}
