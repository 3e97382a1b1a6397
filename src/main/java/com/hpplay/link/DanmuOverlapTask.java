/*
 * Sends the receiver a POST that turns overlapping on-screen comments on or off, and runs as a
 * BackgroundTask that hands its result to the listener. The body is a one-pair JSON object built
 * by the shared ConnectControl. The task returns true only when the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 弹幕是否重叠设置
 *
 */
class DanmuOverlapTask extends BackgroundTask {
    /**
     * Concatenation turns the flag into the text "true" or "false" under the key overtext.
     */
    final boolean overText;
    final ConnectControl connection;

    DanmuOverlapTask(ConnectControl ref, ResultListener listener, int taskId, boolean overlap) {
        super(listener, taskId);
        connection = ref;
        overText = overlap;
    }

    @Override
    public Object computeResult() {
        // Without a device the task returns false and sends nothing.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        String temp = connection.buildJsonPair("overtext", "" + overText);
        sb.append("POST /app_danmu_overtext HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("X-LeLink-Session-ID: " + connection.sessionId + "\r\n");
        // The header carries the character length of the JSON pair written after the blank line.
        sb.append("Content-Length: " + temp.length() + "\r\n");
        sb.append("\r\n");
        sb.append(temp);
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", result);
        // Success is judged by substring match on the raw reply, and only success is reported as
        // an event.
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕是否重叠设置", (Map) null);
            return true;
        }
        return false;
    }
}
