/*
 * Shows a header row for this phone above a DeviceAdapter list of cast devices, and passes state
 * from its owner to that adapter. onViewCreated builds the list and the header, and it reads the
 * static connected flag to decide whether the header's icon starts selected. That flag is only
 * read there, so setCallback must run before the view exists. updateDevices and
 * setNotifyConnectState refresh the list only while the adapter exists, which is from
 * onViewCreated until onDestroy.
 */
package com.hpplay.link;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.listener.DeviceListener;
import app.model.DeviceInfo2;
import app.root.ConnectManager;
import app.root.Logger;
import app.lib.resource.BinaryResources;

/**
 * Shows the cast devices below a header row for this phone. callback and connected are static, so
 * every instance shares them until onDestroy of the instance that last set them clears them.
 */
public class DeviceListFragment2 extends Fragment {
    DeviceAdapter adapter;
    ImageView deviceIcon;
    static DeviceListener callback;
    private ListView listView;
    private static boolean connected = false;
    /**
     * Records which instance last called setCallback, so that only that instance's onDestroy
     * clears the shared static fields.
     */
    private static DeviceListFragment2 callbackOwner;
    /**
     * This local copy is loaded from ConnectManager only while it is still empty, so a list given
     * earlier to updateDevices is kept.
     */
    List<DeviceInfo2> devices = new ArrayList();
    int selectedPosition = -1;

    public DeviceListFragment2() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("HpplayVideoFragment", "--onActivityResult---");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so container does not shape its root layout
        // params.
        View view = View.inflate(getActivity(), BinaryResources.layout.hpplay_deivce_list_layout, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("HpplayVideoFragment", "-----onDestroy---");
        // The static callback and connected flag are reset here when this instance set them last,
        // so setCallback must run again before the next instance builds its view, or the header
        // starts unselected.
        adapter = null;
        listView = null;
        if (callbackOwner == this) {
            callback = null;
            connected = false;
            callbackOwner = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info("HpplayVideoFragment", devices.size() + "---onViewCreated---");
        listView = view.findViewById(BinaryResources.id.hpplay_fragment_listview);
        adapter = new DeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        if (devices.size() == 0) {
            devices.addAll(ConnectManager.getInstance().getDevices());
        }
        Logger.info("HpplayVideoFragment", devices.size() + "--1-onViewCreated---" + (callback == null));
        // The adapter reads ConnectManager itself; what carries over from this fragment is the
        // kept selection.
        adapter.updateDevices(devices, selectedPosition);
        // The header reuses the device-row layout. Its progress bar is hidden, a phone icon is
        // set, and the device model is its title.
        View inflate = View.inflate(getActivity(), BinaryResources.layout.hpplay_list_item_layout, null);
        TextView itemText = inflate.findViewById(BinaryResources.id.item_textview);
        ImageView itemTypeImage = inflate.findViewById(BinaryResources.id.item_type_progresbar);
        itemTypeImage.setImageResource(BinaryResources.drawable.hpplay_phone_icon);
        itemText.setText(Build.MODEL + "");

        inflate.findViewById(BinaryResources.id.item_progresbar).setVisibility(View.GONE);
        deviceIcon = inflate.findViewById(BinaryResources.id.item_imageview);
        inflate.setOnClickListener(new VideoStopClickListener(this));
        if (connected) {
            deviceIcon.setSelected(true);
            deviceIcon.setVisibility(View.VISIBLE);
        }
        // With the header added, ListView counts it as position 0, so positions passed to the
        // item-click listener are one above the adapter's indexes.
        listView.addHeaderView(inflate);
        listView.setOnItemClickListener(new VideoDeviceClickListener(this));
    }

    /**
     * 给回调接口赋值和标记默认的投射状态
     */
    public void setCallback(DeviceListener deviceCallback, boolean connect) {
        // Both values are static and apply to every instance. A header that is already built does
        // not react to a later change of connected.
        callback = deviceCallback;
        callbackOwner = this;
        Logger.info("HpplayVideoFragment", (callback == null) + "---setHpplayDeviceCallBack---");
        connected = connect;
    }

    /**
     * 设置连接设备的状态
     */
    public void setNotifyConnectState(int state) {
        Logger.info("HpplayVideoFragment", "---setNotifyConnectState---");
        // Before onViewCreated or after onDestroy there is no adapter, and the state is dropped.
        if (adapter != null) {
            adapter.setConnectState(state);
        }
    }

    /**
     * 界面更新设备列表
     */
    public void updateDevices(List<DeviceInfo2> deviceList, boolean reConnect) {
        // The list is copied even when there is no adapter; onViewCreated then uses this copy
        // instead of loading from ConnectManager.
        devices.clear();
        devices.addAll(deviceList);
        // In mode 1, a reconnect hides the header's connected icon.
        if (reConnect && deviceIcon != null && ConnectManager.mode == 1) {
            deviceIcon.setVisibility(View.GONE);
        }
        Logger.info("HpplayVideoFragment", (adapter != null) + "--setnotifyDataSetChanged---" + (deviceIcon != null));
        if (adapter != null) {
            // The selection survives only when the push type is 1 and the mode is not 1; otherwise
            // no row stays highlighted.
            if (HpplayLinkControl.getInstance().getPushType() != 1 || ConnectManager.mode == 1) {
                selectedPosition = -1;
            }
            adapter.updateDevices(devices, selectedPosition);
        }
    }
}
