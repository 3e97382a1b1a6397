package org.tbbj.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;

/**
 * The parser of a reply, made by BaseHttpRequest.createResponse(). ClientSession hands it the body
 * stream; it returns null when the body was taken, or the error it found in it.
 */
public interface BaseHttpResponse extends BaseResponse {

	/**
	 * @param length the body's length from the reply's headers, -1 when they don't give it
	 * @param listener gets onRecv for the bytes read
	 */
	ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, InputStream input, int length,
			INetStateListener listener) throws IOException;

	ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, String content, int length,
			INetStateListener listener) throws IOException;

	int getLength();

	InputStream getInputStream();

	String getResponseContent();
}
