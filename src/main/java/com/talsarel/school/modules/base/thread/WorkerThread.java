/*
 * Runs posted Runnables one at a time on a single background HandlerThread, which starts in the
 * constructor and runs until quit() stops its Looper.
 */
package com.talsarel.school.modules.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * @类名称：WorkerThread
 * @类描述：创建一个工作线程，使用HandlerThread构建Handler
 */

public class WorkerThread {

	// 创建一个线程
	private HandlerThread handlerThread = null;
	// Handler
	private Handler handler = null;

	/**
	 * 构造方法
	 */
	public WorkerThread() {
		// 初始化变量
		handlerThread = new HandlerThread("handler_thread");
		// 开始进行线程
		handlerThread.start();
		// getLooper() waits until the started thread has its Looper, so the handler is bound to
		// that thread.
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * 提交任务
	 * 
	 * @param runnable
	 */
	public void postThread(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * 结束线程
	 */
	public void quit() {
		// Tasks still queued are dropped, and later posts are not run.
		handlerThread.quit();
	}
	
}
