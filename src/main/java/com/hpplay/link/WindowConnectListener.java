/*
 * Passes connection state to the activity's WindowListener as a single boolean: connected gives
 * true, an error or a disconnect gives false, and a busy connection is not forwarded. Each call
 * reads windowPlayCallback afresh and does nothing once onDestroy has set it to null.
 */
package com.hpplay.link;

class WindowConnectListener implements  app.listener.ConnectStateListener {
	final HpplayLinkActivity activity;

	WindowConnectListener(HpplayLinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectError() {
		if (this.activity.windowPlayCallback != null) {
			this.activity.windowPlayCallback.onIsConnect(false);
		}

	}

	@Override
	public void onConnected() {
		if (this.activity.windowPlayCallback != null) {
			this.activity.windowPlayCallback.onIsConnect(true);
		}

	}

	@Override
	public void onConnectionBusy() {
	}

	@Override
	public void onDisConnect() {
		if (this.activity.windowPlayCallback != null) {
			this.activity.windowPlayCallback.onIsConnect(false);
		}

	}
}
