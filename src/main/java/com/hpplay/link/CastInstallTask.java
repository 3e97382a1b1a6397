/*
 * Background task, run for HpplayLinkActivity, that decides how to start casting to the activity's
 * selected device; every path returns null. With no handler it stops cast discovery. For a device
 * whose channel contains APK, it connects through the cast manager and sets the push resource.
 * Otherwise it prepares CastInstaller, installs to the qualifying track entries, and on result 1
 * either posts a handler message or starts mirroring, depending on the push type. Any exception
 * stops cast discovery.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.model.TrackInfo;
import app.cast.root.CastInstaller;
import app.root.Logger;

import java.util.List;

class CastInstallTask extends BackgroundTask {
    final HpplayLinkActivity activity;

    CastInstallTask(HpplayLinkActivity activity, ResultListener callback, int callbackWhat) {
        super(callback, callbackWhat);
        this.activity = activity;
    }

    @Override
    public Object computeResult() {
        try {
            // A null handler means there is no UI to drive, so discovery is stopped instead of
            // continuing.
            if (activity.handler == null) {
                HpplayLinkControl.getInstance().castServiceStopDiscovery();
                return null;
            }
            if (activity.device.getChannel() != null && activity.device.getChannel().contains("APK")) {
                activity.castManager.castConnectDevice(activity.device, activity.connectListener);
                Logger.log("HpplayLinkActivity", "1~~~~~~~setLeboRemote~~~~~~"
                        + HpplayLinkControl.getInstance().getPushType());
                activity.setPushResource();
                return null;
            }

            Logger.log("HpplayLinkActivity", "----PUSH_VIDEO_TV--INSTALL_DEVICE--");
            CastInstaller installer = CastInstaller.getInstance();
            installer.prepare(activity.getApplicationContext(), activity.device);
            List<TrackInfo> mTrackList = installer.getTrackList(activity.getApplicationContext());
            int result = -1;
            // Only entries with rank -1 are used, and each one overwrites activity.deviceName and
            // deviceId even when it is then skipped for a null value. After the loop, result holds
            // the last install's outcome.
            for (int item = 0; item < mTrackList.size(); item++) {
                TrackInfo track = mTrackList.get(item);
                if (track.getRank() == -1) {
                    activity.deviceName = track.getArtist();
                    activity.deviceId = track.getTitle();
                    if (activity.deviceName == null || activity.deviceId == null)
                        continue;
                    result = installer.install(activity.deviceId, track.getTotal());
                }
            }
            Logger.log("HpplayLinkActivity", HpplayLinkControl.getInstance().getPushType() + "----PUSH_VIDEO_TV--INSTALL_DEVICE~~~~" + result);
            // result stays -1 when no entry qualified, which falls through to setPushResource just
            // as a failed install does.
            if (result == 1) {
                // Push type 1 or -1 hands control to the activity handler; any other push type
                // starts mirroring with the activity's mirrorListener.
                if (HpplayLinkControl.getInstance().getPushType() == 1 || HpplayLinkControl.getInstance().getPushType() == -1) {
                    if (activity.handler != null) {
                        activity.handler.sendEmptyMessage(-5);
                    }
                } else {
                    HpplayLinkControl.getInstance().castStartMirror(activity, activity.mirrorListener);
                }
            } else {
                activity.setPushResource();
            }
        } catch (Exception e) {
            HpplayLinkControl.getInstance().castServiceStopDiscovery();
            e.printStackTrace();
        }
        return null;
    }
}
