package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek MSC's SpeechRecognizer. There is no speech engine here: it keeps the
 * parameters it is given (PARAMS with null clears them) and logs them.
 */
public class SpeechRecognizer {
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		Log.d("SpeechRecognizer", "parameters " + parameters);
		return true;
	}

	/** Nothing is listening here, so there is nothing to stop. */
	public void cancel() {
		Log.d("SpeechRecognizer", "cancel");
	}

	public boolean destroy() {
		parameters.clear();
		return true;
	}
}
