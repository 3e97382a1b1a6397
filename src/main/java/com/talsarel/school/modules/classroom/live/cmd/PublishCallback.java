/*
 * Reports whether a send reached the socket; EMPTY discards the result.
 */
package com.talsarel.school.modules.classroom.live.cmd;

public interface PublishCallback {
    void onPublish(boolean status);

    PublishCallback EMPTY = new PublishCallback() {
        @Override
        public void onPublish(boolean status) {
        }
    };
}
