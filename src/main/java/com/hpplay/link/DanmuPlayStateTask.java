/*
 * Pauses or resumes on-screen comment playback on the receiver with a body-less POST whose path
 * depends on the flag. It runs as a BackgroundTask and sends through the shared ConnectControl. It
 * returns true when the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 弹幕播放暂停设置
 *
 */
class DanmuPlayStateTask extends BackgroundTask {
    /**
     * True selects the resume path and false selects the pause path.
     */
    final boolean resume;
    final ConnectControl connection;

    DanmuPlayStateTask(ConnectControl ref, ResultListener listener, int taskId, boolean state) {
        super(listener, taskId);
        connection = ref;
        resume = state;
    }

    @Override
    public Object computeResult() {
        StringBuffer sb = new StringBuffer();
        // The request line is chosen before the device check, so a missing device still returns
        // false with nothing sent.
        if (resume) {
            sb.append("POST /app_danmu_resume HTTP/1.1\r\n");
        } else {
            sb.append("POST /app_danmu_pause HTTP/1.1\r\n");
        }
        if (connection.device == null) {
            return false;
        }
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("X-LeLink-Session-ID: " + connection.sessionId + "\r\n");
        // There is no body, so the length is fixed at 0 and the request ends at the blank line.
        sb.append("Content-Length: " + 0 + "\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", result);
        // Only a reply containing "200 OK" counts as success and is reported as an event.
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕播放暂停设置", (Map) null);
            return true;
        }
        return false;
    }
}
