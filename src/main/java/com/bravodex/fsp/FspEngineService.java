/*
 * Android service that, when started, registers a receiver for configuration-change broadcasts and
 * passes each one to the engine singleton's onScreenOrientionChange. onDestroy unregisters that
 * receiver and leaves the foreground state.
 */
package com.bravodex.fsp;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.bravodex.fsp.internal.FspEngineImpl;

/**
 * Notifies the engine when the screen configuration changes.
 */
@TargetApi(21)
public class FspEngineService extends Service {

    private BroadcastReceiver m_screenOrientionListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FspEngineImpl engine = FspEngineImpl.getInstance();
            // Every configuration change is forwarded, not only rotations, so the engine itself
            // has to find out whether the orientation moved.
            engine.onScreenOrientionChange();
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(m_screenOrientionListener);
        stopForeground(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        // The receiver is registered each time the service gets a start command.
        registerReceiver(m_screenOrientionListener, filter);

        // Passing true also removes any foreground notification.
        stopForeground(true);

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
