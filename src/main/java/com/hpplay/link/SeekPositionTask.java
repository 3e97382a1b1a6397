/*
 * Seeks playback on the receiver by sending a scrub POST with the target position in the query. It
 * sends through the shared ConnectControl and returns true only when the reply contains "200 OK".
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;

import java.util.Map;

/**
 * 播放进度控制
 *
 */
class SeekPositionTask extends BackgroundTask {
    /**
     * Target position, sent as given except that negatives are replaced by 0.
     */
    final int position;
    final ConnectControl connection;

    SeekPositionTask(ConnectControl ref, ResultListener listener, int taskId, int pos) {
        super(listener, taskId);
        connection = ref;
        position = pos;
    }

    @Override
    public Object computeResult() {
        // No device means false and no request.
        if (connection.device == null) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        // Negative targets become 0, e.g. -5 sends position=0 and 90 sends position=90. Large
        // values are not capped.
        if (position < 0) {
            sb.append("POST /scrub?position=0 HTTP/1.1\r\n");
        } else {
            sb.append("POST /scrub?position=" + position + " HTTP/1.1\r\n");
        }
        sb.append("DeviceType: Android\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("X-LeLink-Session-ID: " + connection.sessionId + "\r\n");
        // The request has no body, so the length is 0 and the session ID header ties it to the
        // current session.
        sb.append("Content-Length: " + 0 + "\r\n");
        sb.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", sb.toString());
        String result = connection.sendData(sb.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", result);
        // Only a reply containing "200 OK" is reported as an event and yields true.
        if (result.contains("200 OK")) {
            EventReporter.report("乐联控制TV端播放进度", (Map) null);
            return true;
        }
        return false;
    }
}
