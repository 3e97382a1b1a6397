package app.listener;

import java.util.Map;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) callback for the play events a device reports back on
 * the reverse channel, each parsed by app.root.XmlParser.
 */
public interface DeviceCallback {

    void onDeviceCallback(Map<String, String> event);
}
