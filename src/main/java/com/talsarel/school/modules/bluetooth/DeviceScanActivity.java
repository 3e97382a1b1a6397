/*
 * Runs a Bluetooth LE scan, lists the named devices it finds, and hands the one the user taps back
 * to the caller. The result is RESULT_OK with "DEVICE_NAME" and "DEVICE_ADDRESS" extras. onCreate
 * checks for BLE support and an adapter, adds a header row, and schedules a one-time empty-list
 * check. Each onResume asks to turn Bluetooth on if it is off, builds a fresh list adapter and
 * starts a ten-second scan. onPause stops the scan and empties the list. Scan results arrive
 * through leScanCallback and are moved to the UI thread before they touch the adapter. The
 * scanning flag drives which menu items onCreateOptionsMenu shows.
 */
package com.talsarel.school.modules.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.school.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for scanning and displaying available Bluetooth LE devices.
 */
@SuppressLint("NewApi")
public class DeviceScanActivity extends ListActivity {
	private LeDeviceListAdapter deviceListAdapter;
	/**
	 * Created in onCreate on the main thread; it carries only the delayed stop that scanLeDevice
	 * posts.
	 */
	private Handler handler;// 主线层 过去扫描结果
	private static final long SCAN_PERIOD = 10000;// 扫描10秒
	private static final int REQUEST_CODE_ENABLE_BT = 1;// 蓝牙启动状态

