/*
 * Holds one shared OkHttp client with 60-second connect, write and read timeouts and enqueues GET
 * requests on it. One request carries no headers, and the caller reads its response for the
 * content length; the other asks for a byte range. Callbacks run on OkHttp dispatcher threads, so
 * callers must pass results to their own thread.
 */
package com.talsarel.school.modules.course.downvideo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {
	/**
	 * 连接超时时长
	 */
	private static final long CONNECT_TIMEOUT = 60;
	/**
	 * 写入超时时长
	 */
	private static final long WRITE_TIMEOUT = 60;
	/**
	 * 读数据超时时长
	 */
	private static final long READ_TIMEOUT = 60;

	private OkHttpClient client;

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile HttpDownloader instance;

	public HttpDownloader() {
		client = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).build();
	}

	/**
	 * 下载指定范围的文件内容。
	 * 
	 * @param url   下载的URL
	 * @param startPoint  文件写入的开始地址
	 * @param endPoint  文件写入的结束地址
	 * @param callback  执行回调接口，非UI线程
	 * @throws IOException
	 */
	public void downloadFileByRange(String url, long startPoint, long endPoint, Callback callback) throws IOException {
		// 设置下载的范围
		Request request = new Request.Builder().header("RANGE", "bytes=" + startPoint + "-" + endPoint).url(url).build();
		// The Range end is inclusive, so bytes=0-999 asks for 1000 bytes; HTTP header names are
		// case-insensitive.
		enqueue2(request, callback);
	}

	/**
	 * 获取资源的大小
	 * 
	 * @param url  需要获取资源大小的URL
	 * @param callback   执行回调接口
	 * @throws IOException
	 */
	public void getContentLength(String url, Callback callback) throws IOException {
		// This is a plain GET, so the server starts sending the full body; the caller closes it
		// after reading the length.
		Request request = new Request.Builder().url(url).build();
		enqueue2(request, callback);
	}

	/**
	 * 开通异步线程下载
	 * 
	 * @param request   联网请求对象
	 * @param responseCallback   回调方法
	 */
	private void enqueue2(Request request, Callback responseCallback) throws IOException {
		client.newCall(request).enqueue(responseCallback);
	}

	/**
	 * 同步发起网络请求
	 * 
	 * @param request
	 */
	@SuppressWarnings("unused")
	private Response execute2(Request request) throws IOException {
		// Blocks the calling thread, and the caller must close the returned response.
		return client.newCall(request).execute();
	}

	public static HttpDownloader getInstance() {
		if (instance == null) {
			synchronized (HttpDownloader.class) {
				if (instance == null) {
					instance = new HttpDownloader();
				}
			}
		}
		return instance;
	}

}
