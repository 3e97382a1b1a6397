/*
 * Shows the devices that can be cast to, below a header row for this phone. Taps go to
 * DisconnectClickListener for the header and to MirrorDeviceClickListener for device rows, and
 * both are built around this fragment. The device callback, the connected flag and the fragment
 * that set them are static, so they outlive any one instance, and only that owner clears them on
 * destroy. updateDeviceList can run before or after the view exists: it always replaces the
 * devices list, but it pushes that list to the adapter only once onViewCreated has built one.
 */
package com.hpplay.link;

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

import app.lib.resource.BinaryResources;
import app.listener.DeviceListener;
import app.model.DeviceInfo2;
import app.root.Logger;

/**
 * Stand-in for the cast SDK's (Lebo/Hpplay) mirror page of its device picker, written from its
 * callers after the video page DeviceListFragment2: a header row for this phone (a tap
 * disconnects) above the devices found (a tap mirrors to that device).
 */
public class DeviceListFragment extends Fragment {
    /**
     * Package-visible: MirrorStateReceiver reads it and does nothing while it is null.
     */
    DeviceAdapter adapter;
    ImageView selectedIcon;
    /**
     * Static, so an instance created later still sees a callback set through another one, until
     * the owner is destroyed.
     */
    static DeviceListener deviceCallback;
    /**
     * Read only in onViewCreated, to mark the phone row as selected; reset to false together with
     * the callback.
     */
    private static boolean connected = false;
    private static DeviceListFragment callbackOwner;
    /**
     * Filled even when there is no view yet, so a list that arrives early is shown once
     * onViewCreated runs.
     */
    List<DeviceInfo2> devices = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    int selectedIndex = -1;
    private int extraCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), BinaryResources.layout.hpplay_deivce_list_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so updateDeviceList and MirrorStateReceiver, which both check for null, stop
        // touching the adapter of a destroyed view.
        adapter = null;
        // Only the instance that set the shared callback last clears it.
        if (callbackOwner == this) {
            deviceCallback = null;
            connected = false;
            callbackOwner = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(BinaryResources.id.hpplay_fragment_listview);
        adapter = new DeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        // Shows devices that arrived before the view existed, with the current highlight.
        adapter.updateDevices(devices, selectedIndex);
        View header = View.inflate(getActivity(), BinaryResources.layout.hpplay_list_item_layout, null);
        TextView itemText = header.findViewById(BinaryResources.id.item_textview);
        ImageView itemTypeImage = header.findViewById(BinaryResources.id.item_type_progresbar);
        itemTypeImage.setImageResource(BinaryResources.drawable.hpplay_phone_icon);
        itemText.setText(Build.MODEL + "");
        header.findViewById(BinaryResources.id.item_progresbar).setVisibility(View.GONE);
        selectedIcon = header.findViewById(BinaryResources.id.item_imageview);
        header.setOnClickListener(new DisconnectClickListener(this));
        // The flag comes from setDeviceCallback, so it has to be set before this view is built for
        // the phone row to start out marked.
        if (connected) {
            selectedIcon.setSelected(true);
            selectedIcon.setVisibility(View.VISIBLE);
        }
        // ListView counts header rows in item click positions, so in the item click listener this
        // row is position 0 and device rows start at 1.
        listView.addHeaderView(header);
        listView.setOnItemClickListener(new MirrorDeviceClickListener(this));
    }

    /**
     * Writes the shared static fields and makes this instance their owner, so only this instance's
     * onDestroy clears them.
     */
    public void setDeviceCallback(DeviceListener callback, boolean connect) {
        deviceCallback = callback;
        callbackOwner = this;
        connected = connect;
    }

    /**
     * reConnect only hides the phone row's selected icon; selectedIndex is left as it is.
     */
    public void updateDeviceList(List<DeviceInfo2> deviceList, boolean reConnect) {
        devices.clear();
        devices.addAll(deviceList);
        if (reConnect && selectedIcon != null) {
            selectedIcon.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.updateDevices(devices, selectedIndex);
        }
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        Logger.info("HpplayMirrorFragment", "extraCount " + extraCount);
    }
}
