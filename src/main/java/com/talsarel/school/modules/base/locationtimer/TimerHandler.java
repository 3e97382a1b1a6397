/*
 * Runs a callback repeatedly on this Handler's thread: startTimer queues a timerWhat message at
 * once, and each delivery queues the next one intervalMillis later before calling the callback.
 */
package com.talsarel.school.modules.base.locationtimer;

import android.os.Handler;
import android.os.Message;

public class TimerHandler extends Handler{

	private final int intervalMillis ;//间隔时间
	private final TimerCallback callback;
	private final int timerWhat;

	public TimerHandler(int timerWhat , int intervalMillis , TimerCallback callback){
		this.intervalMillis = intervalMillis;
		this.callback = callback;
		this.timerWhat = timerWhat;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == timerWhat){
			// 发消息延时，实现循环
			sendMessageDelayed(obtainMessage(timerWhat) , intervalMillis);
			if (callback != null){
				callback.timerCallBack();
			}
		}
	}

	/**开始定时任务*/
	public void startTimer(){
		sendMessage(obtainMessage(timerWhat));
	}

	/**停止定时任务*/
	public void stopTimer(){
		removeMessages(timerWhat);
	}

	public interface TimerCallback{
		public void timerCallBack();
	}
}
