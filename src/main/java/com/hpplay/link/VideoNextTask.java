/*
 * Background task that posts caller-built content to the receiver as POST /send_videoInfo, and
 * yields Boolean.TRUE only when the trimmed reply contains 200 OK. It sets the caller-supplied
 * session id on ReversedControl and sends a separate freshly generated UUID in the
 * X-LeLink-Session-ID header. On success it reports an event; there is no authorization or refusal
 * handling.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;
import app.root.Logger;
import app.root.SystemUtil;

import java.util.Map;
import java.util.UUID;

class VideoNextTask extends BackgroundTask {
    final ConnectControl controller;
    final String content;
    final String sessionId;

    VideoNextTask(ConnectControl controller, ResultListener callback,
                  int callbackWhat, String content, String sessionId) {
        super(callback, callbackWhat);
        this.controller = controller;
        this.content = content;
        this.sessionId = sessionId;
    }

    @Override
    public Object computeResult() {
        // The content is the whole body and sets Content-Length, so null is rejected; an empty
        // string is still sent.
        if (null == content) return Boolean.FALSE;

        if (controller.device == null) return Boolean.FALSE;

        String session = UUID.randomUUID().toString();

        // Unlike the play tasks, the session stored here is the caller's; when it is null,
        // ReversedControl is left untouched.
        if (sessionId != null) {
            if (controller.reversedControl == null) {
                controller.reversedControl = ReversedControl.getInstance();
            }
            controller.reversedControl.setPlaySession(sessionId);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("POST /send_videoInfo HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("Content-Length: " + content.getBytes().length + "\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("Content-Type: text/parameters\r\n");
        sb.append("X-LeLink-Session-ID: " + session + "\r\n");
        // The channel header here is fixed text rather than EventReporter.channel.
        sb.append("Mobile-Devices-Channel: lebocast\r\n");
        try {
            sb.append("Mobile-Devices-Info: " + controller.buildDeviceInfo()
                    + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (SystemUtil.deviceInfo != null) {
            try {
                sb.append("Client-Info: "
                        + controller.buildDeviceJson(SystemUtil.deviceInfo)
                        + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The header block ends with a blank line and is followed directly by the content, whose
        // byte count matches Content-Length.
        sb.append("\r\n").append(content);

        // The reply is trimmed before the substring check; any reply without 200 OK yields FALSE,
        // including 401 or 453.
        String results = new String(controller.sendData(sb.toString().getBytes())).trim();
        Logger.d("HpplayLinkConnectControl", results);
        Logger.d("HpplayLinkConnectControl", results);
        if (results.contains("200 OK")) {
            EventReporter.reportEvent("视频播放下一集", (Map) null);
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }
}
