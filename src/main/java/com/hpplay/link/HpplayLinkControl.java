/*
 * Single shared entry point for device search, connection, screen mirroring and media pushes. None
 * of these calls talks to a device: each one logs what it would send, keeps state in castDevice,
 * mirroring and the stored listeners, and reports by posting to the main looper, so callbacks run
 * on the main thread after the call returns. A connect must come before mirroring or media calls,
 * which report failure while castDevice is null. Disconnecting stops any mirror first, then clears
 * the device and the connect listener.
 */
package com.hpplay.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.airplay.PhotoCast;
import app.event.EventReporter;
import app.listener.AuthorizationCodeListener;
import app.listener.CastServiceListener;
import app.listener.ConnectStateListener;
import app.listener.MirrorStateListener;
import app.listener.ResultListener;
import app.listener.TransportListener;
import app.listener.WindowListener;
import app.model.DeviceInfo2;
import app.root.Logger;
import app.root.SystemUtil;
import app.sdk.root.DeviceBrowser;

/**
 * Stand-in for the Lebo (Hpplay) cast SDK's entry point, also named com.hpplay.link.a_2. It sits
 * in src/main/java beside the SDK's present classes because they use its package fields
 * (photoPlayer, castDevice, photoPlaying). Casting and mirroring are not rebuilt: the device
 * search finds the devices app.sdk.root.DeviceBrowser names (a system property), and a
 * connection, mirror or media push logs what would be sent and reports through the listeners the
 * app gave, on the main thread.
 */
public class HpplayLinkControl {

    private static final String TAG = "HpplayLinkControl";
    private static HpplayLinkControl instance;

    /**
     * Package-visible so other classes in this package can use them; this class writes only
     * castDevice and photoPlaying.
     */
    PhotoCast photoPlayer;
    DeviceInfo2 castDevice;
    boolean photoPlaying;

    /**
     * Every listener callback here is posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean debug;
    /**
     * Stays -1 until setPushType; this class only stores and returns it.
     */
    private int pushType = -1;
    private TransportListener transportListener;
    private ConnectStateListener connectListener;
    private MirrorStateListener mirrorListener;
    private boolean mirroring;

    /**
     * Synchronized so two threads that ask first still end up sharing one instance.
     */
    public static synchronized HpplayLinkControl getInstance() {
        if (instance == null) {
            instance = new HpplayLinkControl();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Keeps the application context rather than the one passed in, so an activity passed here is
     * not held, and hands it to SystemUtil and EventReporter; getContext returns null until this
     * runs.
     */
    public void initHpplayLink(Context context, String appKey) {
        this.context = context.getApplicationContext();
        SystemUtil.context = this.context;
        EventReporter.init(this.context);
        Logger.info(TAG, "init, app key " + appKey + ", debug " + debug);
    }

    public Context getContext() {
        return context;
    }

    public void setTransportCallBack(TransportListener listener) {
        transportListener = listener;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getPushType() {
        return pushType;
    }

    /**
     * The context argument is not read. Sets DeviceBrowser's browsing flag, reads its list once
     * and posts one result: onNoneCastDeviceService when the list is empty, otherwise
     * onCastDeviceServiceAvailable with the list; devices found later are not reported unless this
     * runs again.
     */
    public void castServiceDiscovery(Context context, final CastServiceListener listener) {
        DeviceBrowser.browsing = true;
        final List<DeviceInfo2> devices = DeviceBrowser.getInstance().getDevices();
        Logger.info(TAG, "discovery found " + devices.size() + " device(s)");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (devices.isEmpty()) {
                    listener.onNoneCastDeviceService();
                } else {
                    listener.onCastDeviceServiceAvailable(devices);
                }
            }
        });
    }

    public void castServiceStopDiscovery() {
        DeviceBrowser.browsing = false;
    }

    public List<DeviceInfo2> getBrowseDeviceList() {
        return DeviceBrowser.getInstance().getDevices();
    }

