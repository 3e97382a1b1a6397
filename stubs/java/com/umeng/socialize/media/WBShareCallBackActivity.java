package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Umeng share's WBShareCallBackActivity, which Weibo opens with a share result. No
 * Weibo answers here: it logs what it was opened with and closes.
 */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WBShareCallBackActivity", "opened with " + getIntent());
		finish();
	}
}
