/*
 * Stops video casting from the device list. It resets the fragment's selection and icon, and sets
 * the shared PlayState and the adapter's connect state to 2. It then asks HpplayLinkControl to
 * stop playback before disconnecting the device.
 */
package com.hpplay.link;

import android.view.View;

import app.core.root.PlayState;

/**
 * 视频投屏停止按钮点击事件监听类
 */
class VideoStopClickListener implements View.OnClickListener {
    final DeviceListFragment2 fragment;

    VideoStopClickListener(DeviceListFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.deviceIcon.setSelected(true);
        this.fragment.deviceIcon.setVisibility(View.VISIBLE);
        PlayState.state = 2;
        this.fragment.selectedPosition = -1;
        if (this.fragment.adapter != null) {
            this.fragment.adapter.setConnectState(2);
        }
        HpplayLinkControl.getInstance().stopPlay(null, 0);
        HpplayLinkControl.getInstance().castDisconnectDevice();
    }
}
