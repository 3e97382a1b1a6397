/*
 * Drops the activity's popup window and dialog view references when the popup is dismissed, so
 * neither is reused afterwards.
 */
package com.hpplay.link;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final HpplayLinkActivity activity;

    PopupDismissListener(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.popupWindow = null;
        activity.dialogView = null;
    }
}
