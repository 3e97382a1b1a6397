/*
 * Implements Callback2 so that executing it closes the held activity. It does nothing if the
 * activity is already finishing, and it swallows any exception from finish.
 */
package com.hpplay.link;

class ActivityFinishCallback implements HpplayLinkActivity.Callback2 {
    final HpplayLinkActivity activity;

    ActivityFinishCallback(HpplayLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
