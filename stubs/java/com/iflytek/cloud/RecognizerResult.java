package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's RecognizerResult: recognised text as the engine's JSON. No engine runs
 * here, so the stand-in makes none.
 */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
