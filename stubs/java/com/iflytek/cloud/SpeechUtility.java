package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for iFlytek MSC's SpeechUtility (SDK set-up). There is no speech engine here: the set-up
 * is logged.
 */
public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		Log.i("SpeechUtility", "createUtility: no speech engine here");
		return new SpeechUtility();
	}
}
