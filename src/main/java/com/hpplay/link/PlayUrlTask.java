/*
 * Casts a photo URL on a background task through the PhotoCast held by HpplayLinkControl. It
 * creates that player from castDevice on first use, and the stop task shares it.
 */
package com.hpplay.link;

import android.text.TextUtils;

import app.airplay.PhotoCast;
import app.async.BackgroundTask;
import app.listener.ResultListener;

class PlayUrlTask extends BackgroundTask {
    final HpplayLinkControl manager;
    final String url;

    PlayUrlTask(HpplayLinkControl manager, ResultListener callback, int requestKey, String url) {
        super(callback, requestKey);
        this.manager = manager;
        this.url = url;
    }

    @Override
    public Object computeResult() {
        if (url == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // With no player and no device the task returns false. A newly created player is stored on
        // the manager so later tasks reuse it.
        if (manager.photoPlayer == null) {
            if (manager.castDevice == null) {
                return false;
            }
            manager.photoPlayer = new PhotoCast(manager.castDevice);
        }

        // Screen mirroring is stopped before the photo is sent.
        if (manager.getMirrorState()) {
            manager.castStopMirror();
        }

        // photoPlaying is set before castPhoto runs, so it reads true even when the cast returns
        // false.
        manager.photoPlaying = true;
        return manager.photoPlayer.castPhoto(url);
    }
}
