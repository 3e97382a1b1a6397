/*
 * Polls monitor.getNetSpeed for this app's uid on a background Timer and posts each result to the
 * handler as a NET_SPEED_MSG message. The two setters only affect the next startSpeedTimer call,
 * and stopSpeedTimer ends polling so that a later start can begin again.
 */
package com.talsarel.school.util.traffic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时读取下载速度，以消息 NET_SPEED_MSG（obj 为速度文字，如 "256 kb/s"）发给 handler
 */
public class NetSpeedTimer {

	public static final int NET_SPEED_MSG = 101010;

	private final NetSpeedMonitor monitor;
	private final Handler handler;
	private final int uid;
	private long delayTime;
	private long periodTime = 1000;
	private Timer timer;

	public NetSpeedTimer(Context context, NetSpeedMonitor monitor, Handler handler) {
		this.monitor = monitor;
		this.handler = handler;
		// Read once here and passed to the monitor on every tick.
		this.uid = context.getApplicationInfo().uid;
	}

	public NetSpeedTimer setDelayTime(long delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public NetSpeedTimer setPeriodTime(long periodTime) {
		this.periodTime = periodTime;
		return this;
	}

	/**
	 * 已在计时时不重复开始
	 */
	public synchronized void startSpeedTimer() {
		if (timer != null) {
			return;
		}
		// A daemon thread doesn't keep the JVM from exiting, and a cancelled Timer can't be
		// scheduled again, so each start makes a new one.
		timer = new Timer("NetSpeedTimer", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(NET_SPEED_MSG, monitor.getNetSpeed(uid));
				handler.sendMessage(msg);
			}
		}, delayTime, periodTime);
	}

	public synchronized void stopSpeedTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
