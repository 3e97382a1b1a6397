package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Umeng share's WXCallbackActivity, which WeChat opens with a share or sign-in result.
 * No WeChat answers here: it logs what it was opened with and closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXCallbackActivity", "opened with " + getIntent());
		finish();
	}
}
