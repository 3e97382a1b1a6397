/*
 * Sends the receiver a POST that sets the scroll speed of on-screen comments, and runs as a
 * BackgroundTask reporting to its listener. The speed travels as a JSON pair built by
 * ConnectControl. The result is true only for a reply containing "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 弹幕速度设置
 *
 */
class DanmuSpeedTask extends BackgroundTask {
    /**
     * Float concatenation gives its text form, e.g. 1.5f is sent as "1.5" and 2f as "2.0".
     */
    final float speed;
    final ConnectControl connection;

    DanmuSpeedTask(ConnectControl ref, ResultListener listener, int taskId, float newSpeed) {
        super(listener, taskId);
        connection = ref;
        speed = newSpeed;
    }

    @Override
    public Object computeResult() {
        // No device means no request and a false result.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        String temp = connection.buildJsonPair("speed", "" + speed);
        sb.append("POST /app_danmu_speed HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("X-LeLink-Session-ID: " + connection.sessionId + "\r\n");
        // The length counts the characters of the JSON pair that follows the blank line.
        sb.append("Content-Length: " + temp.length() + "\r\n");
        sb.append("\r\n");
        sb.append(temp);
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", result);
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕速度设置", (Map) null);
            return true;
        }
        return false;
    }
}
