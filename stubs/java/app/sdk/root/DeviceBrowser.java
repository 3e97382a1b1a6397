package app.sdk.root;

import java.util.ArrayList;
import java.util.List;

import app.model.DeviceInfo2;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) mDNS browser of cast receivers. There is no network
 * search: the devices found are those the system property {@value #DEVICES_PROPERTY} names, as
 * "name@host" or "name@host:port" entries separated by ';' (the port is the device's Lelink port).
 * With the property unset nothing is found. browsing and status are the SDK's browse flags.
 */
public class DeviceBrowser {

    public static final String DEVICES_PROPERTY = "hpplay.cast.devices";
    public static boolean browsing;
    public static int status;
    private static DeviceBrowser instance;

    public static synchronized DeviceBrowser getInstance() {
        if (instance == null) {
            instance = new DeviceBrowser();
        }
        return instance;
    }

    public List<DeviceInfo2> getDevices() {
        List<DeviceInfo2> devices = new ArrayList<>();
        String named = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : named.split(";")) {
            int at = entry.lastIndexOf('@');
            if (at <= 0 || at == entry.length() - 1) {
                continue;
            }
            DeviceInfo2 device = new DeviceInfo2();
            device.setHpplayLinkName(entry.substring(0, at).trim());
            String host = entry.substring(at + 1).trim();
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                device.setLelinkPort(Integer.parseInt(host.substring(colon + 1)));
                host = host.substring(0, colon);
            }
            device.setDeviceIp(host);
            devices.add(device);
        }
        return devices;
    }
}
