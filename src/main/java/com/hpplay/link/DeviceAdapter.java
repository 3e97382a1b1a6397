/*
 * Backs a ListView of cast devices. Each row shows a device name, and the selected row alone also
 * shows either a progress bar or a state icon. updateDevices refills the rows from
 * ConnectManager's device list. selectedPosition picks the highlighted row, and connectState picks
 * what that row shows. updateDevices, selectItem and setConnectState each change this state and
 * then call notifyDataSetChanged, which makes the list redraw through getView.
 */
package com.hpplay.link;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.DeviceInfo2;
import app.root.ConnectManager;
import app.root.Logger;
import app.lib.resource.BinaryResources;

public class DeviceAdapter extends BaseAdapter {
    /**
     * This is the adapter's own list, replaced in full by updateDevices. getCount and getItem read
     * it, so rows change only after that call.
     */
    private List<DeviceInfo2> devices = new ArrayList();
    private Activity activity;
    /**
     * A value of -1 selects no row, since no position is negative.
     */
    private int selectedPosition = -1;
    /**
     * On the selected row, -1 shows the progress bar, 0 shows the icon unselected, 1 shows it
     * selected, and any other value hides both.
     */
    private int connectState = -1;

    public DeviceAdapter(Activity mActivity) {
        this.activity = mActivity;
        this.selectedPosition = -1;
    }

    /**
     * 设置列表更新
     */
    public void updateDevices(List<DeviceInfo2> deviceList, int selectedIndex) {
        try {
            // The deviceList argument is not read; rows come from ConnectManager's current list,
            // so selectedIndex must index that list. connectState is left unchanged.
            this.selectedPosition = selectedIndex;
            devices.clear();
            devices.addAll(ConnectManager.getInstance().getDevices());
            Logger.debug("DeviceAdapter", selectedPosition + "-----setListNotify " + connectState);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选择中item,并关闭之前item的progressbar
     */
    public void selectItem(int selectIndex) {
        try {
            Logger.info("DeviceAdapter", "---setSelectItem---");
            // Resetting to -1 makes the newly selected row show its progress bar until
            // setConnectState reports a result.
            connectState = -1;
            this.selectedPosition = selectIndex;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not stay stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Recycled rows get their ViewHolder back from the tag and skip the findViewById
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(activity, BinaryResources.layout.hpplay_list_item_layout,
                        null);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(BinaryResources.id.item_textview);
                holder.progressBar = convertView.findViewById(BinaryResources.id.item_progresbar);
                holder.iconView = convertView.findViewById(BinaryResources.id.item_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every branch below sets both visibilities, because a recycled view may still show
            // the previous row's spinner or icon.
            holder.titleView.setText(devices.get(position).getHpplayLinkName());
            if (selectedPosition == position) {
                if (connectState == 0) {
                    holder.iconView.setSelected(false);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                } else if (connectState == 1) {
                    holder.iconView.setSelected(true);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    if (connectState == -1) {
                        holder.iconView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 设置连接状态
     */
    public void setConnectState(int state) {
        Logger.info("DeviceAdapter", state + "---setNotifyConnectState---");
        try {
            connectState = state;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the three child views of one row layout.
     */
    private static class ViewHolder {
        TextView titleView;
        ProgressBar progressBar;
        ImageView iconView;
    }
}
