package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the JPush SDK's JCommonService, the service the app subclasses for the SDK. There
 * is no push service here, so it does nothing and offers no binding.
 */
public class JCommonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
