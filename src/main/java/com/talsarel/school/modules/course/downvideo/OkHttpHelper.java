/*
 * Wraps one OkHttpClient with 60-second connect, write and read timeouts, and sends asynchronous
 * GET requests for downloads. getInstance lazily builds a shared instance, but the constructor is
 * public too, so other instances each get their own client. Results arrive in the caller's
 * Callback on OkHttp's background threads, not on the main thread.
 */
package com.talsarel.school.modules.course.downvideo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {
    
    private static final long CONNECT_TIMEOUT = 60;
    private static final long WRITE_TIMEOUT = 60;
    private static final long READ_TIMEOUT = 60;
    
    private OkHttpClient client;
    
    private static volatile OkHttpHelper instance;
    
    public OkHttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }
    
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 异步请求
     */
    private void enqueue2(Request request, Callback callback) throws IOException {
        // enqueue returns at once; failures and responses go to the callback, so the IOException
        // in the signature is not thrown by this call.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 同步请求
     */
    private Response execute2(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Both bounds are inclusive in HTTP ranges, e.g. readStart 0 and readEnd 1023 request
     * "bytes=0-1023", which is the first 1024 bytes. Header names are case-insensitive, so "RANGE"
     * works.
     */
    public void downloadFileByRange(String downloadUrl, long readStart, long readEnd, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .header("RANGE", "bytes=" + readStart + "-" + readEnd)    //断点续传要用到的，指示下载的区间
                .url(downloadUrl)
                .build();

        enqueue2(request, callback);
    }

    /**
     * This is a full GET with no Range header, so the callback gets the whole response and must
     * read the length from it and close the body.
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        enqueue2(request, callback);
    }
}
