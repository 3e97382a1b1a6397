package com.hpplay.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) receiver of the mirror broadcasts
 * (mirrorsconnected, disconnectdevice) its device picker registers when no window callback is
 * set: the mirror page shows the device as connected (1) or clears its state (2).
 */
class MirrorStateReceiver extends BroadcastReceiver {
    final HpplayLinkActivity activity;

    MirrorStateReceiver(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceListFragment fragment = activity.mirrorFragment;
        if (fragment == null || fragment.adapter == null) {
            return;
        }
        if ("com.hpplaysdk.happycast.mirrorsconnected".equals(intent.getAction())) {
            fragment.adapter.setConnectState(1);
        } else {
            fragment.adapter.setConnectState(2);
        }
    }
}
