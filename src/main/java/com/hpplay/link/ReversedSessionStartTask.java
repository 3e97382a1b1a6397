/*
 * Starts the reverse control session off the caller's thread. It first closes any open socket,
 * then sets state to 1 and opens a new socket. Running it twice therefore leaves only the latest
 * connection.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;

/**
 * 关闭并重新建立反向控制连接
 *
 */
class ReversedSessionStartTask extends BackgroundTask {
    final ReversedControl session;

    ReversedSessionStartTask(ReversedControl ref, ResultListener listener, int taskId) {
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
