/*
 * Retry hook for AuthorizedMusicPlayTask, used after a 401 reply: it turns the received screen
 * code into the controller channel and resends the music command asynchronously.
 */
package com.hpplay.link;

import app.listener.AuthorizationCodeListener;
import app.root.SystemUtil;

class AuthorizedMusicCallback implements AuthorizationCodeListener {
    final AuthorizedMusicPlayTask task;

    AuthorizedMusicCallback(AuthorizedMusicPlayTask task) {
        this.task = task;
    }

    @Override
    public void onAuthorizationCode(String code) {
        // The channel is written to the shared controller first, because the resend below reads it
        // back from there.
        task.controller.channel = SystemUtil.prefixedMd5Hex(code);
        ConnectControl controller = task.controller;
        controller.sendCommandAsync(task.retryListener, task.retryRequestId, task.url, task.startPosition, controller.channel);
    }
}
