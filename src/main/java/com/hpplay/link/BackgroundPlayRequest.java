/*
 * Sends one POST /BackgroundPlay request over the control's connection, telling the receiver
 * whether playback should continue in the background, and returns a Boolean as the task result.
 * The request has no body, so Content-Length is 0 and the blank line ends it.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.root.Logger;
import app.root.SystemUtil;

/**
 * 后台播放请求后台任务类
 */
class BackgroundPlayRequest extends BackgroundTask {
    final ConnectControl control;
    final boolean background;

    BackgroundPlayRequest(ConnectControl control, ResultListener listener, int taskId, boolean background){
        super(listener, taskId);
        this.control = control;
        this.background = background;
    }

    @Override
    public Object computeResult() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("POST /BackgroundPlay HTTP/1.1\r\n");
        // The phone's MAC address is sent as its device ID.
        buffer.append("X-LeLink-Device-ID: " + SystemUtil.getMacAddress() + "\r\n");
        buffer.append("Content-Length: 0\r\n");
        buffer.append("BackgroundPlay: " + (this.background?"Yes":"No") + "\r\n");
        buffer.append("User-Agent: HappyCast3,1\r\n");
        buffer.append("DeviceType: Android\r\n");
        buffer.append("X-LeLink-Session-ID: " + this.control.sessionId + "\r\n");
        buffer.append("\r\n");
        Logger.debug("HpplayLinkConnectControl", buffer.toString());
        String result = this.control.sendData(buffer.toString().getBytes());
        Logger.debug("HpplayLinkConnectControl", result);
        // Success is judged only by the response echoing the header name, whatever the status line
        // says.
        if(result.contains("BackgroundPlay")){
            return true;
        }
        return false;
    }
}
