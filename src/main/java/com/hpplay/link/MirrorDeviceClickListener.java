/*
 * Handles taps in the mirror device list. Row 0 is the title, so row n maps to devices[n - 1],
 * which is highlighted and passed to the static deviceCallback with type 0.
 */
package com.hpplay.link;

import android.view.View;
import android.widget.AdapterView;

import app.model.DeviceInfo2;
import app.root.Logger;

/**
 * 镜像设备点击事件监听类
 */
class MirrorDeviceClickListener implements AdapterView.OnItemClickListener {
    final DeviceListFragment fragment;

    MirrorDeviceClickListener(DeviceListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
        try {
            // Example: tapping row 3 sets selectedIndex to 2 and passes devices.get(2) on.
            if(position > 0) {
                // 标题占用索引位置
                // 如果选择的是设备名称
                DeviceListFragment frag = this.fragment;
                frag.selectedIndex = position - 1;
                // While mirroring is on, a tap on the device already being cast to is ignored,
                // although selectedIndex has already changed by then.
                if (HpplayLinkControl.getInstance().getMirrorState()
                        && ((DeviceInfo2) this.fragment.devices.get(this.fragment.selectedIndex)).getDeviceIp()
                        .equals(HpplayLinkControl.getInstance().getCastDeviceInfo()
                                .getDeviceIp())) {
                    return;
                }
                this.fragment.selectedIcon.setVisibility(View.GONE);
                Logger.info("HpplayMirrorFragment", this.fragment.devices.size() + "---setOnItemClickListener---" + (DeviceListFragment.deviceCallback == null));
                this.fragment.adapter.selectItem(this.fragment.selectedIndex);
                DeviceListFragment.deviceCallback.onHpplayDevice((DeviceInfo2) this.fragment.devices.get(position - 1), 0);
            }
        }catch (Exception e){
            // A null deviceCallback or an out-of-range index throws, and the exception is only
            // printed.
            e.printStackTrace();
        }
    }
}
