/*
 * Background task that stops a running photo cast and releases HpplayLinkControl's photo player.
 * It returns the release result, or false when there is neither a player nor a cast device.
 */
package com.hpplay.link;

import app.airplay.PhotoCast;
import app.async.BackgroundTask;
import app.listener.ResultListener;

class StopPlayTask extends BackgroundTask {
    final HpplayLinkControl control;

    StopPlayTask(HpplayLinkControl control, ResultListener listener,
                 int requestId) {
        super(listener, requestId);
        this.control = control;
    }

    @Override
    public Object computeResult() {
        // With no player yet, one is built for the cast device so release can still run.
        if (control.photoPlayer == null) {
            if (control.castDevice == null) {
                return false;
            }
            control.photoPlayer = new PhotoCast(control.castDevice);
        }
        if (control.photoPlaying) {
            control.stopPhotoPlay(null, 0);
        }
        // Flag and player are cleared after release, so a later call starts again from a new
        // PhotoCast.
        control.photoPlaying = false;
        boolean released = control.photoPlayer.release();
        control.photoPlayer = null;
        return released;
    }
}
