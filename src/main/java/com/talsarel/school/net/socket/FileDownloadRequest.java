package com.talsarel.school.net.socket;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Request whose response body is saved to a file under external storage.
 */
public class FileDownloadRequest extends BaseHttpRequest {

	public FileDownloadRequest(String absUrl) {
		setAbsoluteURI(absUrl);
		setMethod(1);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FileDownloadResponse();
	}
}
