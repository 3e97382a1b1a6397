package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Umeng share's UMShareAPI. No platform answers here: results handed to it are logged.
 */
public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}
}
