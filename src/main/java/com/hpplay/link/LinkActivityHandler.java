/*
 * Turns integer message codes sent to HpplayLinkActivity into UI changes and casting actions on
 * the Handler's thread, reading and writing the activity's fields directly. Codes not listed in
 * the switch are ignored. The search-result code swaps layouts, refreshes both device fragments
 * and the pager, and may start a pending push. The push code asks the HpplayLinkControl singleton
 * to connect the chosen device before asking castManager to start playback.
 */
package com.hpplay.link;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.root.Logger;

import java.util.Iterator;

import app.model.DeviceInfo2;

/**
 * HpplayLinkActivity消息内部处理类
 */
class LinkActivityHandler extends Handler {
    final HpplayLinkActivity activity;

    LinkActivityHandler(HpplayLinkActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -5:
                this.activity.showPopupDialog();
                break;
            case 9:
                try {
                    Log.d("HpplayLinkActivity", "receive message:search_push device pop window!!");
                    // When either layout is null the swap is skipped, but the fragment and pager
                    // refreshes below still run.
                    if (this.activity.searchingLayout != null && this.activity.deviceLayout != null) {
                        Logger.info("HpplayLinkActivity", "------SEARCH_PUSH_DEVICE_POPWINDOW-------" + HpplayLinkControl.getInstance().getBrowseDeviceList().size());
                        this.activity.deviceLayout.setVisibility(View.VISIBLE);
                        this.activity.searchingLayout.setVisibility(View.GONE);
                    } else {
                        Log.d("HpplayLinkActivity", "search_push device pop window,conditon check failed!!");
                    }

                    if (this.activity.deviceFragment != null && this.activity.mirrorFragment != null) {
                        // Both fragments are refreshed from the same activity.devices list, so
                        // both lists show the same devices.
                        this.activity.deviceFragment.updateDevices(this.activity.devices, false);
                        this.activity.mirrorFragment.updateDeviceList(this.activity.devices, false);
                    }

                    if (this.activity.pagerAdapter != null) {
                        this.activity.pagerAdapter.notifyDataSetChanged();
                    }

                    // flag marks a pending push. It is cleared before the search, so
                    // setPushResource runs at most once per set flag, and only when a found device
                    // has the same IP as activity.device; in that case the handler returns at
                    // once.
                    if (this.activity.flag) {
                        this.activity.flag = false;
                        Iterator iterator = this.activity.devices.iterator();

                        while (iterator.hasNext()) {
                            DeviceInfo2 info = (DeviceInfo2) iterator.next();
                            if (info.getDeviceIp().equals(this.activity.device.getDeviceIp())) {
                                this.activity.setPushResource();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this case, such as activity.device being null during the IP
                    // comparison, is printed and the message is dropped.
                    e.printStackTrace();
                }
                break;
            case -4:
                Log.d("HpplayLinkActivity", "Message,fuck fuck fuck fuck,Seach device failed!!");
                // The not-found view replaces the searcher view only when both views exist.
                if (this.activity.searcherLayout != null && this.activity.notFoundLayout != null) {
                    this.activity.searcherLayout.setVisibility(View.GONE);
                    this.activity.notFoundLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                Logger.info("HpplayLinkActivity", "----PUSH_VIDEO_TV----" + HpplayLinkControl.getInstance().getPushType());
                try {
                    // Connection is requested before playback. A positive startPosition selects
                    // the overload that takes a position, with VideoResultCallback; otherwise the
                    // overload without a position is used, with RemoteResultCallback.
                    HpplayLinkControl.getInstance().castConnectDevice(this.activity.device, this.activity.connectListener);
                    if (this.activity.startPosition > 0) {
                        this.activity.castManager.castStartMediaPlay(new VideoResultCallback(this), 0, this.activity.playUrl, this.activity.startPosition, this.activity.mediaType);
                    } else {
                        this.activity.castManager.castStartMediaPlay(new RemoteResultCallback(this), 0, this.activity.playUrl, this.activity.mediaType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -3:
                if (this.activity.mirrorFragment != null) {
                    // Copies the activity's current extraCount into the mirror fragment, if that
                    // fragment exists.
                    this.activity.mirrorFragment.setExtraCount(this.activity.extraCount);
                }
                break;
            case 8:
                this.activity.showToast("推送视频地址错误");
                break;
            case -6:
                try {
                    // The field is set to null after dismissing, so a later dismiss message finds
                    // nothing and does nothing.
                    if (this.activity.popupWindow != null) {
                        this.activity.popupWindow.dismiss();
                        this.activity.popupWindow = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
