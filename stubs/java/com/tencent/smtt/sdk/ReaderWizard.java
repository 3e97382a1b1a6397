package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's ReaderWizard: getResString reads the string of the given
 * id from the resources of the app that set up X5 (QbSdk.initX5Environment or its first WebView).
 */
public class ReaderWizard {

	public static String getResString(int id) {
		Context context = QbSdk.appContext;
		if (context == null) {
			Log.w("ReaderWizard", "getResString(" + id + ") before X5 was set up");
			return "";
		}
		return context.getString(id);
	}
}
