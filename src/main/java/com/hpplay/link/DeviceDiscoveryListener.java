/*
 * Takes one chosen device, sets the push type on HpplayLinkControl from the message value, stores
 * the device on the activity and starts the mirror task; the list callback ignores its input.
 */
package com.hpplay.link;

import app.listener.DeviceListener;
import app.model.DeviceInfo2;

import java.util.List;

class DeviceDiscoveryListener implements DeviceListener {
    final HpplayLinkActivity activity;

    DeviceDiscoveryListener(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHpplayDeviceList(List<DeviceInfo2> deviceList) {
    }

    @Override
    public void onHpplayDevice(DeviceInfo2 deviceInfo, int msg) {
        // msg 1 gives push type 1; any other value gives push type 2.
        if (msg == 1){
            HpplayLinkControl.getInstance().setPushType(1);
        }else {
            HpplayLinkControl.getInstance().setPushType(2);
        }
        // The device must be stored before startMirrorTask runs.
        activity.device=deviceInfo;
        activity.startMirrorTask();
    }
}
