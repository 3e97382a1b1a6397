package org.tbbj.framework.net;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.ErrorResponse;

/** Gets the error a request ended in, on the main thread. */
public interface IErrorListener {
	void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable);
}
