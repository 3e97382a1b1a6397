/*
 * Sends a remote-control string to the receiver, but only when it is non-empty, at most 4096
 * characters, and parses as a JSON object or passes the XML check. The text can be encrypted with
 * the shared channel key and IV. It is then carried as a Content-Location line after the headers,
 * and the task returns true only for a reply containing "200 OK".
 */
package com.hpplay.link;

import android.text.TextUtils;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.CryptoUtil;
import app.root.Logger;
import app.root.SystemUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 向TV端发送遥控字符串（JSON或XML）
 *
 */
class RemoteControlStringTask extends BackgroundTask {
    final String content;
    final ConnectControl connection;

    RemoteControlStringTask(ConnectControl ref, ResultListener listener, int taskId, String text) {
        super(listener, taskId);
        connection = ref;
        content = text;
    }

    @Override
    public Object computeResult() {
        if (connection.device == null) {
            return false;
        }
        //不超过4096
        if (content == null || TextUtils.isEmpty(content) || content.length() > 4096) {
            // The 4096 limit counts characters, not encoded bytes.
            return false;
        }
        // Both checks are tried and their exceptions are swallowed, so passing either one lets the
        // text through.
        boolean isJson = false;
        boolean isXml = false;
        try {
            new JSONObject(content);
            isJson = true;
        } catch (Exception e) {
        }
        try {
            isXml = SystemUtil.isValidXml(content);
        } catch (Exception e) {
        }
        if (isJson || isXml) {
            String temp = content;
            // With encryptedChannel set, the encrypted text replaces the original in the header.
            if (SystemUtil.encryptedChannel) {
                temp = CryptoUtil.encrypt(SystemUtil.channelKey, temp, SystemUtil.channelIv);
            }
            StringBuffer sb = new StringBuffer();
            // This local shadows the content field. It holds the whole header-style line, and that
            // line, not the raw text, becomes the body.
            String content = "Content-Location: " + temp + "\r\n";
            sb.append("POST /remote_control_str HTTP/1.1\r\n");
            sb.append("User-Agent: HappyCast3,1\r\n");
            // The length is the byte count of that line including its CRLF, e.g. payload "{}"
            // gives 18 + 2 + 2 = 22.
            sb.append("Content-Length: " + content.getBytes().length + "\r\n");
            sb.append("DeviceType: Android\r\n");
            sb.append("Content-Type: text/parameters\r\n");
            try {
                // If reading the channel throws, only this header is lost and the request still
                // goes out.
                sb.append("Mobile-Devices-Channel: " + EventReporter.channel + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("LeLink-ET: 0" + "\r\n");
            sb.append("\r\n");
            sb.append(content);
            Logger.debug("HpplayLinkConnectControl", sb.toString());
            String result = connection.sendData(sb.toString().getBytes());
            Logger.debug("HpplayLinkConnectControl", result);
            if (result.contains("200 OK")) {
                EventReporter.report("摇控接口", (Map) null);
                return true;
            }
            return false;
        }
        // Text that is neither valid JSON nor valid XML gets false without any network traffic.
        return false;
    }
}
