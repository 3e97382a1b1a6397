/*
 * Retry hook for MusicPlayTask: when a screen authorization code arrives, it stores the code's
 * prefixed MD5 hex as the controller channel. It then resends the task's URL and position
 * asynchronously to the task's retry listener.
 */
package com.hpplay.link;

import app.listener.AuthorizationCodeListener;
import app.root.SystemUtil;

class MusicAuthCallback implements AuthorizationCodeListener {
    final MusicPlayTask task;

    MusicAuthCallback(MusicPlayTask task) {
        this.task = task;
    }

    @Override
    public void onAuthorizationCode(String code) {
        task.controller.channel = SystemUtil.prefixedMd5Hex(code);
        ConnectControl controller = task.controller;
        controller.sendCommandAsync(task.retryListener, task.retryRequestId, task.url, task.startPosition, controller.channel);
    }
}
