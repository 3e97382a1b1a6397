/*
 * Takes an authorization code and wraps it in an AuthCodeTask, whose computeResult passes the code
 * to the owning thread's replayAuthorization.
 */
package com.hpplay.mirr.mirr;

import app.listener.AuthorizationCodeListener;

class AuthCodeCallback implements AuthorizationCodeListener {

	final ScreenCastThread owner;

	AuthCodeCallback(ScreenCastThread screencastthread) {
		owner = screencastthread;
	}

	@Override
	public void onAuthorizationCode(String authCode) {
		new AuthCodeTask(this, null, 0, authCode);
	}
}
