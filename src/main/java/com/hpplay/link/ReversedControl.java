/*
 * Holds the second, event-direction socket to the same device address and port used for commands.
 * setCastDevice and setCastCallback start session tasks unless an open stream exists with state 1.
 * initSocket connects, sends a POST /reverse upgrade with the session id, then a scrub message,
 * and announces the connection to the listener or by broadcast. After an IOException, sendData
 * reconnects through closeSocket and initSocket, with state set to 1. The object is a lazy
 * singleton that release discards.
 */
package com.hpplay.link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import app.listener.ConnectStateListener;
import app.listener.DeviceCallback;
import app.listener.TransportListener;
import app.model.DeviceInfo2;
import app.root.Logger;
import app.root.SystemUtil;

public class ReversedControl {
    /**
     * Gets onConnected or onConnectError from initSocket; when it is null, a broadcast is sent
     * instead of onConnected.
     */
    ConnectStateListener connectCallback;
    DeviceCallback castCallback;
    TransportListener reversedListener;
    private Socket socket = null;
    /**
     * Reported by isConnected; closeSocket sets it false.
     */
    boolean connected;
    private static ReversedControl instance;
    private DeviceInfo2 device;
    String sessionId;
    /**
     * Static, so one value is shared by every instance; set through setPlaySession.
     */
    static String playSession;
    /**
     * -1 after closeSocket and 1 after sendData has had to reconnect; with an open stream, state 1
     * makes setCastDevice and setCastCallback skip their session tasks.
     */
    int state = -1;
    OutputStream outputStream;
    InputStream inputStream;

    private void sendBuffer(StringBuffer stringBuffer) {
        // The request goes to a ReversedEventReaderTask instead of being written on the calling
        // thread.
        new ReversedEventReaderTask(this, null, 0, stringBuffer);
    }

