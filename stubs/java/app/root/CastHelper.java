package app.root;

import android.content.Context;

import app.model.DeviceInfo2;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) connection path for older receivers (no channel
 * socket). Casting is not rebuilt: the connection it would open is logged.
 */
public class CastHelper {

    private static CastHelper instance;

    public static synchronized CastHelper getInstance() {
        if (instance == null) {
            instance = new CastHelper();
        }
        return instance;
    }

    public void connect(Context context, DeviceInfo2 device) {
        Logger.info("CastHelper", "would connect to " + device.getHpplayLinkName() + " at "
                + device.getDeviceIp() + ":" + device.getHpplayPort());
    }
}
