package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for iFlytek's FlowerCollector (usage statistics): events are only logged.
 */
public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
		Log.d("FlowerCollector", eventId);
	}
}
