/*
 * Repeating timer built on a Handler. startTimer sends the timer message at once, and each time
 * that message arrives the next one is queued interval ms later before the callback runs.
 * stopTimer removes the pending message.
 */
package com.talsarel.school.modules.base.location.callback;

import android.os.Handler;
import android.os.Message;

/**
 * 定位
 * Timer
 */

public class LocationTimer extends Handler {
	
	private final int timerCode;
	private final int interval;
	private final TimerCallback callback;
	
	/**
	 * No Looper is passed, so the timer runs on the creating thread's Looper.
	 */
	public LocationTimer(int timerCode, int interval, TimerCallback callback) {
		this.interval = interval;
		this.callback = callback;
		this.timerCode = timerCode;
	}
	
	/**
	 * Timer Callback
	 * 
	 */
	public interface TimerCallback {
		
		public void timerCallBack();

	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == timerCode) {
			// Rescheduling comes before the callback, so the callback may call stopTimer() to
			// remove the message that was just queued and end the loop.
			sendMessageDelayed(obtainMessage(timerCode), interval);
			if (callback != null) {
				callback.timerCallBack();
			}
		}
	}
	
	/**
	 * Calling this twice queues two chains that each reschedule themselves, so the callback runs
	 * twice per interval until stopTimer.
	 */
	public void startTimer() {
		sendMessage(obtainMessage(timerCode));
	}
	
	public void stopTimer() {
		removeMessages(timerCode);
	}

	
}
