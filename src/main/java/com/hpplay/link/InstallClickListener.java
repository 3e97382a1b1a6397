/*
 * Click handler that starts a connection to the device the activity holds and then closes its
 * popup.
 */
package com.hpplay.link;

import android.view.View;

import app.root.ConnectManager;
import app.root.Logger;

class InstallClickListener implements View.OnClickListener {
    final HpplayLinkActivity activity;

    InstallClickListener(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.info("HpplayLinkActivity", "--OnClickListener----hpplay_install_layuot----------");
        // The connection starts only when device, deviceName and deviceId are all set, and flag
        // becomes true only then. The popup closes either way.
        if (activity.device != null && activity.deviceName != null && activity.deviceId != null) {
            ConnectManager.getInstance().connect(activity.activity, activity.device, activity.deviceName, activity.deviceId);
            activity.flag = true;
        }
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }
}
