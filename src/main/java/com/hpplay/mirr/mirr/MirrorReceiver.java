/*
 * Broadcast receiver that logs every action it gets and starts mirroring on the owning service
 * when the start-mirror action arrives.
 */
package com.hpplay.mirr.mirr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.root.Logger;

class MirrorReceiver extends BroadcastReceiver {

	final ScreenCastService service;

	MirrorReceiver(ScreenCastService screencastservice) {
		service = screencastservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		Logger.debug(ScreenCastService.TAG, (new StringBuilder()).append("onReceive action   =    ")
				.append(s).toString());
		// Any other action is only logged. ScreenCastService registers this receiver for this
		// single action.
		if (s.equals("com.hpplaysdk.happycast.startmirror"))
			service.startMirror();
	}
}
