/*
 * Sets the receiver's volume with a scrub POST that puts the value in the query. It sends through
 * the shared ConnectControl and returns true only when the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 音量控制
 *
 */
class VolumeScrubTask extends BackgroundTask {
    /**
     * Volume level, placed in the query unchanged.
     */
    final int volume;
    final ConnectControl connection;

    VolumeScrubTask(ConnectControl ref, ResultListener listener, int taskId, int vol) {
        super(listener, taskId);
        connection = ref;
        volume = vol;
    }

    @Override
    public Object computeResult() {
        // Without a device the task returns false and nothing is sent.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        // The value is not range-checked, e.g. -1 is sent as volume=-1.
        sb.append("POST /scrub?volume=" + volume + " HTTP/1.1\r\n");
        // The request has no body and, unlike the seek request, no session ID header.
        sb.append("Content-Length: 0\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", result);
        // A successful reply is logged as an event before returning true.
        if (result.contains("200 OK")) {
            EventReporter.report("乐联控制TV端音量", (Map) null);
            return true;
        }
        return false;
    }
}
