/*
 * Background task that probes the command socket with GET /server-info and sets SystemUtil's
 * encryption flags from the reply. It returns true at once, sending nothing, when the reverse
 * channel reports connected. Otherwise the encryption flag is reset, and the result is whether the
 * reply contains "200 OK".
 */
package com.hpplay.link;

import android.os.Build;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.root.CryptoUtil;
import app.root.Logger;
import app.root.SystemUtil;
import app.event.EventReporter;

class ServerInfoTask extends BackgroundTask {
    final ConnectControl connectControl;

    ServerInfoTask(ConnectControl connectControl, ResultListener listener,
                   int requestId) {
        super(listener, requestId);
        this.connectControl = connectControl;
    }

    @Override
    public Object computeResult() {
        if (connectControl.reversedControl != null) {
            connectControl.reversedConnected = connectControl.reversedControl
                    .isConnected();
            if (connectControl.reversedConnected) {
                return true;
            }
        }
        // Reset before every probe, so a reply without LeLink-ET leaves the channel unencrypted.
        SystemUtil.encryptedChannel = false;
        StringBuffer request = new StringBuffer();
        request.append("GET /server-info HTTP/1.1\r\n");
        request.append("X-LeLink-Device-ID: " + SystemUtil.getMacAddress()
                + "\r\n");
        try {
            // The model and channel headers are built in separate try blocks, so an exception in
            // one still lets the other be added.
            request.append("Mobile-Devices-Name: " + Build.MODEL
                    + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request.append("Mobile-Devices-Channel: " + EventReporter.channel
                    + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.append("DeviceType: Android\r\n");
        request.append("Content-Length: 0\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + connectControl.sessionId
                + "\r\n");
        request.append("\r\n");

        Logger.debug("HpplayLinkConnectControl", request.toString());
        String res = connectControl.sendData(request.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", "--------connectDevice----------" + res);
        if (res.contains("200 OK")) {
            // A LeLink-ET header turns on encryption. Key and IV are each CryptoUtil.aesEncrypt of
            // a fixed seed followed by EventReporter.channel, so both change with the channel.
            if (res.contains("LeLink-ET")) {
                SystemUtil.encryptedChannel = true;
                SystemUtil.channelKey = CryptoUtil.aesEncrypt("YOUR_KEY_SEED"
                        + EventReporter.channel);
                SystemUtil.channelIv = CryptoUtil.aesEncrypt("YOUR_IV_SEED"
                        + EventReporter.channel);
            }
            return true;
        } else {
            return false;
        }
    }
}
