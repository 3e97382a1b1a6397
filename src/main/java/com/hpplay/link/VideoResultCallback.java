/*
 * Result listener that maps a Boolean play outcome to 1 or 0 and sets it as the device fragment's
 * connect state when the fragment exists. It also reports success or failure to
 * windowPlayCallback.
 */
package com.hpplay.link;

import app.listener.ResultListener;

class VideoResultCallback implements ResultListener {
    final LinkActivityHandler owner;

    VideoResultCallback(LinkActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResultDate(Object object, int what) {
        // A non-null Boolean is required here; TRUE gives 1 and FALSE gives 0.
        int playResult = ((Boolean) object) ? 1 : 0;

        if (owner.activity.deviceFragment != null) {
            owner.activity.deviceFragment.setNotifyConnectState(playResult);
        }
        // A failure inside the window callback is printed and does not reach the caller.
        try {
            if (owner.activity.windowPlayCallback != null)
                owner.activity.windowPlayCallback.onIsPlaySuccess(playResult != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
