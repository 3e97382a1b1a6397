package org.tbbj.framework.protocol;

/**
 * What a request ends in: the parsed response (a BaseHttpResponse) or an ErrorResponse.
 */
public interface BaseResponse {
}
