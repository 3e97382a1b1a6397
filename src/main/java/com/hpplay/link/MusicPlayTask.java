/*
 * Background task that asks the connected receiver to play a music URL from a start position, and
 * yields Boolean.TRUE only when the reply contains 200 OK and neither 401 nor 453. computeResult
 * validates the input, reports a device event, and sets a fresh UUID as the ReversedControl play
 * session. It then sends a raw HTTP-style POST /music_play text through the controller's sendData.
 * A 401 reply triggers a screen-code request whose answer MusicAuthCallback resends, and a 453
 * reply reports a refusal. No Authorization header is sent here.
 */
package com.hpplay.link;

import android.text.TextUtils;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;
import app.root.Logger;
import app.root.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class MusicPlayTask extends BackgroundTask {
    final ConnectControl controller;
    final String url;
    final int startPosition;
    /**
     * Not read by computeResult; MusicAuthCallback passes it and retryRequestId on to
     * sendCommandAsync.
     */
    final ResultListener retryListener;
    final int retryRequestId;

    MusicPlayTask(ConnectControl controller, ResultListener callbackReceiver,
                  int callbackWhat, String url, int startPosition, ResultListener retryListener, int retryRequestId) {
        super(callbackReceiver, callbackWhat);
        this.controller = controller;
        this.url = url;
        this.startPosition = startPosition;
        this.retryListener = retryListener;
        this.retryRequestId = retryRequestId;
    }

    @Override
    public Object computeResult() {
        // A null or empty URL or a negative position returns FALSE before anything is reported or
        // sent; startPosition 0 is accepted.
        if (null == url || TextUtils.isEmpty(url) || startPosition < 0) return Boolean.FALSE;

        // Without a device there is nothing to send to, and the report below dereferences it.
        if (controller.device == null) return Boolean.FALSE;

        EventReporter.reportDeviceEvent("lelink_music", null, controller
                .device.getTvMac(), controller.device
                .getHpplayLinkName(), null);

        // The same UUID becomes both the play session stored on ReversedControl and the
        // Content-URLID line of the body.
        String sessionId = UUID.randomUUID().toString();
        if (sessionId != null) {
            if (controller.reversedControl == null) {
                controller.reversedControl = ReversedControl.getInstance();
            }
            controller.reversedControl.setPlaySession(sessionId);
        }

        SystemUtil.updateWifiApState(1);

        StringBuffer sb = new StringBuffer();
        // The body is built first so that Content-Length can use its byte count in the default
        // charset; a 95-byte body yields "Content-Length: 95".
        String message = "Content-Location: " + url + "\r\n"
                + "Start-Position: " + startPosition + "\r\n"
                + "Content-URLID: " + sessionId + "\r\n";
        sb.append("POST /music_play HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("Content-Length: " + message.getBytes().length + "\r\n");
        sb.append("Content-Type: text/parameters\r\n");

        // The header blocks are guarded one by one, so an exception drops only its own header
        // line.
        try {
            sb.append("Mobile-Devices-Channel: "
                    + EventReporter.channel + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // The blank line separates the headers from the body.
        sb.append("\r\n");
        sb.append(message);
        Logger.d("HpplayLinkConnectControl", sb.toString());
        String results = controller.sendData(sb.toString().getBytes());
        Logger.d("HpplayLinkConnectControl", "------" + results);

        // The checks run as substring matches in the order 401, 453, 200 OK; the first match wins.
        if (results.contains("401")) {
            // FALSE is returned immediately; a later retry outcome reaches retryListener through
            // the callback, not this task's receiver.
            HpplayLinkControl.getInstance().sendScreenCode(new MusicAuthCallback(this));
            return Boolean.FALSE;
        } else if (results.contains("453")) {
            Logger.log("HpplayLinkConnectControl", "--connectRefuse--");
            HpplayLinkControl.getInstance().connectRefuse(1);
            return Boolean.FALSE;
        } else if (results.contains("200 OK")) {
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("音频地址", url);
            EventReporter.reportEvent("乐联音频播放", eventMap);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
