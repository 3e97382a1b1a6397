package app.listener;

import java.util.List;

import app.model.DeviceInfo2;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) device-picker callback: the list shown, or the device
 * picked (msg 1 = video push, other = mirror).
 */
public interface DeviceListener {

    void onHpplayDeviceList(List<DeviceInfo2> devices);

    void onHpplayDevice(DeviceInfo2 device, int msg);
}
