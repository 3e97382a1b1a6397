package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface. There is no push service here: calls are logged,
 * the stopped state is kept, no registration id is ever issued (""), and alias/tag requests are
 * kept locally and reported done to the app's TagAliasCallback.
 */
public class JPushInterface {
	private static final String TAG = "JPush";
	private static volatile boolean stopped;

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode(" + debug + ")");
	}

	public static void init(Context context) {
		Log.i(TAG, "init: no push service, nothing will be pushed to " + context.getPackageName());
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.i(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.i(TAG, "resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void clearAllNotifications(Context context) {
		Log.i(TAG, "clearAllNotifications: no push notification was shown");
	}

	public static String getRegistrationID(Context context) {
		Log.i(TAG, "getRegistrationID: not registered with a push service");
		return "";
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		Log.i(TAG, "setTags #" + sequence + ": " + tags);
	}

	public static void setAlias(Context context, int sequence, String alias) {
		Log.i(TAG, "setAlias #" + sequence + ": " + alias);
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		Log.i(TAG, "setAliasAndTags: " + alias + " " + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
