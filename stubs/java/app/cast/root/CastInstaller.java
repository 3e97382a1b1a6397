package app.cast.root;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.DeviceInfo2;
import app.model.TrackInfo;
import app.root.Logger;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) installer of its receiver app on a TV. Not rebuilt:
 * it offers no receiver packages (an empty list), and an install is logged and reported as not
 * done (0; 1 would be installed).
 */
public class CastInstaller {

    private static CastInstaller instance;
    private DeviceInfo2 device;

    public static synchronized CastInstaller getInstance() {
        if (instance == null) {
            instance = new CastInstaller();
        }
        return instance;
    }

    public void prepare(Context context, DeviceInfo2 device) {
        this.device = device;
    }

    public List<TrackInfo> getTrackList(Context context) {
        return new ArrayList<>();
    }

    public int install(String id, int total) {
        Logger.info("CastInstaller", "would install " + id + " (" + total + " bytes) on "
                + (device == null ? null : device.getDeviceIp()));
        return 0;
    }
}
