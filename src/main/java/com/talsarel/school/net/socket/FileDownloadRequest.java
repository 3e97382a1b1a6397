package com.talsarel.school.net.socket;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Request whose response body is saved to a file under external storage.
 */
public class FileDownloadRequest extends BaseHttpRequest {

	/** Name the body is saved under, fixed when the request is made. */
	public final String fileName;

	public FileDownloadRequest(String absUrl, String fileName) {
		setAbsoluteURI(absUrl);
		setMethod(1);
		this.fileName = fileName;
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FileDownloadResponse();
	}
}
