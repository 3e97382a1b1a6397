/*
 * Sends the receiver a POST that sets the maximum number of on-screen comment lines, and runs as a
 * BackgroundTask whose computeResult value goes to the listener. The shared ConnectControl builds
 * the JSON body and transmits the request. The task succeeds only when the reply text contains
 * "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 弹幕显示最大行数设置
 *
 */
class DanmuMaxLinesTask extends BackgroundTask {
    /**
     * Sent as its decimal text without range checks, so zero or negative counts go out unchanged.
     */
    final int maxLines;
    final ConnectControl connection;

    DanmuMaxLinesTask(ConnectControl ref, ResultListener listener, int taskId, int lines) {
        super(listener, taskId);
        connection = ref;
        maxLines = lines;
    }

    @Override
    public Object computeResult() {
        // With no known device there is nothing to send to, so the task reports false before
        // building anything.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        String temp = connection.buildJsonPair("maxlines", "" + maxLines);
        sb.append("POST /app_danmu_maxlines HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("X-LeLink-Session-ID: " + connection.sessionId + "\r\n");
        // Content-Length is the character count of the JSON pair appended after the blank line.
        sb.append("Content-Length: " + temp.length() + "\r\n");
        sb.append("\r\n");
        sb.append(temp);
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", result);
        // A reply containing "200 OK" is logged as an event and yields true; any other reply
        // yields false.
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕显示最大行数设置", (Map) null);
            return true;
        }
        return false;
    }
}
