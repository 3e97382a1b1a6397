package org.tbbj.framework.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;

/**
 * One call to the server, sent by ClientSession. A subclass names its address (setAbsoluteURI), its
 * method (setMethod: 1 GET, the default; 2 POST), its parameters (getPostParams: in the query of a
 * GET, the form body of a POST) or its own body (fillOutputStream), and the parser of the reply
 * (createResponse).
 */
public abstract class BaseHttpRequest {

	/** The length of the reply's body, -1 when unknown; set by the response while it reads. */
	public int contentLength = -1;

	private String absoluteURI;
	private int method = 1;
	private boolean autoRequest = false;
	private int connectionTimeout = 20 * 1000;
	private int cacheMethod = 0;
	private CustomMultiPartEntity.ProgressListener progressListener;

	public abstract BaseHttpResponse createResponse();

	public List<NameValuePair> getPostParams() {
		return null;
	}

	/** The charset the parameters are encoded in. */
	public String getEncoding() {
		return "UTF-8";
	}

	/** The charset a text reply is read in. */
	public String getCharset() {
		return "UTF-8";
	}

	/** Headers of this request, {name, value} each; they replace the session's of the same name. */
	public String[][] getExtraHeaders() {
		return null;
	}

	/**
	 * Writes the body of a POST: by default the post params, form-encoded. Requests that send a
	 * multipart body write it themselves (and set its Content-Type in getExtraHeaders).
	 */
	public void fillOutputStream(ControlRunnable runnable, OutputStream out, INetStateListener listener)
			throws IOException {
		List<NameValuePair> params = getPostParams();
		if (params != null) {
			out.write(URLEncodedUtils.format(params, getEncoding()).getBytes(getEncoding()));
		}
	}

	public String getAbsoluteURI() {
		return absoluteURI;
	}

	public void setAbsoluteURI(String absoluteURI) {
		this.absoluteURI = absoluteURI;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public boolean isAutoRequest() {
		return autoRequest;
	}

	/**
	 * An auto request is one the app makes by itself: ClientSession doesn't show it through the
	 * default receivers (the wait and error alerts), only through the listeners given with it.
	 */
	public void setAutoRequest(boolean autoRequest) {
		this.autoRequest = autoRequest;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/** Milliseconds to wait for the connection and for each read. */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getCacheMethod() {
		return cacheMethod;
	}

	/**
	 * 0: no cache. 2: each good reply is kept in ClientSession.cacheDBHelper, and when the server
	 * can't be reached the kept one answers instead.
	 */
	public void setCacheMethod(int cacheMethod) {
		this.cacheMethod = cacheMethod;
	}

	public CustomMultiPartEntity.ProgressListener getProgressListener() {
		return progressListener;
	}

	/** Told the number of body bytes sent so far while the request uploads. */
	public void setProgressListener(CustomMultiPartEntity.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
