package org.tbbj.framework.net;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/** Gets the parsed reply of a request sent with ClientSession.asynGetResponse, on the main thread. */
public interface IResponseListener {
	void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable);
}
