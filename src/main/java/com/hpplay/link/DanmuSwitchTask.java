/*
 * Background task that asks the connected receiver to show or hide danmu over ConnectControl's
 * command socket and returns whether it succeeded.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;
import app.root.Logger;

class DanmuSwitchTask extends BackgroundTask {
    final ConnectControl connectControl;
    final boolean show;

    DanmuSwitchTask(ConnectControl connectControl, ResultListener listener,
                    int requestId, boolean show) {
        super(listener, requestId);
        this.connectControl = connectControl;
        this.show = show;
    }

    @Override
    public Object computeResult() {
        StringBuffer request = new StringBuffer();
        if (show) {
            request.append("POST /app_danmu_show HTTP/1.1\r\n");
        } else {
            request.append("POST /app_danmu_hide HTTP/1.1\r\n");
        }

        // The request line is picked first, but nothing is sent and the result is false when no
        // device is connected.
        if (connectControl.device == null) {
            return false;
        }
        request.append("User-Agent: HappyCast3,1\r\n");
        request.append("X-LeLink-Session-ID: " + connectControl.sessionId
                + "\r\n");
        // No body follows, so Content-Length is 0 and the blank line appended next ends the
        // request.
        request.append("Content-Length: " + 0 + "\r\n");
        request.append("DeviceType: Android\r\n");
        request.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", request.toString());
        String res = connectControl.sendData(request.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", res);
        // Success is any reply containing "200 OK", including the echo case that sendData
        // rewrites; only then is the event reported.
        if (res.contains("200 OK")) {
            EventReporter.reportEvent("弹幕显示设置", null);
            return true;
        } else {
            return false;
        }
    }
}
