/*
 * Thread that shows a long toast saying root is needed, using the cast thread's context.
 */
package com.hpplay.mirr.mirr;

import android.os.Looper;
import android.widget.Toast;

class RootToastThread extends Thread {

	final ScreenCastThread.EncoderThread owner;

	RootToastThread(ScreenCastThread.EncoderThread encoderthread) {
		super();
		owner = encoderthread;
	}

	@Override
	public void run() {
		// A Toast needs a Looper on its thread. Looper.loop then blocks, so this thread keeps
		// running after the toast is shown.
		Looper.prepare();
		Toast.makeText(owner.owner.context, "Root Needed,Otherwise Owner Display Only Casted!",
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
