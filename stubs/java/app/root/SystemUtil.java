package app.root;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

import app.listener.MirrorStateListener;
import app.model.DeviceInfo3;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) shared state and device helpers: the session values
 * the SDK's classes hand each other, this phone's network facts (read from the framework), MD5,
 * and the SDK's broadcasts, sent through {@link #context} once the SDK is initialised (logged
 * only before).
 */
public class SystemUtil {

    /** The application context, set when the SDK is initialised. */
    public static Context context;

    public static boolean encryptedChannel;
    public static String channelKey;
    public static String channelIv;
    public static DeviceInfo3 deviceInfo;
    public static String deviceName;
    public static String versionTag;
    public static String sessionTag;
    public static int displayMode;
    public static int qualityLevel;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean initialized;
    public static boolean isCapturing;
    public static boolean rootGranted;
    public static MediaProjection mediaProjection;
    public static MirrorStateListener mirrorListener;
    public static Object mirrorSession;

    /** MD5 of the text as 32 lower-case hex digits, leading zeros kept. */
    public static String prefixedMd5Hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5Bytes(text)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sendBroadcastEvent(String action) {
        Logger.debug("SystemUtil", "broadcast " + action);
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    public static void sendBroadcastWithType(String action, int type) {
        Logger.debug("SystemUtil", "broadcast " + action + " type=" + type);
        if (context != null) {
            context.sendBroadcast(new Intent(action).putExtra("type", type));
        }
    }

    /** The SDK's play state for the hot spot (1 playing, -1 stopped): only logged here. */
    public static void updateWifiApState(int state) {
        Logger.debug("SystemUtil", "updateWifiApState " + state);
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!ni.isLoopback() && mac != null && mac.length == 6) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                            mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            Logger.error("SystemUtil", e.toString());
        }
        return "";
    }

    public static String getWifiIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SystemUtil", e.toString());
        }
        return "";
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getSSID();
    }

    public static boolean isWifiNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** WifiManager.isWifiApEnabled is hidden, so it is called by name; false where it isn't there. */
    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether HappyCast (愉快投屏, com.hpplay.happycast) is installed. */
    public static boolean isHappyCastPackage(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.hpplay.happycast", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemUid(Context context) {
        return context != null && context.getApplicationInfo().uid == Process.SYSTEM_UID;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isValidXml(String text) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // reads to the end; malformed text throws
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
