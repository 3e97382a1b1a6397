/*
 * Runs screen mirroring as a sticky service. The first onStart with the shared link context
 * available takes a partial wake lock and registers a MirrorReceiver. It starts casting at once
 * when SystemUtil.initialized is set; otherwise a later start-mirror broadcast calls startMirror.
 * onDestroy undoes the setup in reverse: it unregisters the receiver, quits the cast thread and
 * releases the wake lock.
 */
package com.hpplay.mirr.mirr;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.root.Logger;
import app.root.SystemUtil;
import com.hpplay.link.HpplayLinkControl;

/**
 * Keeps a partial wake lock and a "startmirror" broadcast receiver while it runs, and starts the
 * ScreenCastThread held in castThread (SystemUtil.mirrorListener is the mirror-state listener).
 */
public class ScreenCastService extends Service {
	protected static final String TAG = "ScreenCastService";
	protected BroadcastReceiver receiver = null;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Static, so every instance of the service sees the same thread. onDestroy nulls it, which
	 * lets a later startMirror create a new one.
	 */
	private static ScreenCastThread castThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug(TAG, "-------onCreate--- "
				+ (HpplayLinkControl.getInstance().getContext() == null));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "-------onDestroy--- "
				+ (HpplayLinkControl.getInstance().getContext() == null));
		// Unregisters only when the receiver was registered and the context is still available.
		if (HpplayLinkControl.getInstance().getContext() != null
				&& receiver != null) {
			HpplayLinkControl.getInstance().getContext()
					.unregisterReceiver(receiver);
		}
		if (castThread != null) {
			castThread.quitCast();
			castThread = null;
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug(TAG, "-------onStart--- "
				+ (HpplayLinkControl.getInstance().getContext() == null)
				+ "-------" + (receiver == null));
		// The receiver == null guard runs this setup once per service instance, so repeated
		// onStart calls register no second receiver and take no second wake lock.
		if (HpplayLinkControl.getInstance().getContext() != null
				&& receiver == null) {
			receiver = new MirrorReceiver(this);
			PowerManager pm = (PowerManager) HpplayLinkControl.getInstance()
					.getContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"com.hpplay.happycast.ScreenCastService");
			wakeLock.acquire();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.hpplaysdk.happycast.startmirror");
			// From API 33 the registration has to state whether it is exported;
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= 33) {
				HpplayLinkControl.getInstance().getContext()
						.registerReceiver(receiver, intentFilter,
								Context.RECEIVER_NOT_EXPORTED);
			} else {
				HpplayLinkControl.getInstance().getContext()
						.registerReceiver(receiver, intentFilter);
			}
			// A set flag means casting starts right away; startMirror clears it.
			if (SystemUtil.initialized) {
				startMirror();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Synchronized so the broadcast path and onStart cannot both create a thread. While a
	 * castThread exists, further calls only clear the flag.
	 */
	public synchronized void startMirror() {
		// The flag is cleared even when a thread already exists and nothing else happens.
		SystemUtil.initialized = false;
		if (castThread != null) {
			return;
		}
		SystemUtil.isCapturing = true;
		Logger.debug(TAG, "Util.idcband=" + SystemUtil.qualityLevel
				+ ",Util.iDWidth=" + SystemUtil.screenWidth + ",Util.iDHeight="
				+ SystemUtil.screenHeight + ", Util.iDpi="
				+ SystemUtil.displayMode);
		// The first argument is SystemUtil.qualityLevel times 1024*1024, e.g. level 4 gives
		// 4194304.
		castThread = new ScreenCastThread(
				SystemUtil.qualityLevel * 1024 * 1024, SystemUtil.displayMode,
				HpplayLinkControl.getInstance().getContext(),
				HpplayLinkControl.getInstance().getCastDeviceInfo(),
				SystemUtil.screenWidth, SystemUtil.screenHeight);
		castThread.setPriority(Thread.MAX_PRIORITY);
		// As a daemon thread it does not keep the process alive by itself; quitCast in onDestroy
		// is the normal way it stops.
		castThread.setDaemon(true);
		castThread.start();
	}

}
