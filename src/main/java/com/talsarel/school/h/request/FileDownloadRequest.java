/*
 * Fetches any absolute URL with method code 1 and keeps the body as raw bytes through
 * ByteArrayResponse.
 */
package com.talsarel.school.h.request;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FileDownloadRequest extends BaseHttpRequest {

    public FileDownloadRequest(String url) {
        setAbsoluteURI(url);
        setMethod(1);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ByteArrayResponse();
    }
}