    /**
     * The device must not be null, since its getters are called while logging; onConnected is
     * posted whatever the device is.
     */
    public void castConnectDevice(DeviceInfo2 device, final ConnectStateListener listener) {
        castDevice = device;
        connectListener = listener;
        Logger.info(TAG, "would connect to " + device.getHpplayLinkName() + " at " + device.getDeviceIp()
                + ":" + device.getLelinkPort());
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected();
                }
            });
        }
    }

    /**
     * Without a connected device this returns early, so no onDisConnect is posted.
     */
    public void castDisconnectDevice() {
        if (castDevice == null) {
            return;
        }
        Logger.info(TAG, "would disconnect from " + castDevice.getDeviceIp());
        // Stops the mirror while castDevice is still set, because castStopMirror logs the device's
        // address.
        castStopMirror();
        castDevice = null;
        // Copied to a final local so the posted runnable still has it after the field is cleared.
        final ConnectStateListener listener = connectListener;
        connectListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisConnect();
                }
            });
        }
    }

    public DeviceInfo2 getCastDeviceInfo() {
        return castDevice;
    }

    public ConnectControl getHpplayLinkConnectControl() {
        return ConnectControl.getInstance();
    }

    /** The SDK's own picker window reports to this; the app sets none. */
    public WindowListener getHpplayWindowPlayCallBack() {
        return null;
    }

    /** Mirroring needs a connected device; without one it fails. */
    public void castStartMirror(Activity activity, final MirrorStateListener listener) {
        // Read once so the posted callback reports on this value even if castDevice changes before
        // it runs.
        final DeviceInfo2 device = castDevice;
        mirrorListener = listener;
        if (device != null) {
            Logger.info(TAG, "would mirror the screen to " + device.getDeviceIp() + ":" + device.getMirrorPort()
                    + " at " + device.getWidth() + "x" + device.getHeight());
            mirroring = true;
        } else {
            Logger.info(TAG, "mirror asked with no device connected");
        }
        if (listener == null) {
            return;
        }
        // With a device, onMirrorStarting and then onMirrorConnected run in that order in one
        // runnable; without one, only onMirrorFailed runs. mirroring is already true before these
        // run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    listener.onMirrorFailed();
                    return;
                }
                listener.onMirrorStarting();
                listener.onMirrorConnected();
            }
        });
    }

    public void castStartMirrorResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "castStartMirrorResult " + requestCode + " " + resultCode);
    }

    public boolean getMirrorState() {
        return mirroring;
    }

    public void castStopMirror() {
        // Returning early here means two calls post onMirrorDisconnected only once. castDevice is
        // non-null past this point, because mirroring is set only when there is a device and
        // castDisconnectDevice stops the mirror before clearing it.
        if (!mirroring) {
            return;
        }
        mirroring = false;
        Logger.info(TAG, "would stop mirroring to " + castDevice.getDeviceIp());
        final MirrorStateListener listener = mirrorListener;
        mirrorListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMirrorDisconnected();
                }
            });
        }
    }

    /**
     * Same as the longer overload, starting at position 0.
     */
    public void castStartMediaPlay(ResultListener listener, int requestId, String url, int mediaType) {
        castStartMediaPlay(listener, requestId, url, 0, mediaType);
    }

    public void castStartMediaPlay(ResultListener listener, int requestId, String url, int startPosition, int mediaType) {
        Logger.info(TAG, "would play " + url + " (type " + mediaType + ") from " + startPosition + " on "
                + (castDevice == null ? null : castDevice.getDeviceIp()));
        // done is true only while a device is connected; the url is not checked.
        report(listener, requestId, castDevice != null);
    }

    public void stopPlay(ResultListener listener, int requestId) {
        Logger.info(TAG, "would stop playing on " + (castDevice == null ? null : castDevice.getDeviceIp()));
        report(listener, requestId, castDevice != null);
    }

    public void stopPhotoPlay(ResultListener listener, int requestId) {
        Logger.info(TAG, "would stop the photo on " + (castDevice == null ? null : castDevice.getDeviceIp()));
        // Cleared even when no device is connected, although the result reported is then false.
        photoPlaying = false;
        report(listener, requestId, castDevice != null);
    }

    /** A device asks for the code on its screen; the app registers nobody to ask the user. */
    public void sendScreenCode(AuthorizationCodeListener listener) {
        Logger.info(TAG, "device asks for a screen code");
    }

    public void connectRefuse(int code) {
        Logger.info(TAG, "connection refused by the device, code " + code);
    }

    /**
     * Posts onResultDate(done, requestId) to the main thread; with a null listener nothing is
     * posted.
     */
    private void report(final ResultListener listener, final int requestId, final boolean done) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResultDate(done, requestId);
            }
        });
    }
}