	private BluetoothAdapter bluetoothAdapter;
	private boolean scanning;
	private Timer scanTimer;

	
	/**
	 * Clearing every pending callback first drops the stop from any earlier scan. Without it, a
	 * stale stop could end a restarted scan early, or run twice. The footer message is not lost
	 * here, because it lives on the separate noDeviceHandler.
	 */
	private void scanLeDevice(final boolean enable) {
		// 10秒 后停止搜索
		handler.removeCallbacksAndMessages(null);
		if (enable) {
			handler.postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					scanning = false;
					bluetoothAdapter.stopLeScan(leScanCallback);
					// Makes the menu rebuild so it switches back from Stop to Scan once the timed
					// stop runs.
					invalidateOptionsMenu();
				}
			}, SCAN_PERIOD);
			// The flag is set before startLeScan so the menu rebuilt at the end of this method
			// shows the Stop item.
			scanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);// 开始搜索LE设备
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);// 停止搜索LE设备
		}
		invalidateOptionsMenu();// 重新建立Action Bar
	}

	/**
	 * 未找到蓝牙设备提示
	 */

	Handler noDeviceHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showNoDeviceFooter();
				break;
			}
			return false;
		}

	});

	/**
	 * Each call appends another footer row. Footer rows sit after the device rows, which is why
	 * onListItemClick ignores positions beyond the device count.
	 */
	private void showNoDeviceFooter() {

		TextView tv = new TextView(this);
		tv.setText("未找到蓝牙设备");
		getListView().addFooterView(tv);
	}

	// Adapter for holding devices found through scanning.

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		/**
		 * 系统搜索到BLE设备时调用
		 */
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// The callback is not assumed to run on the UI thread. Posting keeps every change to
			// the device list and every notifyDataSetChanged on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {// 把搜索到的设备添加到列表
					deviceListAdapter.addDevice(device);
					deviceListAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	static class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
	}

	/**
	 * 用于 显示 已搜索到的设备
	 * 
	 */
	private class LeDeviceListAdapter extends BaseAdapter {
		public ArrayList<BluetoothDevice> devices;// 存放扫描到的蓝牙
		private LayoutInflater inflater;

		public LeDeviceListAdapter() {
			super();
			devices = new ArrayList<BluetoothDevice>();
			inflater = DeviceScanActivity.this.getLayoutInflater();
		}

		/**
		 * 扫描到的新设备添加到数组中
		 * 
		 * @param device
		 */
		public void addDevice(BluetoothDevice device) {
			// contains relies on BluetoothDevice.equals, so repeated scan hits for one device add
			// one row. Devices with a null or empty name are never added.
			if (!devices.contains(device)) // 如果设备不在数组中加入
			{
				String name = device.getName();
				if (name != null && name.length() > 0) {
					name = name.replaceAll(" ", "");
					devices.add(device);
				}

			}
		}

		public BluetoothDevice getDevice(int position) {
			return devices.get(position);
		}

		public void clear() {
			devices.clear();
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int i) {
			return devices.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Position doubles as the id; the rows carry no other stable key.
			return i;
		}

		/**
		 * 把设备名称 和地址显示出来
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
				viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			BluetoothDevice device = devices.get(i);
			final String deviceName = device.getName();
			if (deviceName != null && deviceName.length() > 0)
				viewHolder.deviceName.setText(deviceName);
			else
				viewHolder.deviceName.setText(R.string.unknown_device);
			viewHolder.deviceAddress.setText(device.getAddress());

			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// User chose not to enable Bluetooth.
		if (requestCode == REQUEST_CODE_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Created before the capability checks; every early return below still calls finish.
		handler = new Handler();// 获取主线程的消息队列

		// Use this check to determine whether BLE is supported on the device.
		// Then you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips creating scanTimer, which is why onDestroy checks it for null.
			return;
		}
		
		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through bluetoothManager.
		// Check device for Bluetooth support, get the BluetoothAdapter.

		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);// 获得蓝牙管理器
		bluetoothAdapter = bluetoothManager.getAdapter();// 获得蓝牙适配器
		// 手机不支持 蓝牙
		if (bluetoothAdapter == null) // 如果不支持提示并退出
		{
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// One-shot timer. After 20000 ms it posts message 0 to noDeviceHandler if the list is still empty, then
		// cancels itself. By then onResume has created deviceListAdapter.
		scanTimer = new Timer();

		// show the "no device found" footer if nothing was found after 20 seconds
		TimerTask task = new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if (deviceListAdapter.devices == null || deviceListAdapter.devices.size() == 0) {
					noDeviceHandler.sendEmptyMessage(0);
				}
				if (scanTimer != null)
					scanTimer.cancel();
			}
		};

		// The delay is twice SCAN_PERIOD, so the first scan that onResume starts has already timed
		// out when the check runs.
		scanTimer.schedule(task, 20000);
		
		
		TextView tv = new TextView(this);
        tv.setText("搜索设备：");
        // The header is added here, before onResume sets the list adapter, so it always occupies
        // list position 0.
        getListView().addHeaderView(tv);
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The menu is rebuilt after each invalidateOptionsMenu, so it always matches the current
		// scanning flag; while a scan runs, the refresh item shows a progress layout.
		if (!scanning) {
			menu.findItem(R.id.menu_stop).setVisible(false);
			menu.findItem(R.id.menu_scan).setVisible(true);
			menu.findItem(R.id.menu_refresh).setActionView(null);
		} else {
			menu.findItem(R.id.menu_stop).setVisible(true);
			menu.findItem(R.id.menu_scan).setVisible(false);
			menu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress);
		}
		return true;
	}

	// 点击 设备 是会调用
	/**
	 * 
	 * 当用户点击了一个设备时，将其它并将其名称和地址返回给调用该activity
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position 0 is the header view; positions past the devices are footer rows
		if(position == 0 || position > deviceListAdapter.getCount()){
			return ;
		}
		// Device rows are shifted by the header, so position 1 maps to device index 0.
		BluetoothDevice device = deviceListAdapter.getDevice(position-1);
		if (device == null)
			return;
		final Intent intent = new Intent();
		intent.putExtra("DEVICE_NAME", device.getName());
		intent.putExtra("DEVICE_ADDRESS", device.getAddress());
		// Stops an active scan before returning; the pending timed stop is removed later, when
		// onPause calls scanLeDevice(false).
		if (scanning) {
			bluetoothAdapter.stopLeScan(leScanCallback);
			scanning = false;
		}
		setResult(Activity.RESULT_OK, intent);// 将搜索到的 设备返回主页面
		finish();
	}


	/**
	 * 菜单点击事情
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scan:
			// Clears the list before restarting, so a rescan shows only devices found this time.
			deviceListAdapter.clear();// 清空列表
			scanLeDevice(true);
			break;
		case R.id.menu_stop:
			scanLeDevice(false);
			break;
		}
		// Returns true for every item, including ones not handled here.
		return true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		scanLeDevice(false);
		// The list is emptied and onResume then builds a new adapter, so the timer task checks
		// whichever adapter is current when it fires.
		deviceListAdapter.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 如果蓝牙没有启动就新建一个启动蓝牙的动作，会有一个对话框
		if (!bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
			}
		}

		deviceListAdapter = new LeDeviceListAdapter();
		setListAdapter(deviceListAdapter);
		scanLeDevice(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing message 0 keeps a late check from adding a footer to a
		// destroyed activity.
		if (scanTimer != null)
			scanTimer.cancel();
		noDeviceHandler.removeMessages(0);
	}

}
