/*
 * Reads a JSON reply body and turns it into an outcome for the request. The stream version copies
 * the whole body into memory, reports each chunk to the listener, decodes the bytes with the
 * request's charset and passes the text to the string version. That version keeps the length and
 * the text, parses a JSON object, and maps STATUS 1 and 2 to ErrorResponses. Any other STATUS lets
 * the subclass's extractBody choose between null (taken) and PARSE_ERROR.
 */
package org.tbbj.framework.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;

/**
 * A JSON reply. STATUS 1 is the server's error (ERRCODE, ERRMSG), STATUS 2 means no data (100005);
 * otherwise the subclass takes its fields in extractBody. A body that isn't a JSON object, or that
 * extractBody refuses, is 100006.
 */
public abstract class BaseJSONRsponse implements BaseHttpResponse {

	/**
	 * Kept as given; the read loop below has already consumed it to its end by the time parsing
	 * returns.
	 */
	private InputStream inputStream;
	private int length;
	private String responseContent;

	protected abstract boolean extractBody(JSONObject contentJS);

	@Override
	public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, InputStream input,
			int length, INetStateListener listener) throws IOException {
		inputStream = input;
		// The header length, -1 when unknown, is passed on to the request untouched.
		request.contentLength = length;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reading stops only at end of stream, never at length, so a -1 length still reads the
		// full body.
		while ((n = input.read(buffer)) != -1) {
			body.write(buffer, 0, n);
			if (listener != null) {
				// n is this chunk's byte count: a 5096-byte body reports 4096, then 1000.
				listener.onRecv(request, runnable, n);
			}
		}
		return parseInputStream(runnable, request, body.toString(request.getCharset()), length, listener);
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, String content,
			int length, INetStateListener listener) throws IOException {
		this.length = length;
		responseContent = content;
		JSONObject json;
		try {
			json = JSON.parseObject(content);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return new ErrorResponse(ErrorResponse.PARSE_ERROR);
		}
		// A null result from the parser is treated like text that is not a JSON object.
		if (json == null) {
			return new ErrorResponse(ErrorResponse.PARSE_ERROR);
		}
		try {
			// getIntValue gives 0 for a missing STATUS, so that reply reaches extractBody; a
			// numeric string such as "1" still counts as 1, and a non-numeric one throws into the
			// catch below.
			switch (json.getIntValue("STATUS")) {
			case 1:
				// With ERRMSG absent, ErrorResponse falls back to its own text for the code.
				return new ErrorResponse(json.getIntValue("ERRCODE"), json.getString("ERRMSG"));
			case 2:
				return new ErrorResponse(ErrorResponse.NO_DATA);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return new ErrorResponse(ErrorResponse.PARSE_ERROR);
		}
		// Reached for every STATUS other than 1 and 2; true from extractBody means success,
		// reported as null.
		return extractBody(json) ? null : new ErrorResponse(ErrorResponse.PARSE_ERROR);
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}
}
