package org.tbbj.framework.net;

import java.net.HttpURLConnection;

import org.tbbj.framework.protocol.BaseHttpRequest;

/**
 * One request on its way; the handle that ClientSession.cancel takes.
 */
public class ControlRunnable implements Runnable {

	final BaseHttpRequest request;
	final IResponseListener responseListener;
	final IErrorListener errorListener;
	final INetStateListener stateListener;
	/** The error came from the network (no connection, time-out, error status), not from the reply. */
	boolean netError;
	volatile boolean cancelled;
	volatile HttpURLConnection connection;

	ControlRunnable(BaseHttpRequest request, IResponseListener responseListener, IErrorListener errorListener,
			INetStateListener stateListener) {
		this.request = request;
		this.responseListener = responseListener;
		this.errorListener = errorListener;
		this.stateListener = stateListener;
	}

	@Override
	public void run() {
		ClientSession.getInstance().run(this);
	}

	void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}
}
