package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's SpeechError: why speech was not recognised.
 */
public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "（错误码：" + errorCode + "）" : description;
	}
}
