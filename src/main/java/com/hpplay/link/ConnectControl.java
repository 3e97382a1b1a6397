/*
 * Keeps one command socket to a cast receiver and sends it plain-text, HTTP-style requests.
 * connectDevice records the device and listener, and initSocket opens the socket with a new
 * session id. Each public command method hands its arguments to a background task, which builds a
 * request and calls sendData. sendData is synchronized, so one request and its reply finish before
 * the next starts, and it reopens the socket when no stream exists or a write or read fails. A
 * second socket, owned by the shared ReversedControl, carries device events, and initSocket passes
 * it the device, session id and connection listener.
 */
package com.hpplay.link;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.DeviceInfo2;
import app.model.DeviceInfo3;
import app.model.TextOverlay;
import app.listener.ConnectStateListener;
import app.listener.DeviceCallback;
import app.listener.ResultListener;
import app.listener.TransportListener;
import app.event.EventReporter;
import app.root.CastHelper;
import app.root.Logger;
import app.root.SystemUtil;

public class ConnectControl {
    /**
     * Application context stored by connectDevice; buildDeviceInfo, closeConnection and
     * releaseResources check or use it.
     */
    Context context;
    DeviceInfo2 device;
    /**
     * 逆向连接是否已建立
     */
    boolean reversedConnected = false;
    int lastState = -1;
    int state = -1;
    String channel;
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Passed on to ReversedControl, which calls onConnected or onConnectError on it.
     */
    private ConnectStateListener connectCallback;
    /**
     * closeConnection nulls this, so sendData saves it and puts it back around every reconnect.
     */
    private DeviceCallback castCallback;
    private static ConnectControl instance;
    /**
     * Created lazily by initSocket, setCastCallback or setReversedListener; closeConnection only
     * closes its socket, while releaseResources releases and nulls it.
     */
    ReversedControl reversedControl;
    /**
     * New UUID on each initSocket with a usable port; every request task sends it as
     * X-LeLink-Session-ID, and ReversedControl uses it for its handshake.
     */
    String sessionId;

