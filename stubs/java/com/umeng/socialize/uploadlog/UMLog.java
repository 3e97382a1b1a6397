package com.umeng.socialize.uploadlog;

import android.util.Log;

/**
 * Stand-in for Umeng share's UMLog: the share-edit switch is only logged (no share editor here).
 */
public class UMLog {

	public static void setIsOpenShareEdit(boolean open) {
		Log.d("UMLog", "setIsOpenShareEdit(" + open + ")");
	}
}
