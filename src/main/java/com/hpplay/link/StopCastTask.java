/*
 * Stops casting on a background task through the PhotoCast held by the manager, creating it from
 * castDevice when it is absent.
 */
package com.hpplay.link;

import app.airplay.PhotoCast;
import app.async.BackgroundTask;
import app.listener.ResultListener;

class StopCastTask extends BackgroundTask {
    final HpplayLinkControl manager;

    StopCastTask(HpplayLinkControl manager, ResultListener callback, int requestKey) {
        super(callback, requestKey);
        this.manager = manager;
    }

    @Override
    public Object computeResult() {
        if (manager.photoPlayer == null) {
            if (manager.castDevice == null) {
                return false;
            }
            manager.photoPlayer = new PhotoCast(manager.castDevice);
        }

        // photoPlaying is cleared before sendStop, and it stays false even if the stop returns
        // false.
        manager.photoPlaying = false;
        return manager.photoPlayer.sendStop();
    }
}
