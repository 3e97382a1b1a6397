package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush SDK's JPushMessageReceiver, the receiver the app subclasses. onReceive
 * hands a JPush broadcast (the actions and extras the app's JpushReceiver reads) on to the matching
 * callback; every callback only logs unless the subclass overrides it.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
			onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
			onMessage(context, new CustomMessage(intent.getStringExtra("cn.jpush.android.MESSAGE")));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
			onNotifyMessageArrived(context, notification(intent));
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
			onNotifyMessageOpened(context, notification(intent));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
			onConnected(context, intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
		} else {
			Log.d(TAG, "unhandled " + action);
		}
	}

	private static NotificationMessage notification(Intent intent) {
		return new NotificationMessage(intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0),
				intent.getStringExtra("cn.jpush.android.EXTRA"));
	}

	public void onRegister(Context context, String registrationId) {
		Log.i(TAG, "onRegister " + registrationId);
	}

	public void onConnected(Context context, boolean connected) {
		Log.i(TAG, "onConnected " + connected);
	}

	public void onMessage(Context context, CustomMessage message) {
		Log.i(TAG, "onMessage " + message);
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		Log.i(TAG, "onNotifyMessageArrived " + message);
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		Log.i(TAG, "onNotifyMessageOpened " + message);
	}

	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		Log.i(TAG, "onNotifyMessageDismiss " + message);
	}

	public void onMultiActionClicked(Context context, Intent intent) {
		Log.i(TAG, "onMultiActionClicked " + intent);
	}

	public void onCommandResult(Context context, CmdMessage message) {
		Log.i(TAG, "onCommandResult " + message);
	}

	public void onTagOperatorResult(Context context, JPushMessage message) {
		Log.i(TAG, "onTagOperatorResult " + message);
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
		Log.i(TAG, "onCheckTagOperatorResult " + message);
	}

	public void onAliasOperatorResult(Context context, JPushMessage message) {
		Log.i(TAG, "onAliasOperatorResult " + message);
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
		Log.i(TAG, "onMobileNumberOperatorResult " + message);
	}

	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		Log.i(TAG, "onNotificationSettingsCheck " + isOn + " " + source);
	}
}
