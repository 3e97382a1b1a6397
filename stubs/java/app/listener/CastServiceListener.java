package app.listener;

import java.util.List;

import app.model.DeviceInfo2;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) device-search callback: the devices found, or none.
 */
public interface CastServiceListener {

    void onCastDeviceServiceAvailable(List<DeviceInfo2> devices);

    void onNoneCastDeviceService();
}
