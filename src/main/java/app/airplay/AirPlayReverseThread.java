/*
 * Opens a TCP connection to a device's hpplayPort and sends one upgrade request so the device can
 * push event requests back over the same socket. It then reads those pushes on this thread until
 * stopped or end of stream. Each read goes to processReverse, which keeps a partly received event
 * body in fields across reads, answers a completed body with an empty 200 response, and maps
 * keywords in the text to broadcasts tagged with listenerId. The constructor connects; start()
 * then runs sendReverse, the read loop and the final closes in that order; stopReverse may be
 * called from another thread.
 */
package app.airplay;

import android.os.ParcelFileDescriptor;

import app.model.DeviceInfo2;
import app.root.Logger;
import app.root.SystemUtil;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AirPlayReverseThread extends Thread {

    /**
     * Volatile because stopReverse() sets it from another thread while run() reads it between
     * blocking reads.
     */
    private volatile boolean stopped;
    private int listenerId;
    private Socket socket = null;
    private DeviceInfo2 deviceInfo;
    private String sessionId = "";

    /**
     * headers, body, contentLength and bodyComplete carry one event across reads when its body
     * arrives after the first chunk; processReverse clears them once the body completes.
     */
    private String headers = "";
    private String body = "";
    private int contentLength = 0;
    private boolean bodyComplete = false;
    /**
     * All stream fields come from the one duplicated descriptor made in connect2(); they stay null
     * when no connection was made.
     */
    private ParcelFileDescriptor.AutoCloseInputStream inputStream;
    private FileOutputStream outputStream;
    private ParcelFileDescriptor parcelFd;
    private FileDescriptor fileDescriptor;


    /**
     * Handles one chunk as read from the stream. A chunk starting with "POST /event" is split at
     * its first blank line. The body is acknowledged only when its length equals Content-Length,
     * counted in bytes of the text encoded with the default charset. For example,
     * "Content-Length: 22" with a 22-byte body completes at once.
     */
    private void processReverse(String sreverse) {

        Logger.debug("~~~~~~~~~~~~~~~~~", "----------processReverse---------------" + sreverse);

        String scontent = sreverse;
        // An empty chunk skips parsing and goes straight to the state scan.
        if (!sreverse.equals("") && !bodyComplete) {
            if (sreverse.startsWith("POST /event")) {
                int index = sreverse.indexOf("\r\n\r\n");
                // No blank line yet: the chunk is dropped without the state scan, and any stored
                // partial event is left as it was.
                if (index <= 0) {
                    return;
                }
                headers = sreverse.substring(0, index);
                body = sreverse.substring(index + 4);
                // Reset so that an event without a Content-Length header counts as 0; it then
                // completes only if nothing follows the blank line.
                contentLength = 0;
                String[] headerarr = headers.split("\r\n");
                for (int ii = 0; ii < headerarr.length; ii++) {
                    String shead = headerarr[ii];
                    Logger.info("ReverseAirPlayThread", ii + ":" + shead);
                    if (shead.startsWith("Content-Length")) {
                        int ins = shead.indexOf(":");
                        // A non-numeric value throws here, outside the try below; run() catches it
                        // and keeps reading.
                        contentLength = Integer.parseInt(shead.substring(ins + 1).trim());
                        break;
                    }
                }
                // If the sizes differ, the fields keep this event and scontent stays the whole
                // chunk, headers included, for the scan below.
                if (contentLength == body.getBytes().length) {
                    bodyComplete = true;
                    scontent = body;
                    sendHttpResponse();
                }
            } else {
                // the stored body is not extended here, only checked together with this chunk
                String joined = body + sreverse;
                if (joined.getBytes().length == contentLength) {
                    bodyComplete = true;
                    scontent = joined;
                    sendHttpResponse();
                }
            }
        }
        if (scontent.length() > 100) {
        }
        Logger.info("ReverseAirPlayThread", "scontent=" + scontent);
        try {
            String sstate = "";
            // The checks run in a fixed order and the first match wins: text containing both
            // "paused" and "playing" yields "playing". They run on every chunk, whether or not a
            // body has completed.
            boolean bo = scontent.contains("playing");
            if (bo) {
                sstate = "playing";
            } else {
                bo = scontent.contains("loading");
                if (bo) {
                    sstate = "loading";
                } else {
                    bo = scontent.contains("stopped");
                    if (bo) {
                        sstate = "stopped";
                    } else {
                        bo = scontent.contains("paused");
                        if (bo) {
                            sstate = "paused";
                        } else {
                            bo = scontent.contains("itemPlayedToEnd");
                            if (bo) {
                                sstate = "ended";
                            } else {
                                bo = scontent.contains("error");
                                if (bo) {
                                    sstate = "error";
                                }
                            }
                        }
                    }
                }
            }

            // Each state sends its own broadcast action carrying listenerId; when no keyword
            // matched, nothing is sent.
            if (!"".equalsIgnoreCase(sstate)) {
                Logger.info("ReverseAirPlayThread", "sstate=" + sstate);
                if (sstate.equalsIgnoreCase("stopped")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplaystopped", listenerId);
                } else if (sstate.equalsIgnoreCase("loading")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplayloading", listenerId);
                } else if (sstate.equalsIgnoreCase("playing")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplayplaying", listenerId);
                } else if (sstate.equalsIgnoreCase("paused")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplaypaused", listenerId);
                } else if (sstate.equalsIgnoreCase("ended")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplayended", listenerId);
                } else if (sstate.equalsIgnoreCase("error")) {
                    SystemUtil.sendBroadcastWithType("com.hpplaysdk.happycast.airplayerror", listenerId);
                }
            }
            // Cleared once a body has completed; a partial body is kept for the next chunk.
            if (bodyComplete) {
                headers = "";
                body = "";
                contentLength = 0;
                bodyComplete = false;
            }
        } catch (Exception e) {
            Logger.error("ReverseAirPlayThread", e.toString());
        }
    }


    /**
     * Connects here on the calling thread, which can block for up to five seconds; a failed
     * connect leaves the streams null, and run() then skips its read loop.
     */
    public AirPlayReverseThread(DeviceInfo2 deviceInfo, String sessionId, int listenerId) {
        this.listenerId = listenerId;
        this.deviceInfo = deviceInfo;
        this.sessionId = sessionId;
        connect2();
        stopped = false;
    }


    private void connect2() {
        try {
            if (deviceInfo != null && deviceInfo.getHpplayPort() > 0) {
                Logger.debug("ReverseAirPlayThread", "connect: " + deviceInfo.getDeviceIp() + "~~~~~~~~~~~~~" + deviceInfo.getHpplayPort());
                socket = new Socket();
                socket.connect(new InetSocketAddress(deviceInfo.getDeviceIp(), deviceInfo.getHpplayPort()), 5000);
                socket.setTcpNoDelay(true);

                // fromSocket duplicates the socket's descriptor, so the streams and the socket
                // hold separate descriptors and each must be closed.
                parcelFd = ParcelFileDescriptor.fromSocket(socket);
                inputStream = new ParcelFileDescriptor.AutoCloseInputStream(
                        parcelFd);
                fileDescriptor = parcelFd.getFileDescriptor();
                outputStream = new FileOutputStream(fileDescriptor);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the upgrade request and reads one reply of up to 2048 bytes; any reply, whatever its
     * status line, triggers the ok broadcast, while end of stream returns without it. Exceptions
     * are only printed, so run() goes on to its loop either way.
     */
    private void sendReverse() {

        byte[] buffer = new byte[2048];


        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("POST").append(" ").append("/reverse").append(" ").append("HTTP/1.1").append("\r\n");
        stringBuffer.append("Upgrade: PTTH/1.0").append("\r\n");
        stringBuffer.append("Connection: Upgrade").append("\r\n");
        stringBuffer.append("X-LeLink-Purpose: event").append("\r\n");
        stringBuffer.append("Content-Length: 0").append("\r\n");

        stringBuffer.append("User-Agent: MediaControl/1.0").append("\r\n");
        stringBuffer.append("X-LeLink-Session-ID: ").append(this.sessionId).append("\r\n\r\n");
        String sreq = stringBuffer.toString();
        Logger.debug("ReverseAirPlayThread", "----------sendReverse---------------" + sreq);
        try {
            outputStream.write(sreq.getBytes());
            outputStream.flush();

            int rdSize = inputStream.read(buffer);
            if (rdSize < 0) {
                return;
            }
            String sreverse = new String(buffer, 0, rdSize);


            SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.airplayreverseok");
            Logger.debug("ReverseAirPlayThread", sessionId + "----------sendReverse----------111-----" + sreverse);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acknowledges one completed event with an empty 200 response on the same connection; write
     * errors are only printed.
     */
    private void sendHttpResponse() {
        // Locale.US keeps day and month names in English whatever the device locale.
        String sDate = (new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)).format(new Date());

        String s = "HTTP/1.1 200 OK\r\n";
        s += "Date: " + sDate + "\r\n";
        s += "Content-Length: 0\r\n\r\n";
        try {
            outputStream.write(s.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only flags the loop; a read already blocked keeps waiting until data, end of stream or an
     * error returns it.
     */
    public void stopReverse() {
        stopped = true;
        sessionId = null;
    }


    @Override
    public void run() {


        this.sendReverse();
        Logger.debug("ReverseAirPlayThread", stopped + "----------sendReverse---------------" + (inputStream == null));
        byte[] readBuffer = new byte[1024 * 4];
        // End of stream (-1), a null stream or stopReverse() ends the loop.
        while (!stopped && inputStream != null) {

            try {
                if (inputStream != null) {

                    // Each read is handed over as one chunk, so an event split or joined across
                    // reads is seen in whatever pieces the socket delivers.
                    int readSize = inputStream.read(readBuffer);
                    if (readSize < 0) {
                        break;
                    }
                    if (readSize > 0) {
                        this.processReverse(new String(readBuffer, 0, readSize));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Closing this AutoCloseInputStream also closes the ParcelFileDescriptor; the socket's own
        // descriptor is closed further down.
        if (inputStream != null) {
            try {
                inputStream.close();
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
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
