/*
 * Declares the app-facing HTTP API: asynchronous GET and POST calls that report through
 * ResultCallback, optional per-callback start and finish listeners, and the code numbers placed in
 * HttpResult. getInstance lazily builds one OkHttpClientImpl under a class lock. init stores the
 * Application that the implementation reads back through getInstance when it classifies failures.
 */
package com.drasalin.network;

import android.app.Application;

import java.util.HashMap;

/**
 * OkHttp对外提供的接口类
 *
 */
public abstract class HttpClient {

    private static HttpClient instance;

    /**
     * Null until init is called; if init never runs, netWorkAvailable receives null, returns
     * false, and every failed request reports ERROR_NO_NETWORK.
     */
    public Application app;

    public void init(Application app) {
        this.app = app;
    }

    /**
     * 获取OkHttp请求实现类的单例
     *
     * @return OkHttp请求实现的单例{@link HttpClient}
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) instance = new OkHttpClientImpl();
            }
        }
        return instance;
    }

    /**
     * 网络请求结果码标准
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_START = 1;
    public static final int RESULT_RETRY = 2;

    public static final int RESULT_TIMEOUT_SHORT = 50;
    /**
     * OkHttpClientImpl delivers this for requests ended by cancelAll and for failures whose
     * message is exactly Canceled.
     */
    public static final int RESULT_CANCELED = 51;
    public static final int RESULT_PENDING = 99;

    /**
     * HTTP请求结果码标准
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_REDIRECT = 300;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int ERROR_UNKNOWN_CODE = 999;


    /**
     * 异常错误码标准
     */
    public static final int ERROR_GENERIC = 10000;
    /**
     * ERROR_TIMEOUT, ERROR_UNKNOWN_HOST, ERROR_SOCKET, ERROR_NO_NETWORK and ERROR_EXCEPTION are
     * the codes createErrorResult in OkHttpClientImpl picks from the failing IOException.
     */
    public static final int ERROR_TIMEOUT = 10001;
    public static final int ERROR_UNKNOWN_HOST = 10003;
    public static final int ERROR_RESERVED_A = 10004;
    public static final int ERROR_RESERVED_B = 10005;
    public static final int ERROR_SOCKET = 10006;
    public static final int ERROR_NO_NETWORK = 10007;
    public static final int ERROR_EXCEPTION = 10100;


    /**
     * 网络请求Response的回调接口
     */
    public interface ResultCallback {
        /**
         * response is the body text, or null on failure, on cancel or when no body was read;
         * result.code holds the HTTP status for a received response and one of the codes above
         * otherwise.
         */
        void callback(String response, HttpResult result);
    }


    /**
     * 网络状态监听回调接口
     */
    public interface NetworkListener {
        /**
         * 请求开始前的回调
         *
         * @param requestTag 请求的标记
         */
        void onRequestStart(Object requestTag);

        /**
         * 请求结束后的回调
         *
         * @param requestTag 请求的标记
         */
        void onRequestFinish(Object requestTag);
    }


    /**
     * 添加网络监听器
     *
     * @param callback 请求结果回调接口
     * @param listener 网络状态监听回调接口
     */
    public abstract void addOnNetworkListener(ResultCallback callback, NetworkListener listener);

    /**
     * 移除网络监听器
     *
     * @param callback 请求结果回调接口
     */
    public abstract void removeOnNetworkListener(ResultCallback callback);

    public abstract void asyncGet(String url, ResultCallback callback);

    public abstract void asyncGet(String url, ResultCallback callback, HashMap<String, String> headers);

    public abstract void asyncPost(String url, HashMap<String, String> params, ResultCallback callback);

    public abstract void asyncPost(String url, HashMap<String, String> params, ResultCallback callback, HashMap<String, String> headers);

    public abstract void asyncPostJson(String url, HashMap<String, String> params, String jsonBody, ResultCallback callback, HashMap<String, String> headers);

    public abstract void cancel(String url);

    public abstract void cancelAll();
}
