/*
 * Thread that runs the owning cast thread's restartEncoder off the calling thread.
 */
package com.hpplay.mirr.mirr;

class MirrorThread extends Thread {

	final ScreenCastThread owner;

	MirrorThread(ScreenCastThread screencastthread) {
		super();
		owner = screencastthread;
	}

	@Override
	public void run() {
		owner.restartEncoder();
	}
}
