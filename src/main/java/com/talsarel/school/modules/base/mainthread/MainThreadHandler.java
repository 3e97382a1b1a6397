/*
 * Posts runnables to the main thread's message queue through one static Handler, so they run there
 * in the order posted.
 */
package com.talsarel.school.modules.base.mainthread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	private MainThreadHandler(){
		
	}
	
	public static void getHandlerPostUI(Runnable runnable){
		handler.post(runnable);
	}
}
