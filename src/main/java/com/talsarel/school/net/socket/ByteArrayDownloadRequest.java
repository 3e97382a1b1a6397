/*
 * Request for a resource at a caller-given absolute URL whose body is collected in memory;
 * createResponse hands each reply to a new ByteArrayDownloadResponse.
 */
package com.talsarel.school.net.socket;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ByteArrayDownloadRequest extends BaseHttpRequest {

	public ByteArrayDownloadRequest(String absUrl) {
		setAbsoluteURI(absUrl);
		setMethod(1);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ByteArrayDownloadResponse();
	}
}
