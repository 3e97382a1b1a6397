package com.hpplay.link;

import app.listener.MirrorStateListener;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) mirror-state listener of its device picker, written
 * from its caller after WindowConnectListener: the mirror state goes to the window callback as
 * connected or not.
 */
class HpplayMirrorCallback implements MirrorStateListener {
    final HpplayLinkActivity activity;

    HpplayMirrorCallback(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMirrorStarting() {
    }

    @Override
    public void onMirrorConnected() {
        if (activity.windowPlayCallback != null) {
            activity.windowPlayCallback.onIsConnect(true);
        }
    }

    @Override
    public void onMirrorDisconnected() {
        if (activity.windowPlayCallback != null) {
            activity.windowPlayCallback.onIsConnect(false);
        }
    }

    @Override
    public void onMirrorFailed() {
        if (activity.windowPlayCallback != null) {
            activity.windowPlayCallback.onIsConnect(false);
        }
    }
}
