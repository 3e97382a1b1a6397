package org.tbbj.framework.net;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Follows a request through its stages. The lengths are byte counts: the whole body at onStartSend
 * and onStartRecv (-1 when unknown), the bytes of this step at onSend and onRecv.
 */
public interface INetStateListener {
	void onStartConnect(BaseHttpRequest request, ControlRunnable runnable);

	void onConnected(BaseHttpRequest request, ControlRunnable runnable);

	void onStartSend(BaseHttpRequest request, ControlRunnable runnable, int length);

	void onSend(BaseHttpRequest request, ControlRunnable runnable, int length);

	void onSendFinish(BaseHttpRequest request, ControlRunnable runnable);

	void onStartRecv(BaseHttpRequest request, ControlRunnable runnable, int length);

	void onRecv(BaseHttpRequest request, ControlRunnable runnable, int length);

	void onRecvFinish(BaseHttpRequest request, ControlRunnable runnable);

	/** The server couldn't be reached or answered with an error status. */
	void onNetError(BaseHttpRequest request, ControlRunnable runnable, ErrorResponse error);

	void onCancel(BaseHttpRequest request, ControlRunnable runnable);
}
