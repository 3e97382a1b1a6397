/*
 * Handles taps in the video device list. The title takes row 0, so row n selects devices[n - 1],
 * which is highlighted and passed to the static callback with type 1.
 */
package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import app.model.DeviceInfo2;
import app.root.Logger;

/**
 * 视频设备点击事件监听类
 */
class VideoDeviceClickListener implements AdapterView.OnItemClickListener {
    final DeviceListFragment2 fragment;

    VideoDeviceClickListener(DeviceListFragment2 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        try {
            if(position > 0) {
                // 标题占用索引位置
                // 如果选择的是设备名称
                DeviceListFragment2 frag = this.fragment;
                // Unlike the mirror list, an already connected device is not skipped; every tap
                // past the title reaches the callback.
                frag.selectedPosition = position - 1;
                this.fragment.deviceIcon.setVisibility(View.GONE);
                Logger.info("HpplayVideoFragment", this.fragment.devices.size() + "---setOnItemClickListener---" + (DeviceListFragment2.callback == null));
                this.fragment.adapter.selectItem(this.fragment.selectedPosition);
                DeviceListFragment2.callback.onHpplayDevice((DeviceInfo2) this.fragment.devices.get(position - 1), 1);
            }
        }catch (Exception e){
            // Exceptions, such as one from a null callback, are printed and the tap is dropped.
            e.printStackTrace();
        }
    }
}
