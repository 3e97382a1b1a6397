/*
 * Runs posted runnables one at a time, in order, on a single background HandlerThread started in
 * the constructor; quit stops its looper and drops work not yet run.
 */
package com.talsarel.school.modules.base.worker;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadHandler {
	
	private HandlerThread thread  = null;
	private Handler handler = null;
	
	public ThreadHandler(){
		thread = new HandlerThread("handler_thread");
		
		thread.start();
		
		handler = new Handler(thread.getLooper());
	}
	
	public void postThread(Runnable runnable){
		handler.post(runnable);
	}
	
	public void quit(){
		thread.quit();
	}
}
