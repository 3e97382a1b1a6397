/*
 * Posts Runnables onto the main thread's queue through one shared Handler, and the private
 * constructor stops instances being made.
 */
package com.talsarel.school.modules.base.util;

import android.os.Handler;
import android.os.Looper;

/**
* @类描述： 往UI线程队列添加事件:
*/
public class UiThreadPoster{

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Post添加到主线程事件队列里面
	 * 
	 * @param runnable
	 */
	public static void getHandlerPostUI(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private UiThreadPoster() {
	}
	
}
