/*
 * Retry hook for VideoPlayTask: when an authorization code arrives, it saves the code's prefixed
 * MD5 hex as the controller channel. It then resends through sendCommand rather than the
 * sendCommandAsync used by the music callbacks.
 */
package com.hpplay.link;

import app.listener.AuthorizationCodeListener;
import app.root.SystemUtil;

class VideoAuthCallback implements AuthorizationCodeListener {
    final VideoPlayTask task;

    VideoAuthCallback(VideoPlayTask task) {
        this.task = task;
    }

    @Override
    public void onAuthorizationCode(String code) {
        task.controller.channel = SystemUtil.prefixedMd5Hex(code);
        ConnectControl controller = task.controller;
        controller.sendCommand(task.retryListener, task.retryRequestId, task.url, task.startPosition, controller.channel);
    }
}
