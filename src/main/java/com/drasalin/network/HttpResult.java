/*
 * Carries one request outcome as a code and message, both fixed in the constructor.
 */
package com.drasalin.network;

/**
 * 请求响应结果
 *
 */
public class HttpResult {
    public final int code;
    public final String message;

    public HttpResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
