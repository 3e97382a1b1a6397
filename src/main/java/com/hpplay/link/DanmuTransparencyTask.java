/*
 * Records a comment-layer transparency value on the shared ConnectControl, limited to 0–255, and
 * reports the change as an event. It sends no network request.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;

import java.util.Map;

/**
 * 弹幕透明度设置
 * 0-255
 *
 */
class DanmuTransparencyTask extends BackgroundTask {
    final int transparency;
    final ConnectControl connection;

    DanmuTransparencyTask(ConnectControl ref, ResultListener listener, int taskId, int newTransparency) {
        super(listener, taskId);
        connection = ref;
        transparency = newTransparency;
    }

    @Override
    public Object computeResult() {
        if (connection.device == null) {
            return false;
        }
        // The value is stored first and then clamped in place, e.g. 300 becomes 255, -5 becomes 0
        // and 128 stays 128.
        connection.lastState = transparency;
        if (connection.lastState > 255) {
            connection.lastState = 255;
        }
        if (connection.lastState < 0) {
            connection.lastState = 0;
        }
        EventReporter.report("弹幕透明度设置", (Map) null);
        // Once a device is present, the result is true whatever value was given.
        return true;
    }
}
