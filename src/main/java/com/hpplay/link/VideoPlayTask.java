/*
 * Background task that asks the connected receiver to play a video URL from a start position. It
 * yields Boolean.TRUE only when the reply contains 200 OK and neither 401 nor 453. After
 * validating the input, it reports a device event and sets a fresh UUID as the ReversedControl
 * play session. It then sends a raw HTTP-style POST /play text through the controller's sendData.
 * A 401 reply leads to a screen-code request that VideoAuthCallback answers by calling
 * sendCommand, and a 453 reply reports a refusal.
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

class VideoPlayTask extends BackgroundTask {
    final ConnectControl controller;
    final String url;
    final int startPosition;
    /**
     * Unused by computeResult; VideoAuthCallback hands it and retryRequestId to sendCommand when a
     * 401 causes a resend.
     */
    final ResultListener retryListener;
    final int retryRequestId;

    VideoPlayTask(ConnectControl controller, ResultListener callbackReceiver,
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
        // Bad input returns FALSE before any side effects; an empty URL or, for example,
        // startPosition -5 is rejected.
        if (null == url || TextUtils.isEmpty(url) || startPosition < 0) return Boolean.FALSE;

        // The device is the send target and supplies the MAC and name in the report, so a missing
        // one ends the task.
        if (controller.device == null) return Boolean.FALSE;

        EventReporter.reportDeviceEvent("lelink_video", null, controller
                .device.getTvMac(), controller.device
                .getHpplayLinkName(), null);

        // One new UUID per call is shared by the ReversedControl play session and the
        // Content-URLID body line.
        String sessionId = UUID.randomUUID().toString();
        if (sessionId != null) {
            if (controller.reversedControl == null) {
                controller.reversedControl = ReversedControl.getInstance();
            }
            controller.reversedControl.setPlaySession(sessionId);
        }

        SystemUtil.updateWifiApState(1);
        StringBuffer sb = new StringBuffer();
        // The body comes first so that its default-charset byte length can fill Content-Length;
        // 110 bytes give "Content-Length: 110".
        String message = "Content-Location: " + url + "\r\n"
                + "Start-Position: " + startPosition + "\r\n"
                + "Content-URLID: " + sessionId + "\r\n";
        sb.append("POST /play HTTP/1.1\r\n");
        sb.append("User-Agent: HappyCast3,1\r\n");
        sb.append("DeviceType: Android\r\n");
        sb.append("Content-Length: " + message.getBytes().length + "\r\n");
        sb.append("Content-Type: text/parameters\r\n");
        // Each optional header is in its own try, so one failing builder removes only that line.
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
        // The empty line ends the headers and the body follows immediately.
        sb.append("\r\n");
        sb.append(message);
        Logger.d("HpplayLinkConnectControl", sb.toString());
        String results = controller.sendData(sb.toString().getBytes());
        Logger.d("HpplayLinkConnectControl", "~~~~~~~" + results);

        // Substring checks are made in the order 401, 453, 200 OK, so the first matching code
        // decides the branch.
        if (results.contains("401")) {
            // Returns FALSE at once; the outcome of the authorized resend goes to retryListener
            // instead.
            HpplayLinkControl.getInstance().sendScreenCode(new VideoAuthCallback(this));
            return Boolean.FALSE;
        } else if (results.contains("453")) {
            HpplayLinkControl.getInstance().connectRefuse(1);
            return Boolean.FALSE;
        } else if (results.contains("200 OK")) {
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("视频地址", url);
            EventReporter.reportEvent("乐联视频播放", eventMap);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
