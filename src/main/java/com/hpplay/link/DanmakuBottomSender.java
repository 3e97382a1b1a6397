/*
 * Posts the danmaku position setting to the connected receiver as a small JSON body built by
 * buildJsonPair, and returns a Boolean for the task. Nothing is sent when no device is attached.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;
import app.root.Logger;

import java.util.Map;

/**
 * 单独发送弹幕显示位置的后台任务类
 */
class DanmakuBottomSender extends BackgroundTask {
    final ConnectControl control;
    /**
     * 弹幕位置(底部/顶部)
     */
    final boolean bottom;

    DanmakuBottomSender(ConnectControl control, ResultListener listener, int taskId, boolean bottom){
        super(listener, taskId);
        this.control = control;
        this.bottom = bottom;
    }

    @Override
    public Object computeResult() {
        if (control.device == null)
            return false;
        StringBuffer buffer = new StringBuffer();
        // The boolean is turned into the text "true" or "false" before it goes into the JSON pair.
        String content = control.buildJsonPair("isbottom",bottom+"");
        buffer.append("POST /app_danmu_isbottom HTTP/1.1\r\n");
        buffer.append("User-Agent: HappyCast3,1\r\n");
        buffer.append("DeviceType: Android\r\n");
        buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
        // This length is the content string's character count.
        buffer.append("Content-Length: " + content.length() + "\r\n");
        buffer.append("\r\n");
        buffer.append(content);

        Logger.debug("HpplayLinkConnectControl", buffer.toString());
        String res = control.sendData(buffer.toString().getBytes());
        Logger.debug("－－－－－－res－－－－", res);

        // Only a response containing "200 OK" counts as success and is reported as an event; any
        // other reply gives false.
        if (res.contains("200 OK")) {
            EventReporter.report("弹幕弹幕是否底部设置", (Map) null);
            return true;
        }

        return false;
    }
}