    /**
     * One write and at most one read into a 2048-byte buffer, returned raw. On an IOException the
     * socket is closed, state is set to 1 and initSocket reconnects, and the returned buffer holds
     * whatever was read before the failure, or zeros.
     */
    private byte[] sendData(byte[] data) {
        byte[] buf = new byte[2048];
        try {
            if (outputStream != null) {
                outputStream.write(data);
            }
            if (inputStream != null) {
                inputStream.read(buf);
            }
        } catch (IOException e) {
            Logger.debug("HpplayLinkReversedControl", "----sendData---IOException---");
            closeSocket();
            state = 1;
            initSocket();
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Synchronized, and a no-op while outputStream is set, so two callers cannot open two sockets;
     * this is why sendData closes the socket before calling it.
     */
    final synchronized void initSocket() {
        Logger.info("HpplayLinkReversedControl", "initSocket");
        try {
            if (device == null || device.getLelinkPort() < 1 || outputStream != null) {
                return;
            }
            Logger.print("HpplayLinkReversedControl", device.getLelinkPort()
                    + "~~~~~~initSocket~~~~~~~" + (outputStream == null));
            Logger.print("HpplayLinkReversedControl", "~~~~~~initSocket~~~~~~111~"
                    + device.getLelinkPort());
            socket = new Socket();
            // The receive buffer is set before connecting. No read timeout is set here, unlike the
            // command socket, so a read waits until data arrives or the socket closes.
            socket.setReceiveBufferSize(16384);
            InetSocketAddress socketAddress = new InetSocketAddress(
                    device.getDeviceIp(),
                    device.getLelinkPort());
            socket.connect(socketAddress, 5000);
            socket.setReuseAddress(true);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            Logger.print("HpplayLinkReversedControl", "~~~~~~initSocket~~~~~~222~" + device.getLelinkPort());
            // The handshake goes first, then the scrub message; both use the sessionId given by
            // setCastDevice.
            sendReverseHandshake();
            sendScrub();
            if (connectCallback != null) {
                connectCallback.onConnected();
                Logger.info("HpplayLinkReversedControl", "mConnetStateCallBack.onConnected");
            } else {
                SystemUtil.sendBroadcastEvent("com.hpplay.happycast.connect");
            }
        } catch (Exception e1) {
            // One retry. On success it sends the handshake and scrub and announces the connection.
            // onConnectError fires only when the retry fails too.
            closeSocket();
            try {
                Logger.print("HpplayLinkReversedControl", "~~~~~~initSocket~ IOException~~~~~~");
                if (device == null || device.getLelinkPort() < 1) {
                    return;
                }
                socket = new Socket();
                InetSocketAddress socketAddress = new InetSocketAddress(device.getDeviceIp(),
                        device.getLelinkPort());
                socket.connect(socketAddress, 5000);
                socket.setReuseAddress(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                sendReverseHandshake();
                sendScrub();
                if (connectCallback != null) {
                    connectCallback.onConnected();
                } else {
                    SystemUtil.sendBroadcastEvent("com.hpplay.happycast.connect");
                }
            } catch (Exception e) {
                if (connectCallback != null) {
                    connectCallback.onConnectError();
                }
                e.printStackTrace();
            }
            e1.printStackTrace();
        }

    }

    /**
     * Upgrades the connection with PTTH/1.0 and purpose "event", so the device can send events
     * back on this socket; returns sendData's raw reply buffer.
     */
    private byte[] sendReverseHandshake() {
        StringBuffer request = new StringBuffer();
        request.append("POST /reverse HTTP/1.1\r\n");
        request.append("Upgrade: PTTH/1.0\r\n");
        request.append("Connection: Upgrade\r\n");
        request.append("X-LeLink-Purpose: event\r\n");

        request.append("Content-Length: 0\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + sessionId + "\r\n");
        request.append("LeLink-ET: 0");

        request.append("\r\n");
        return sendData(request.toString().getBytes());
    }

    private void sendScrub() {
        StringBuffer request = new StringBuffer();
        // The body is always
        // {"source":"7","para":"ReturnCode","para_type":"int","para_value":"0"}; it is ASCII, so
        // its char length equals the byte count given as Content-Length.
        String content = buildReturnCodeJson(null, null, null, null);
        request.append("GET /app_scrub HTTP/1.1\r\n");

        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + sessionId + "\r\n");
        request.append("Content-Length: " + content.length() + "\r\n");
        request.append("\r\n");
        request.append(content);
        Logger.print("HpplayLinkReversedControl", request.toString());
        sendBuffer(request);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Synchronized lazy creation; release sets instance to null, so the next call builds a new
     * object.
     */
    public static synchronized ReversedControl getInstance() {
        if (instance == null) {
            instance = new ReversedControl();
        }
        return instance;
    }

    /**
     * Builds the same ReturnCode 0 object on every call, whatever the arguments.
     */
    private String buildReturnCodeJson(String ret, String errorCode,
                                       String tId, String keyName) {
        JSONObject object = new JSONObject();
        try {
            object.put("source", "7");
            object.put("para", "ReturnCode");
            object.put("para_type", "int");
            object.put("para_value", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Resets state and the connected flag before closing. Streams close before the socket, each in
     * its own try so one failure does not stop the rest; a null outputStream is what tells
     * initSocket and the setters that the channel is closed.
     */
    public void closeSocket() {
        try {
            state = -1;
            connected = false;
            Logger.print("HpplayLinkReversedControl", "~~~~~~colseLeReversed~~~~~~~");
            if (outputStream != null) {
                Logger.print("HpplayLinkReversedControl", "~~~~~~colseLeReversed~~~111~~~~");
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket and drops both callbacks and the singleton, so getInstance afterwards
     * returns a new object.
     */
    public void release() {
        Logger.print("HpplayLinkReversedControl", "~~~~~~releaseLeReversed~~~~~~~");
        closeSocket();
        castCallback = null;
        connectCallback = null;
        instance = null;
    }

    public void setPlaySession(String playSession) {
        ReversedControl.playSession = playSession;
        Logger.debug("HpplayLinkReversedControl", "playSession----" + playSession);
    }


    /**
     * Stores the session, device and listener before the check, so the started task sees the new
     * values. ReversedSessionStartTask starts when the stream is missing or state is not 1; e.g. a
     * new object with state -1 always starts it.
     */
    public void setCastDevice(DeviceInfo2 device, String sessionId,
                              ConnectStateListener connetStateCallBack) {
        this.sessionId = sessionId;
        this.device = device;
        connectCallback = null;
        connectCallback = connetStateCallBack;
        if (outputStream == null || state != 1) {
            Logger.print("HpplayLinkReversedControl~~~~~~~~setCastDevice~~~~~", "~~~~~~111111111~~~~~~~");
            new ReversedSessionStartTask(this, null, 0);
        }
    }

    /**
     * Same condition as setCastDevice, but it starts a ReversedSessionRestartTask.
     */
    public void setCastCallback(DeviceCallback listener) {
        Logger.print("HpplayLinkReversedControl", (outputStream != null) + "~~~~~~initSocket~~~~~~~"
                + state);
        castCallback = listener;
        if (outputStream == null || state != 1) {
            Logger.print("HpplayLinkReversedControl~~~~~~~~castDeviceCallback~~~~~", "~~~~~~111111111~~~~~~~");
            new ReversedSessionRestartTask(this, null, 0);
        }
    }


    public void setListener(TransportListener listener) {
        reversedListener = listener;
    }

}
