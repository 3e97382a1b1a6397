/*
 * Background task that hashes an authorization code with SystemUtil.prefixedMd5Hex and hands the
 * hash to the owning thread's connectRtsp.
 */
package com.hpplay.mirr.mirr;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.root.SystemUtil;

class AuthCodeRelayTask extends BackgroundTask {

	final AuthCodeRelayCallback owner;
	final String authCode;

	AuthCodeRelayTask(AuthCodeRelayCallback callback,
			ResultListener resultlistener, int i, String s) {
		super(resultlistener, i);
		owner = callback;
		authCode = s;
	}

	@Override
	public Object computeResult() {
		// Reaches the cast thread through the callback's owner, and returns null because the task
		// yields no result.
		owner.owner.connectRtsp(SystemUtil.prefixedMd5Hex(authCode));
		return null;
	}
}
