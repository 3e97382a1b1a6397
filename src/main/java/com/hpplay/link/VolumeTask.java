/*
 * Background task that sends one volume step, up when add is true and down otherwise, over
 * ConnectControl's command socket, and returns whether the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;
import app.root.Logger;

class VolumeTask extends BackgroundTask {
    final ConnectControl connectControl;
    final boolean add;

    VolumeTask(ConnectControl connectControl, ResultListener listener,
               int requestId, boolean add) {
        super(listener, requestId);
        this.connectControl = connectControl;
        this.add = add;
    }

    @Override
    public Object computeResult() {
        // Without a connected device, nothing is sent and the result is false.
        if (connectControl.device == null) {
            return false;
        }
        StringBuffer request = new StringBuffer();
        if (add) {
            request.append("POST /add_volume HTTP/1.1\r\n");
        } else {
            request.append("POST /sub_volume HTTP/1.1\r\n");
        }
        request.append("DeviceType: Android\r\n");
        request.append("User-Agent: HappyCast3,1\r\n");
        // No body follows, so Content-Length is 0 and the blank line ends the request.
        request.append("Content-Length: " + 0 + "\r\n");
        request.append("X-LeLink-Session-ID: " + connectControl.sessionId
                + "\r\n");
        request.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", request.toString());
        String res = connectControl.sendData(request.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", res);
        // Only a reply containing "200 OK" reports the event; an empty reply from sendData, as
        // after a failed connect, counts as failure.
        if (res.contains("200 OK")) {
            EventReporter.reportEvent("乐联控制TV端音量", null);
            return true;
        } else {
            return false;
        }
    }
}
