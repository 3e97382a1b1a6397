/*
 * Handles a tap on the disconnect control. It marks that control's icon selected and visible,
 * clears the selected device index, and sets the shared connect status and the adapter state. It
 * then asks the link control singleton to stop playback before disconnecting the device.
 */
package com.hpplay.link;

import android.view.View;

import app.root.ConnectState;

/**
 * 断开连接点击事件
 *
 */
class DisconnectClickListener implements View.OnClickListener {
    final DeviceListFragment holder;

    DisconnectClickListener(DeviceListFragment ref) {
        holder = ref;
    }

    @Override
    public void onClick(View v) {
        holder.selectedIcon.setSelected(true);
        holder.selectedIcon.setVisibility(View.VISIBLE);
        holder.selectedIndex = -1;
        ConnectState.status = 1;
        if (holder.adapter != null) {
            holder.adapter.setConnectState(2);
        }
        HpplayLinkControl.getInstance().stopPlay(null, 0);
        HpplayLinkControl.getInstance().castDisconnectDevice();
    }
}
