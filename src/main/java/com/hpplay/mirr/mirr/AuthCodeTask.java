/*
 * Background task that passes an authorization code unchanged to the owning cast thread's
 * replayAuthorization and returns null.
 */
package com.hpplay.mirr.mirr;

import app.async.BackgroundTask;
import app.listener.ResultListener;

class AuthCodeTask extends BackgroundTask {

	final AuthCodeCallback owner;
	final String authCode;

	AuthCodeTask(AuthCodeCallback callback,
			ResultListener resultlistener, int i, String s) {
		super(resultlistener, i);
		owner = callback;
		authCode = s;
	}

	@Override
	public Object computeResult() {
		owner.owner.replayAuthorization(authCode);
		return null;
	}
}
