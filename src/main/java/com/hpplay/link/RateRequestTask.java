/*
 * Pauses or resumes playback on the receiver by sending a rate POST through the shared
 * ConnectControl. Rate 1 plays and rate 0 pauses. It runs as a BackgroundTask and returns true
 * only when the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 播放暂停控制
 *
 */
class RateRequestTask extends BackgroundTask {
    /**
     * True sends value=1.000000 and false sends value=0.000000.
     */
    final boolean rateUp;
    final ConnectControl connection;

    RateRequestTask(ConnectControl ref, ResultListener listener, int taskId, boolean state) {
        super(listener, taskId);
        connection = ref;
        rateUp = state;
    }

    @Override
    public Object computeResult() {
        // Without a device the task returns false and nothing is sent.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        if (rateUp) {
            sb.append("POST /rate?value=1.000000 HTTP/1.1\r\n");
        } else {
            sb.append("POST /rate?value=0.000000 HTTP/1.1\r\n");
        }
        // This request carries neither a session ID header nor a body, so its length is 0.
        sb.append("DeviceType: Android\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("Content-Length: 0\r\n");
        sb.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", result);
        // A successful reply is reported as an event before returning true.
        if (result.contains("200 OK")) {
            EventReporter.report("乐联控制TV端播放暂停", (Map) null);
            return true;
        }
        return false;
    }
}
