/*
 * Takes an authorization code and wraps it in an AuthCodeRelayTask, which connects over RTSP using
 * a hash of the code.
 */
package com.hpplay.mirr.mirr;

import app.listener.AuthorizationCodeListener;

class AuthCodeRelayCallback implements AuthorizationCodeListener {

	final ScreenCastThread owner;

	AuthCodeRelayCallback(ScreenCastThread screencastthread) {
		owner = screencastthread;
	}

	@Override
	public void onAuthorizationCode(String authCode) {
		new AuthCodeRelayTask(this, null, 0, authCode);
	}
}