    /**
     * 获取本机设备信息，设备型号，系统，api等信息
     */
    final String buildDeviceInfo() {
        // If any put throws, the fields added before it are still returned; with a null context
        // the three display fields are left out. Both size and resolution hold width*height, e.g.
        // "1080*1920" on a 1080x1920 screen.
        JSONObject object = new JSONObject();
        try {
            object.put("mac", SystemUtil.getMacAddress());
            object.put("ip", SystemUtil.getWifiIpAddress());
            object.put("device", Build.MODEL);
            object.put("product", Build.PRODUCT);
            object.put("linux", SystemUtil.getKernelVersion());
            object.put("bord", Build.BOARD);
            object.put("api", Build.VERSION.SDK_INT);
            object.put("build", Build.VERSION.RELEASE);
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                object.put("size", metrics.widthPixels + "*" + metrics.heightPixels);
                object.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
                object.put("density", metrics.densityDpi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 生成K-V对
     */
    final String buildJsonPair(String name, String value) {
        // One-key object such as {"name":"value"}; org.json removes the key when the value is
        // null, which gives "{}".
        JSONObject object = new JSONObject();
        try {
            object.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The reply is what one read puts into a 1024-byte buffer, decoded with the platform charset
     * and trimmed, so longer replies are cut at 1024 bytes. If neither stream exists even after
     * initSocket, nothing is sent, and the zero-filled buffer trims to "", which callers count as
     * failure because it lacks "200 OK".
     */
    final synchronized String sendData(byte[] data) {
        String res;
        byte[] buf = new byte[1024];
        // Saved because closeConnection clears castCallback; initSocket then hands the restored
        // value to ReversedControl.
        DeviceCallback callback = castCallback;
        if (outputStream == null) {
            closeConnection();
            castCallback = callback;
            initSocket();
        }
        try {
            if (outputStream != null) {
                outputStream.write(data);
            }
            if (inputStream != null) {
                inputStream.read(buf);
            }
            Logger.debug("HpplayLinkConnectControl", (outputStream == null) + "~~~read~~222~~~" + (inputStream == null));
        } catch (Exception e) {
            closeConnection();
            castCallback = callback;
            initSocket();
            try {
                if (outputStream != null) {
                    outputStream.write(data);
                }
                Logger.debug("HpplayLinkConnectControl", (outputStream == null) + "~~~read~~~~~Exception~~~~~~~~" + (inputStream == null));
                if (inputStream != null) {
                    inputStream.read(buf);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // Unused buffer bytes are zero, and trim removes them together with surrounding
        // whitespace.
        res = new String(buf).trim();
        if ("com.hpplay.lebo".equals(EventReporter.channel)
                && new String(data).trim().equals(res)) {
            // 设备原样回显请求时视为成功
            res = "200 OK";
        }
        return res;
    }

    final void sendCommand(ResultListener listener, int requestId,
                           String url, int postion, String authorization) {
        // Only creates a VideoPlayRequest bound to this control; the instance is not kept here.
        new VideoPlayRequest(this, listener, requestId, url, authorization,
                listener, requestId, postion);
    }

    private void requestServerInfo(ResultListener listener, int requestId) {
        // Called with a null listener and id 0 from initSocket and connectDevice.
        new ServerInfoTask(this, listener, requestId);
    }

    final void sendCommandAsync(ResultListener listener, int requestId,
                                String url, int postion, String authorization) {
        new AuthorizedMusicPlayTask(this, listener, requestId, url,
                postion, authorization, listener, requestId);
    }

    /**
     * Does nothing without a device or with a port of 0 or less. Each call makes a new session id
     * before connecting, so later requests and the reverse channel share the new id; connecting
     * and each read time out after 5000 ms. Exceptions are only printed, leaving whatever streams
     * were set.
     */
    private void initSocket() {
        Logger.info("HpplayLinkConnectControl", "initSocket");
        try {
            if (device != null && device.getLelinkPort() > 0) {
                sessionId = UUID.randomUUID().toString();
                Logger.debug("HpplayLinkConnectControl", "~~~~initSocket~~~~" + device.getLelinkPort());
                socket = new Socket();
                InetSocketAddress socketAddress = new InetSocketAddress(
                        device.getDeviceIp(),
                        device.getLelinkPort());
                socket.connect(socketAddress, 5000);
                socket.setReuseAddress(true);
                socket.setSoTimeout(5000);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                // The /server-info probe runs as soon as the streams exist, and decides whether
                // SystemUtil switches to the encrypted channel.
                requestServerInfo(null, 0);
                if (reversedControl == null) {
                    reversedControl = ReversedControl.getInstance();
                } else {
                    reversedControl.closeSocket();
                }
                reversedControl.setCastDevice(device, sessionId, connectCallback);
                if (castCallback != null) {
                    reversedControl.setCastCallback(castCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否支持指令音乐上播
     */
    public boolean isMusicPushSupported() {
        if (device != null) {
            // The binary string has more than 7 digits only when the int is at least 128 or
            // negative (negative values give 32 digits). For example, 128 gives "10000000", 8
            // digits, so true; 127 gives 7 digits, so false.
            String sub = Integer.toBinaryString((int) device.getFeatures());
            Logger.debug("HpplayLinkConnectControl", "---isHasMusicPush---" + sub);
            if (sub != null && sub.length() > 7) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 获取ConnectControl实例
     */
    public synchronized static ConnectControl getInstance() {
        // Synchronized so concurrent first calls share one object; releaseResources sets instance
        // to null, and the next call builds a new control.
        if (instance == null) {
            instance = new ConnectControl();
        }
        return instance;
    }

    /**
     * 获取连接设备
     *
     * @return {@link DeviceInfo2}
     */
    public DeviceInfo2 getDevice() {
        return device;
    }

    public boolean isReversedConnected() {
        // False until a reverse channel exists; after that, ReversedControl's connected flag
        // decides.
        if (reversedControl != null) {
            return reversedControl.isConnected();
        }
        return false;
    }

    /**
     * 是否支持指令视频上播
     */
    public boolean isVideoSupported() {
        if (device != null) {
            // Same test one bit lower: more than 6 digits means a value of at least 64 or
            // negative, e.g. 64 gives "1000000" and is supported, 63 is not.
            String sub = Integer.toBinaryString((int) device.getFeatures());
            if (sub != null && sub.length() > 6) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setDanmuShow(ResultListener listener, int requestId, boolean show) {
        new DanmuOverlapTask(this, listener, requestId, show);
    }

    public void setMuteState(ResultListener listener, int requestId, boolean show) {
        new DanmakuBottomSender(this, listener, requestId, show);
    }

    /**
     * 发布控制指令
     *
     * @param listener 客户端结果回调监听器
     */
    public void sendControlCommand(ResultListener listener, int requestId,
                                   String url, int postion) {
        new MusicPlayTask(this, listener, requestId, url, postion,
                listener, requestId);
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // castCallback goes first; any caller that reconnects afterwards must restore it, as
        // sendData does.
        castCallback = null;
        Logger.print("HpplayLinkConnectControl", "------closeHpplayLink------");
        // The cache-clearing task starts only once connectDevice has stored a context.
        if (context != null) {
            new ClearPlayCacheTask(this, null, 0);
        }
        if (socket != null) {
            // Each close sits in its own try, so a failing close does not stop the others.
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The reverse channel is closed but kept, so a later initSocket can reuse the same object.
        if (reversedControl != null) {
            reversedControl.closeSocket();
        }
    }

    /**
     * 关闭连接并释放资源
     */
    public void releaseResources() {
        // Goes further than closeConnection: it drops the reverse channel, both listeners, the
        // channel and the singleton itself.
        Logger.print("HpplayLinkConnectControl", "------releaseLeReversed------");
        closeConnection();
        if (reversedControl != null) {
            reversedControl.release();
            reversedControl = null;
        }
        // The device is cleared only when SystemUtil reports the HappyCast package for the stored
        // context.
        if (SystemUtil.isHappyCastPackage(context)) {
            device = null;
        }
        castCallback = null;
        connectCallback = null;
        instance = null;
        channel = null;
    }

    public void addVolume(ResultListener listener, int requestId, boolean add) {
        new VolumeTask(this, listener, requestId, add);
    }

    public void subVolume(ResultListener listener, int requestId, boolean sub) {
        new RateRequestTask(this, listener, requestId, sub);
    }

    /**
     * 连接投屏设备
     */
    public void connectDevice(Context context, DeviceInfo2 device, ConnectStateListener listener) {
        Logger.debug("HpplayLinkConnectControl", "~~~~castConnectDevice~~~~");
        // A null device leaves the current connection and listener untouched.
        if (device == null) {
            return;
        }
        // The old listener is cleared before closing, and the new one is installed after.
        connectCallback = null;
        closeConnection();
        connectCallback = listener;
        this.device = device;
        Logger.debug("HpplayLinkConnectControl", (this.device == null) + "~~~~castConnectDevice~~~~"
                + device.getLelinkPort());
        // EventReporter is set up with the given context even when it is null, before the check
        // below.
        new InitContextTask(this, null, 0, context);
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();

        // A null channel, a channel containing "APK" or version 50 or above skips CastHelper. For
        // these, requestServerInfo is called only for the HappyCast package, and its sendData
        // opens the socket through initSocket. For example, version 50 takes this branch, while
        // version 49 with a channel without "APK" goes on to CastHelper.
        if (device.getChannel() == null
                || device.getChannel().contains("APK")
                || device.getVersion() >= 50) {
            //此处判断是否安装了愉快投屏
            if (SystemUtil.isHappyCastPackage(this.context)) {
                requestServerInfo(null, 0);
            }
            return;
        }
        // Other devices connect through CastHelper with the application context; here the command
        // socket opens on the first request, when sendData finds no stream.
        CastHelper.getInstance().connect(this.context, this.device);
    }

    public void startPlayControl(ResultListener listener, int requestId, int postion) {
        new SeekPositionTask(this, listener, requestId, postion);
    }

    public void startSeekControl(ResultListener listener, int requestId, int seek) {
        new DanmuMaxLinesTask(this, listener, requestId, seek);
    }

    public void setDanmuSwitch(ResultListener listener, int requestId, boolean show) {
        new DanmuSwitchTask(this, listener, requestId, show);
    }

    public void setMirrorSwitch(ResultListener listener, int requestId, boolean show) {
        new DanmuPlayStateTask(this, listener, requestId, show);
    }

    public void sendPlaylist(ResultListener listener, int requestId, List<TextOverlay> playlist, int type) {
        new DanmakuBatchTask(this, listener, requestId, playlist, type);
    }

    public void sendPlayRate(ResultListener listener, int requestId, int playRate) {
        new DanmuTransparencyTask(this, listener, requestId, playRate);
    }

    public void sendStopCommand(ResultListener listener, int requestId, int seek) {
        new DanmakuFontSizeSetter(this, listener, requestId, seek);
    }

    /**
     * Copies eleven fields from DeviceInfo3 into JSON; a null device or a throwing getter stops
     * the copy, and the fields added so far, possibly "{}", are returned.
     */
    final String buildDeviceJson(DeviceInfo3 device) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", device.getName());
            object.put("mac", device.getMac());
            object.put("model", device.getModel());
            object.put("ver", device.getVersion());
            object.put("imei", device.getImei());
            object.put("idfa", device.getIdfa());
            object.put("ip", device.getIp());
            object.put("cpu", device.getCpu());
            object.put("mem", device.getMem());
            object.put("flash", device.getFlash());
            object.put("router", device.getRouter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void sendMediaInfo(ResultListener listener, int requestId, TextOverlay playInfo, int type) {
        new DanmakuSingleTask(this, listener, requestId, playInfo, type);
    }

    public void setCastCallback(DeviceCallback listener) {
        // Ignored when either the listener or the device is null.
        if (listener == null || device == null) {
            return;
        }
        // A reverse channel created here uses the current sessionId, which stays null until
        // initSocket has run for a device with a usable port.
        if (reversedControl == null) {
            reversedControl = ReversedControl.getInstance();
            reversedControl.setCastDevice(device, sessionId, connectCallback);
        }
        // Kept here as well so sendData can carry it across reconnects.
        castCallback = listener;
        reversedControl.setCastCallback(listener);
    }

    public void setReversedListener(TransportListener listener) {
        // Same guards and lazy creation as setCastCallback, but only the transport listener is
        // handed over.
        if (listener == null || device == null) {
            return;
        }
        if (reversedControl == null) {
            reversedControl = ReversedControl.getInstance();
            reversedControl.setCastDevice(device, sessionId, connectCallback);
        }
        reversedControl.setListener(listener);
    }

    public void setOverlay(ResultListener listener, int requestId, boolean background) {
        new BackgroundPlayRequest(this, listener, requestId, background);
    }

    public void sendUrl(ResultListener listener, int requestId, String url, int postion) {
        // Each remaining command method only creates its task with this control, listener and
        // request id; none keeps the task or waits for it.
        new VideoPlayTask(this, listener, requestId, url, postion, listener, requestId);
    }

    public void sendNameUrl(ResultListener listener, int requestId, String name, String url) {
        new VideoNextTask(this, listener, requestId, name, url);
    }

    public void sendPause(ResultListener listener, int requestId) {
        new StopVideoTask(this, listener, requestId);
    }

    public void sendSeek(ResultListener listener, int requestId, int progress) {
        new VolumeScrubTask(this, listener, requestId, progress);
    }

    public void sendPlayUrl(ResultListener listener, int requestId, String url) {
        new RemoteControlStringTask(this, listener, requestId, url);
    }

    public void sendPlaylistUrls(ResultListener listener, int requestId, List<TextOverlay> playlist, int type) {
        new DanmakuListSender(this, listener, requestId, playlist, type);
    }

    public void sendMedia(ResultListener listener, int requestId, TextOverlay playInfo, int type) {
        new DanmakuSingleSender(this, listener, requestId, playInfo, type);
    }

    public void sendSpeed(ResultListener listener, int requestId, float speed) {
        new DanmuSpeedTask(this, listener, requestId, speed);

    }
}
