/*
 * Stores a danmaku font size on the shared control instead of sending anything; later danmaku send
 * tasks use control.state in place of each item's own text size.
 */
package com.hpplay.link;

import java.util.Map;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;

/**
 * 弹幕设置后台异步类
  */
class DanmakuFontSizeSetter extends BackgroundTask {
    final ConnectControl control;
    final int fontSize;

    DanmakuFontSizeSetter(ConnectControl control, ResultListener listener, int taskId, int fontSize){
        super(listener, taskId);
        this.control = control;
        this.fontSize = fontSize;
    }

    @Override
    public Object computeResult() {
        if (control.device == null)
            return false;

        // Zero and negative sizes are rejected, so this task never stores a non-positive override.
        if (fontSize < 1)
            return false;

        control.state = fontSize;
        EventReporter.report("弹幕文字大小设置", (Map) null);
        return true;
    }
}
