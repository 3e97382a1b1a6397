/*
 * Runs posted Runnables one after another on a dedicated HandlerThread that the constructor
 * starts.
 */
package com.talsarel.school.modules.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 
 * 在后台线程中执行任务的handler。
 * 
 * 
 */

public class BackgroundHandler {

	private HandlerThread thread;

	public BackgroundHandler() {
		thread = new HandlerThread("handler_thread");
		thread.start();
		handler = new Handler(thread.getLooper());

	}

	private Handler handler;

	public void postThread(Runnable runable) {
		handler.post(runable);
	}

	/**
	 * 退出该线程
	 */
	public void quit() {
		// Quitting the looper discards tasks that are still queued, and later posts are not run.
		thread.quit();
	}
}
