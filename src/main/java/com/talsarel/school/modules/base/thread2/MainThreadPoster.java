/*
 * Static helper that queues a Runnable on the main thread through a single Handler bound to the
 * main Looper.
 */
package com.talsarel.school.modules.base.thread2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
	
	private MainThreadPoster(){};

	private static Handler mainHandler = new Handler(Looper.getMainLooper());
		
	public static void getHandlerPostUI(Runnable runnable) {
		mainHandler.post(runnable);
	}

}
