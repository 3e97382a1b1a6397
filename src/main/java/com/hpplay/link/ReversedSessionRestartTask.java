/*
 * Restarts the reverse control session off the caller's thread. It closes the current socket, sets
 * state to 1 and opens a new socket, in that order. This keeps the new connection from being torn
 * down by the close.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;

/**
 * 关闭并重新建立反向控制连接
 */
class ReversedSessionRestartTask extends BackgroundTask {
    final ReversedControl session;

    ReversedSessionRestartTask(ReversedControl ref, ResultListener listener, int taskId) {
        super(listener, taskId);
        session = ref;
    }

    @Override
    public Object computeResult() {
        session.closeSocket();
        session.state = 1;
        session.initSocket();
        return null;
    }
}
