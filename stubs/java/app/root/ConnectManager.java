package app.root;

import android.app.Activity;

import java.util.List;

import app.model.DeviceInfo2;
import app.sdk.root.DeviceBrowser;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) device manager: the devices found come from the
 * device search (DeviceBrowser); installing the receiver app on a device is not rebuilt and is
 * logged. mode 1 is the SDK's reconnect mode; nothing here sets it.
 */
public class ConnectManager {

    public static int mode;
    private static ConnectManager instance;

    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    public List<DeviceInfo2> getDevices() {
        return DeviceBrowser.getInstance().getDevices();
    }

    public void connect(Activity activity, DeviceInfo2 device, String name, String id) {
        Logger.info("ConnectManager", "would install " + name + " (" + id + ") on "
                + device.getHpplayLinkName() + " at " + device.getDeviceIp());
    }
}
