package app.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.root.Logger;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) usage-statistics reporter (also imported as
 * app.report, app.core.report, app.cast.report and app.sdk.event.EventReporter, joined here).
 * Nothing is uploaded: each event is logged and kept until clearCache. channel is the app's
 * package, set by init.
 */
public class EventReporter {

    public static String channel;
    private static final List<String> events = new ArrayList<>();

    public static void init(Context context) {
        if (context != null) {
            channel = context.getPackageName();
        }
    }

    public static void report(String event) {
        report(event, null);
    }

    public static void report(String event, Map<String, String> params) {
        keep(event + " " + params);
    }

    public static void report(String event, Map<String, String> params, String tvMac, String deviceName, String extra) {
        keep(event + " " + params + " tv=" + tvMac + " name=" + deviceName + " " + extra);
    }

    public static void reportEvent(String event, Map<String, String> params) {
        report(event, params);
    }

    public static void reportDeviceEvent(String event, Map<String, String> params, String tvMac, String deviceName, String extra) {
        report(event, params, tvMac, deviceName, extra);
    }

    public static void clearCache(Context context) {
        synchronized (events) {
            events.clear();
        }
    }

    private static void keep(String line) {
        Logger.debug("EventReporter", line);
        synchronized (events) {
            events.add(line);
        }
    }
}
