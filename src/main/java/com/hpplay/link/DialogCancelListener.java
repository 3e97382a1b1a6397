/*
 * Click handler that closes the activity's popup window if one is showing, without connecting to
 * any device.
 */
package com.hpplay.link;

import android.view.View;

import app.root.Logger;

class DialogCancelListener implements View.OnClickListener {
    final HpplayLinkActivity activity;

    DialogCancelListener(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.info("HpplayLinkActivity", "--OnClickListener----hpplay_dialog_bt_tx----------");
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }
}
