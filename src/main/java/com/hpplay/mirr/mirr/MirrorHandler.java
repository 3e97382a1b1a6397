/*
 * Handler that logs the what code of each message under the ScreenCast tag and then applies
 * Handler's default handling.
 */
package com.hpplay.mirr.mirr;

import android.os.Handler;
import android.os.Message;

import app.root.Logger;

class MirrorHandler extends Handler {

	final ScreenCastThread owner;

	MirrorHandler(ScreenCastThread screencastthread) {
		// The no-argument constructor binds this handler to the Looper of the thread that creates
		// it.
		super();
		owner = screencastthread;
	}

	@Override
	public void handleMessage(Message message) {
		Logger.info("ScreenCast", "Message:" + message.what);
		super.handleMessage(message);
	}
}
