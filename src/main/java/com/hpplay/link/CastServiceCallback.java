/*
 * Relays cast service discovery outcomes to HpplayLinkActivity. Available devices go to its device
 * view. When no service exists, message -4 is posted to its handler, but only if a handler is
 * present.
 */
package com.hpplay.link;

import app.listener.CastServiceListener;
import app.model.DeviceInfo2;
import app.root.Logger;

import java.util.List;

class CastServiceCallback implements CastServiceListener {
    final HpplayLinkActivity activity;

    CastServiceCallback(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCastDeviceServiceAvailable(List<DeviceInfo2> deviceList) {
        //--展示设备列表 ---
        Logger.log("HpplayLinkActivity", "CastDeviceServiceCallback,onCastDeviceServiceAvailable!!");
        activity.showDeviceView(deviceList);
    }

    @Override
    public void onNoneCastDeviceService() {
        Logger.d("HpplayLinkActivity", "CastDeviceServiceCallback,onNoneCastDeviceService!!");
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(-4);
        }
    }
}
