/*
 * Clears the event reporter's cache for the control's Android context on the background task
 * thread; the result is always null, so listeners get no success flag.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.event.EventReporter;

/**
 * 后台任务类
 */
class ClearPlayCacheTask extends BackgroundTask {
    final ConnectControl control;

    ClearPlayCacheTask(ConnectControl control, ResultListener listener, int taskId) {
        super(listener, taskId);
        this.control = control;
    }

    @Override
    public Object computeResult() {
        EventReporter.clearCache(this.control.context);
        return null;
    }
}
