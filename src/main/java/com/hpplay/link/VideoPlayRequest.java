/*
 * Builds and sends the POST /play request that starts a video on the connected receiver, and
 * returns a Boolean for the background task. A fresh UUID is registered as the play session on
 * ReversedControl and sent as Content-URLID. A 401 reply fetches an authorization code through
 * HpplayLinkControl. AuthCodeListener then hashes the code and resends the command with this
 * request's retry fields, so this run itself still returns false.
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

/**
 * 视频播放请求后台任务类
 */
class VideoPlayRequest extends BackgroundTask {
    final ConnectControl control;
    final String url;
    final String authorization;
    /**
     * These three values are not sent by this request; AuthCodeListener reads them to resend the
     * command after a 401.
     */
    final ResultListener retryListener;
    final int retryRequestId;
    final int startPosition;

    VideoPlayRequest(ConnectControl control, ResultListener listener, int taskId, String url, String authorization, ResultListener retryListener, int retryRequestId, int startPosition) {
        super(listener, taskId);
        this.control = control;
        this.url = url;
        this.authorization = authorization;
        this.retryListener = retryListener;
        this.retryRequestId = retryRequestId;
        this.startPosition = startPosition;
    }

    @Override
    public Object computeResult() {
        // A null or empty url, or no attached device, ends the task with false before any event or
        // network call.
        if(url == null || TextUtils.isEmpty(url)) {
            return Boolean.valueOf(false);
        } else if(this.control.device == null) {
            return Boolean.valueOf(false);
        } else {
            EventReporter.report("lelink_video", (Map)null, this.control.device.getTvMac(), this.control.device.getHpplayLinkName(), null);
            String contenturliId = UUID.randomUUID().toString();
            if(contenturliId != null) {
                // ReversedControl is fetched lazily and kept on the control, so later requests
                // reuse the same instance.
                if(this.control.reversedControl == null) {
                    this.control.reversedControl = ReversedControl.getInstance();
                }

                this.control.reversedControl.setPlaySession(contenturliId);
            }

            SystemUtil.updateWifiApState(1);
            StringBuffer buffer = new StringBuffer();
            String method = "POST /play HTTP/1.1\r\n";
            String contenturl = "Content-Location: " + this.url + "\r\n";
            String stratPosition = "Start-Position: 0\r\n";
            String contenturi = "Content-URLID: " + contenturliId + "\r\n";
            // The body is made of header-style lines, and Content-Length counts its bytes.
            // Start-Position is always 0.
            String body = contenturl + stratPosition + contenturi;

            buffer.append(method);
            buffer.append("User-Agent: HappyCast3,1\r\n");
            buffer.append("DeviceType: Android" + "\r\n");
            // The length is the body's byte count in the default charset, which is the same
            // encoding sendData receives below.
            buffer.append("Content-Length: " + body.getBytes().length + "\r\n");
            buffer.append("Content-Type: text/parameters\r\n");
            buffer.append("Authorization: " + this.authorization + "\r\n");

            // Each optional header is in its own try. The header string is built before append
            // runs, so a failure drops only that header and the request still goes out.
            try {
                buffer.append("Mobile-Devices-Channel: " + EventReporter.channel + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                buffer.append("Mobile-Devices-Info: " + this.control.buildDeviceInfo() + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Client-Info is added only when SystemUtil.deviceInfo has been set.
            if(SystemUtil.deviceInfo != null) {
                try {
                    buffer.append("Client-Info: " + this.control.buildDeviceJson(SystemUtil.deviceInfo) + "\r\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            buffer.append("\r\n");
            buffer.append(body);
            // 日志中隐藏授权信息
            Logger.debug("HpplayLinkConnectControl", buffer.toString().replace("Authorization: " + this.authorization + "\r\n", "Authorization: ***\r\n"));
            String result = this.control.sendData(buffer.toString().getBytes());
            Logger.debug("HpplayLinkConnectControl", result);
            // "401" is checked before "200 OK", so any response that mentions 401 takes the
            // authorization path: sendScreenCode, then onAuthorizationCode, which updates the
            // channel and calls sendCommand.
            if(result.contains("401")) {
                HpplayLinkControl.getInstance().sendScreenCode(new AuthCodeListener(this));
                return Boolean.valueOf(false);
            } else if(result.contains("200 OK")) {
                Map<String, String> params = new HashMap<>();
                params.put("视频地址", this.url);
                EventReporter.report("乐联视频播放", params);
                return Boolean.valueOf(true);
            } else {
                return Boolean.valueOf(false);
            }
        }
    }
}
