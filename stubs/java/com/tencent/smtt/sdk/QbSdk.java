package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's QbSdk. No X5 core exists here: pages are shown by the
 * Android system WebView (android.webkit), so initialisation reports that the X5 core was not
 * loaded, as the SDK does when it falls back to the system WebView.
 */
public class QbSdk {
	private static final String TAG = "QbSdk";

	/** The application context given at initialisation (or by the first WebView), for ReaderWizard. */
	static Context appContext;

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public static void setDownloadWithoutWifi(boolean allowed) {
		Log.i(TAG, "setDownloadWithoutWifi(" + allowed + "): no X5 core is downloaded");
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		appContext = context.getApplicationContext();
		Log.i(TAG, "initX5Environment: no X5 core, pages use the system WebView");
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}
}
