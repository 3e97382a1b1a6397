/*
 * Shows the user's daily step, distance and calorie totals from a Bluetooth LE pedometer and syncs
 * daily records to the server. Picking a device in DeviceScanActivity binds BluetoothLeService and
 * registers gattReceiver, with a 15-second timeout on the connection. When the device connects,
 * the activity asks it for today's totals and for up to fourteen days of history, one day per
 * request. Each history reply triggers the next request. Packets arrive through
 * handleBluetoothData, which updates the screen and the settings cache and uploads finished days.
 * Server replies feed latestPedometer, from which updateCompletionDays computes the count of days
 * the step goal was met.
 */
package com.talsarel.school.modules.find;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Pedometer;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.bluetooth.BluetoothLeService;
import com.talsarel.school.modules.bluetooth.DeviceScanActivity;
import com.talsarel.school.modules.bluetooth.PedometerDataDecoder;
import com.talsarel.school.modules.find.netcourse.PedometerRequest;
import com.talsarel.school.modules.find.netcourse.PedometerSyncRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 运动界面
 */
public class SportActivity extends BaseActivity {

	TextView stepsText, distanceText, calorieText, stepTargetText, completionRateText, completionDaysText;

	ImageView unlinkedBluetoothImage, linkedBluetoothImage, settingImage, historyImage;

	private LinearLayout connectProgressLayout;
	private static final int DEFAULT_STEP_GOAL_MINUTES = 480;

	/**
	 * Non-null only between onServiceConnected and the next disconnect, timeout or onDestroy.
	 * Every write or read to the device goes through it.
	 */
	private BluetoothLeService bluetoothService;
	private String deviceName;
	private String deviceAddress;
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	/**
	 * Set only by the GATT connected broadcast. It decides whether the timeout tears the link down
	 * and which Bluetooth icon's click does anything.
	 */
	private boolean connected = false;
	/**
	 * Guards registerReceiver so that repeated device selections register gattReceiver once, and
	 * lets onDestroy unregister it only if it was registered.
	 */
	private boolean receiverRegistered = false;
	public static final int REQUEST_DEVICE_SCAN = 1;
	private static final int MSG_CONNECT_TIMEOUT = 6;
	private static final int MSG_REFRESH_COMPLETE_DAYS = 7;
	private static final int REQUEST_PERSONAL_SETTING = 1001;

	private Pedometer latestPedometer;

	/**
	 * Counts history requests sent after the first one. Request n asks for 14 - n days back, so
	 * the sequence runs 13, 12 … 0, and at 15 the upload is reported as finished.
	 */
	private int historyUploadIndex = 1;

	/**
	 * Non-zero from the GATT connected broadcast until disconnect. Only while it is set do history
	 * replies upload data or chain further requests.
	 */
	private int syncState = 0; // ORIGINAL = 0, SYNCING = 1

	private int defaultStepGoal = 5000;
	private int defaultWeight = 140;
	private int defaultStepTarget = 5000;

	private String todayDate;
	private HashMap<String, String> cachedValues = new HashMap<String, String>();

	private int currentSteps = 0;
	private float currentCalories = 0;
	private float currentDistance = 0;
	private int currentSleep = 0;
	/**
	 * Used as 6000 only when the user's step setting is empty or not a number. Otherwise initViews
	 * or setStepTarget overwrite it.
	 */
	private int stepTarget = 6000;

	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service)
		{
			// bindService completes asynchronously, so this is where a freshly bound service is
			// first available. It connects to the address chosen in onActivityResult.
			bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!bluetoothService.initialize())
			{
				Log.e("SACHINTAG", "Unable to initialize Bluetooth");
			}
			Log.i("SACHINTAG", "initialized Bluetooth");
			bluetoothService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			bluetoothService = null;
			Log.i("SACHINTAG", " onServiceDisconnected");
		}
	};

	public static boolean fallDownFlag = false;
	public static boolean fallDownCMDCancelFlag = false;
	public static boolean fallDownEnableFlag = false;

	private final BroadcastReceiver gattReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// On connect, the device is remembered and today's totals are requested. syncState is
			// set before the first 14-day history request so that the replies are treated as part
			// of a sync.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action))
			{
				Log.e("Bluetooth", "ACTION_GATT_CONNECTED");
				connected = true;
				updateBluetoothIcon(true);
				schoolApplication.sSettingsUtil.putString("deviceAddress", deviceAddress);
				schoolApplication.sSettingsUtil.putString("deviceName", deviceName);
				requestDailyData();
				syncState = 1;
				writeHistoryRequest(14);
				bluetoothService.write();
				connectProgressLayout.setVisibility(View.GONE);
				ToastUtils.showCustomTextToast(SportActivity.this.context, "连接成功,走5步后开始显示计步数据");
			}
			else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action))
			{
				Log.e("Bluetooth", "ACTION_GATT_DISCONNECTED");
				// Teardown runs only if a service is still held, since the timeout or an icon
				// click may already have unbound it.
				if (bluetoothService != null) {
					updateBluetoothIcon(false);
					SportActivity.this.context.unbindService(serviceConnection);
					bluetoothService.disconnect();
					bluetoothService = null;
					connected = false;

				}
				syncState = 0;
				connectProgressLayout.setVisibility(View.GONE);
				ToastUtils.showCustomTextToast(SportActivity.this.context, "计步设备断开连接");
				// Whatever totals were last shown for today are uploaded as today's record, built
				// from the current* fields, which hold the last positive counters received.
				Pedometer pedometer = new Pedometer();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				String dateStr = formatter.format(calendar.getTime());
				pedometer.setUserId(schoolApplication.getCurrentUserId());
				pedometer.setDayInfoStr(dateStr);
				// The date is split by fixed positions of yyyy-MM-dd: characters 0–3 are the year,
				// 5–6 the month and 8–9 the day.
				pedometer.setYear(dateStr.substring(0, 4));
				pedometer.setMonth(dateStr.substring(5, 7));
				pedometer.setDay(dateStr.substring(8, 10));
				pedometer.setDayStep(currentSteps);
				pedometer.setDayCalorie(currentCalories);
				pedometer.setDayDistance(currentDistance);
				pedometer.setDaySleep(currentSleep);
				uploadPedometer(pedometer);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action))
			{
				Log.e("Bluetooth", "ACTION_GATT_SERVICES_DISCOVERED");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action))
			{
				Log.e("Bluetooth", "ACTION_DATA_AVAILABLE");
				byte[] bytes = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				handleBluetoothData(bytes);
			}
		}
	};

	/* Sets connect timeout */
	private void scheduleConnectTimeout()
	{
		Message msg = new Message();
		msg.what = MSG_CONNECT_TIMEOUT;
		// Any earlier pending timeout is removed first, so repeated selections leave a single
		// 15000 ms timer.
		messageHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		messageHandler.sendMessageDelayed(msg, 15000);
	}

	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{


				// If no service ever bound, only the UI is reset. If it bound but the GATT link
				// never reported connected, it is also unbound and disconnected.
				case MSG_CONNECT_TIMEOUT:
					if (bluetoothService == null)
					{
						ToastUtils.showCustomTextToast(context, "连接计步设备失败,请您连接计步设备!");
						updateBluetoothIcon(false);
						connectProgressLayout.setVisibility(View.GONE);
					}
					else if (!connected)
					{
						context.unbindService(serviceConnection);
						if (bluetoothService != null)
						{
							bluetoothService.disconnect();
							bluetoothService = null;
						}
						ToastUtils.showCustomTextToast(context, "连接计步设备失败,请您连接计步设备!");
						updateBluetoothIcon(false);
						connectProgressLayout.setVisibility(View.GONE);
					}
					break;

				// Runs updateCompletionDays on the handler's thread after a server reply has
				// replaced latestPedometer.
				case MSG_REFRESH_COMPLETE_DAYS:
					updateCompletionDays();
					break;

				default:
					super.handleMessage(msg);
					break;
			}
		}

	};

	private void handleBluetoothData(byte[] bytes)
	{
		if (bytes == null) return;

		// Packets starting with 9 carry today's totals. The values are read from
		// PedometerDataDecoder's static counters rather than from bytes, and a zero counter leaves
		// the display and cache unchanged.
		if ((bytes[0] & 0xff) == 9) {
			if (PedometerDataDecoder.stepCount > 0)
			{
				currentSteps = PedometerDataDecoder.stepCount;
				stepsText.setText(PedometerDataDecoder.stepCount + "");
				schoolApplication.sSettingsUtil.putInt("steps", PedometerDataDecoder.stepCount);
				// Reaching 100 percent also recomputes the completed-days count, so today is
				// counted as soon as the goal is met.
				int ratio = ToastUtils.getPercent(PedometerDataDecoder.stepCount, stepTarget);
				completionRateText.setText(ratio + "");
				if (ratio >= 100)
				{
					updateCompletionDays();
				}
			}
			if (PedometerDataDecoder.calorieCount > 0)
			{
				currentCalories = PedometerDataDecoder.calorieCount;
				// The counter is divided by 100 with integer division, so 12345 shows as 123.
				calorieText.setText((PedometerDataDecoder.calorieCount / 100) + "");
				schoolApplication.sSettingsUtil.putInt("calories", PedometerDataDecoder.calorieCount);
			}
			if (PedometerDataDecoder.distanceCount > 0)
			{
				currentDistance = PedometerDataDecoder.distanceCount;
				distanceText.setText(ToastUtils.transformMetreToKM(PedometerDataDecoder.distanceCount) + "");
				schoolApplication.sSettingsUtil.putInt("distance", PedometerDataDecoder.distanceCount);
			}
			if (PedometerDataDecoder.sleepCount > 0)
			{
				currentSleep = PedometerDataDecoder.sleepCount;
			}

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			String dateStr = formatter.format(calendar.getTime());
			// Stamping the cache with today's date lets initViews reuse the cached totals only on
			// the same day.
			schoolApplication.sSettingsUtil.putString("dateInfo", dateStr);
		}

		// 67 is 0x43, the head byte that writeHistoryRequest sends, so these packets are replies
		// to history requests.
		if ((bytes[0] & 0xff) == 67)
		{
			if ((bytes[1] & 0xff) == 0XFF) // 如果是FF
			{
				Pedometer pedometer = new Pedometer();
				pedometer.setUserId(schoolApplication.getCurrentUserId());
				pedometer.setYear(Integer.toHexString(bytes[2] & 0xff));
				pedometer.setMonth(Integer.toHexString(bytes[3] & 0xff));
				pedometer.setDay(Integer.toHexString(bytes[4] & 0xff));

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				// Each date byte is printed as hex and then parsed as decimal. A byte 0x12
				// therefore gives the number 12, not 18. Month is reduced by one because Calendar
				// months are zero-based.
				calendar.set(Integer.parseInt("20" + Integer.toHexString(bytes[2] & 0xff)), Integer.parseInt(Integer.toHexString(bytes[3] & 0xff)) - 1, Integer.parseInt(Integer.toHexString(bytes[4] & 0xff)));
				pedometer.setDayInfoStr(formatter.format(calendar.getTime()));

				// A reply dated today stops the chain: the request for the next history day is not
				// sent, and today's live totals are requested instead.
				if (todayDate.equals(pedometer.getDayInfoStr()))
				{
					requestDailyData();
					return;
				}
				if (syncState != 0)
				{
					if (historyUploadIndex <= 14) {
						writeHistoryRequest(14 - historyUploadIndex);
						historyUploadIndex++;
					} else {
						ToastUtils.showCustomTextToast(context, "完成上传历史数据");
					}
				}
			}
			else {
				// Only replies with 0x5F at index 5 are treated as a complete day record. Any
				// other reply in this branch is ignored.
				if ((bytes[5] & 0xff) == 0X5F)
				{
					Pedometer pedometer = new Pedometer();
					pedometer.setUserId(schoolApplication.getCurrentUserId());

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					calendar.set(Integer.parseInt("20" + Integer.toHexString(bytes[2] & 0xff)), Integer.parseInt(Integer.toHexString(bytes[3] & 0xff)) - 1, Integer.parseInt(Integer.toHexString(bytes[4] & 0xff)));
					pedometer.setDayInfoStr(formatter.format(calendar.getTime()));

					pedometer.setYear(Integer.toHexString(bytes[2] & 0xff));
					pedometer.setMonth(Integer.toHexString(bytes[3] & 0xff));
					pedometer.setDay(Integer.toHexString(bytes[4] & 0xff));
					// The day's values come from the decoder's static counters, which are cleared
					// right after upload so the next day's record starts from zero.
					pedometer.setDayStep(PedometerDataDecoder.stepCount);
					pedometer.setDayCalorie(PedometerDataDecoder.calorieCount);
					pedometer.setDayDistance(PedometerDataDecoder.distanceCount);
					pedometer.setDaySleep(PedometerDataDecoder.sleepCount);




					if (syncState != 0)
					{
						ToastUtils.showCustomTextToast(context, "正在上传");
						uploadPedometer(pedometer);
						PedometerDataDecoder.stepCount = 0;
						PedometerDataDecoder.calorieCount = 0;
						PedometerDataDecoder.distanceCount = 0;
						PedometerDataDecoder.sleepCount = 0;
						if (historyUploadIndex <= 14) {
							writeHistoryRequest(14 - historyUploadIndex);
							historyUploadIndex++;
						} else {
							ToastUtils.showCustomTextToast(context, "完成上传历史数据");
						}

					}
				}
			}
		}
	}


	/**
	 * Build.VERSION.SDK is a string. A value that does not parse gives 0, which the click handlers
	 * treat as too old for Bluetooth LE.
	 */
	private int getSdkVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (final NumberFormatException e) {
			version = 0;
		}
		return version;
	}

	private void loadTodayPedometer() {
		final PedometerRequest requestResult = new PedometerRequest(schoolApplication.getCurrentUserId());
		ClientSession.getInstance().asynGetResponse(requestResult, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// The reply's data replaces latestPedometer, possibly with null, which
				// updateCompletionDays then treats as zero completed days.
				latestPedometer = (Pedometer) ((ObjectResponse) response).data;
				Message msg = Message.obtain();
				msg.what = MSG_REFRESH_COMPLETE_DAYS;
				msg.obj = latestPedometer == null ? "0" : latestPedometer.getCompleteDays();
				messageHandler.sendMessage(msg);
			}

		});
	}

	private void initViews() {
		stepsText = (TextView) findViewById(R.id.sports_steps_text);
		distanceText = (TextView) findViewById(R.id.sports_distance_text);
		calorieText = (TextView) findViewById(R.id.sports_calorie_text);
		stepTargetText = (TextView) findViewById(R.id.sports_steps_destination_text);
		completionRateText = (TextView) findViewById(R.id.sports_completion_rate_text);
		completionDaysText = (TextView) findViewById(R.id.sports_completion_days_text);
		unlinkedBluetoothImage = (ImageView) findViewById(R.id.sports_unlinked_bluetooth_imageview);
		linkedBluetoothImage = (ImageView) findViewById(R.id.sports_linked_bluetooth_imageview);
		settingImage = (ImageView) findViewById(R.id.sports_setting_imageview);
		historyImage = (ImageView) findViewById(R.id.sports_history_imageview);
		connectProgressLayout = (LinearLayout) findViewById(R.id.conneProgressLayout);
		// An empty step setting keeps the default target. Non-numeric text is logged and also
		// keeps it.
		if (!"".equals(schoolApplication.sUser.getStep())) {
			try {
				stepTarget = Integer.parseInt(schoolApplication.sUser.getStep());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		schoolApplication.sSettingsUtil.getString("deviceAddress");
		deviceName = schoolApplication.sSettingsUtil.getString("deviceName");

		String date = schoolApplication.sSettingsUtil.getString("dateInfo");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		todayDate = formatter.format(calendar.getTime());

		int steps = 0, calories = 0, distance = 0;
		// Cached totals are shown only if they were stamped with today's date. Otherwise the
		// counters start at zero for the new day.
		if (!date.equals("") && date.equals(todayDate)) {
			steps = schoolApplication.sSettingsUtil.getDataInt("steps");
			calories = schoolApplication.sSettingsUtil.getDataInt("calories");
			distance = schoolApplication.sSettingsUtil.getDataInt("distance");

		}

		stepsText.setText(steps + "");
		calorieText.setText((calories / 100) + "");
		distanceText.setText(ToastUtils.transformMetreToKM(distance) + "");

		stepTargetText.setText(stepTarget + "");
		completionRateText.setText(ToastUtils.getPercent(steps, stepTarget) + "");
		loadTodayPedometer();
	}

	private void startBluetoothService()
	{
		final Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
		context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		if (!receiverRegistered) {
			context.registerReceiver(gattReceiver, createGattIntentFilter(), null, null);
			receiverRegistered = true;
		}

		// Right after bindService this is normally still null. In that case onServiceConnected
		// makes the connect call once binding finishes.
		if (bluetoothService != null)
		{
			final boolean result = bluetoothService.connect(deviceAddress);
			Log.d("TAG", "Connect request result=" + result);
		}
	}

	private static IntentFilter createGattIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");

		return intentFilter;
	}

	private void onDeviceSelected(String deviceName)
	{
	}

	private void requestDailyData()
	{
		// Reads with 9, the same value handleBluetoothData uses to recognise today's totals
		// packets.
		if (bluetoothService != null)
			bluetoothService.read(9);
	}

	private void writeHistoryRequest(int days)
	{

		// A 16-byte request: head 0x43, the day offset, 13 zero bytes and a final byte that is
		// head plus offset truncated to a byte. For days 14 the offset is 0x0E and the last byte
		// is 0x51.
		byte head = (byte) (Integer.parseInt("43", 16) & 0xff);
		// Printing in hex and parsing in base 16 returns the same value, so offsets 0 to 255 pass
		// through unchanged.
		byte requestDays = (byte) (Integer.parseInt(Integer.toHexString(days), 16) & 0xff);
		byte[] bytes = new byte[]{head, requestDays, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) (head + requestDays)};
		bluetoothService.writeString(bytes);
	}

	/**
	 * Starts from the server's completed-day count. If the server record is dated today, today's
	 * rate adds 1 when it is at least 100. If the record is yesterday's and its rate is at least
	 * 100, yesterday adds 1 and a met goal today adds 1 more. For example, count 3, yesterday's
	 * rate 100 and today's 120 give 5.
	 */
	private void updateCompletionDays() {
		int targetDays = 0;
		int dayRate = 0;
		try {
			targetDays = Integer.parseInt(latestPedometer == null ? "0" : latestPedometer.getCompleteDays());
			// Both parses share one try. If the count fails, both stay 0; if only the rate fails,
			// the count is kept and the rate is 0.
			dayRate = Integer.parseInt(latestPedometer == null ? "0" : latestPedometer.getCompleteTargetRate());
		} catch (NumberFormatException e) {
		}
		String dayInfoStr = latestPedometer == null ? "" : latestPedometer.getDayInfoStr();
		boolean matches = dayInfoStr.equals(ToastUtils.getTime("yyyyMMdd"));
		if (matches) {
			try {
				if (Integer.parseInt(completionRateText.getText().toString()) >= 100) {
					targetDays++;
				}
			} catch (NumberFormatException e) {
			}
		} else {
			boolean isYesterday = dayInfoStr.equals(ToastUtils.getDate(new Date(), -1));
			if (isYesterday && dayRate >= 100) {
				targetDays++;
				try {
					if (Integer.parseInt(completionRateText.getText().toString()) >= 100) {
						targetDays++;
					}
				} catch (NumberFormatException e) {
				}

			}
		}
		completionDaysText.setText(targetDays + "");
	}

	private void setClickListeners() {
		unlinkedBluetoothImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bluetooth LE needs API level 18, which matches Android 4.3 in the toast.
				if (getSdkVersion() < 18) {
					ToastUtils.showCustomTextToast(context, "此功能仅支持4.3及已上版本");
				} else {
					// Scanning opens only while disconnected, since the unlinked icon is hidden
					// once connected.
					if (!connected) {
						final Intent intent = new Intent(context, DeviceScanActivity.class);
						startActivityForResult(intent, REQUEST_DEVICE_SCAN);
					}
				}
			}
		});

		linkedBluetoothImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSdkVersion() < 18) {
					ToastUtils.showCustomTextToast(context, "此功能仅支持4.3及已上版本");
				} else if (connected) {
					context.unbindService(serviceConnection);
					if (bluetoothService != null) {
						bluetoothService.disconnect();
						bluetoothService = null;
					}
					updateBluetoothIcon(false);
					connected = false;
				}
			}
		});

		settingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(context, PersonalSettingActivity.class);
				startActivityForResult(intent, REQUEST_PERSONAL_SETTING);
			}
		});

		historyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(context, SportsHistoryActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.StepCount));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	/**
	 * Exactly one of the two icons is visible, so the click handlers on each act as connect and
	 * disconnect.
	 */
	private void updateBluetoothIcon(boolean connected) {
		if (connected) {
			linkedBluetoothImage.setVisibility(View.VISIBLE);
			unlinkedBluetoothImage.setVisibility(View.GONE);
		} else {
			linkedBluetoothImage.setVisibility(View.GONE);
			unlinkedBluetoothImage.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The date is sent without dashes. The device part is deviceName from index 7 to its end; an
	 * empty name sends an empty string. The rate and target use the current stepTarget, not the
	 * target in force on that day.
	 */
	private void uploadPedometer(Pedometer pedometer) {
		final String dayInfo = pedometer.getDayInfoStr().replaceAll("-", "");
		String deviceStr = "";
		if (!TextUtils.isEmpty(deviceName)) {
			deviceStr = deviceName.substring(7, deviceName.length());
		}
		PedometerSyncRequest request = new PedometerSyncRequest(schoolApplication.getCurrentUserId(), deviceStr, pedometer.getDayInfoStr().replaceAll("-", ""), pedometer.getDayStep() + "", pedometer.getDayCalorie() + "", pedometer.getDayDistance() + "", pedometer.getDaySleep() + "", ToastUtils.getPercent(pedometer.getDayStep(), stepTarget) + "", stepTarget + "");
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				String todayInfo = ToastUtils.getTime("yyyyMMdd");
				String yesterdayInfo = ToastUtils.getDate(new Date(), -1);
				// Only uploads for today or yesterday can change the completed-days count, so only
				// they trigger a reload from the server.
				if (todayInfo.equals(dayInfo) || yesterdayInfo.equals(dayInfo))
					loadTodayPedometer();
			}
		}, null, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DEVICE_SCAN) {
			if (resultCode == RESULT_OK) {
				deviceName = data.getStringExtra(EXTRAS_DEVICE_NAME);
				deviceAddress = data.getStringExtra(EXTRAS_DEVICE_ADDRESS);
				// The new address is compared with the one saved on the last successful
				// connection, and the user is warned if they differ. The new address is saved only
				// after a GATT connect.
				String preDeviceAddress = schoolApplication.sSettingsUtil.getString("deviceAddress");
				if (!deviceAddress.equals(preDeviceAddress))
					ToastUtils.showCustomTextToast(context, "计步设备已更换!");
				connectProgressLayout.setVisibility(View.VISIBLE);
				// The timeout is scheduled after binding starts, so a device that never connects
				// hides the progress layout after 15 seconds.
				startBluetoothService();
				scheduleConnectTimeout();
				onDeviceSelected(deviceName);
			}
		} else if (requestCode == REQUEST_PERSONAL_SETTING && resultCode == RESULT_OK) {
			// The settings screen is assumed to have updated the user's step goal, which is
			// re-read and applied here.
			setStepTarget(schoolApplication.sUser.getStep());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		initTitleBar();
		initViews();
		setClickListeners();
	}

	/**
	 * The text is shown even if it is not a number. In that case the numeric target, rate and
	 * completed days are left unchanged.
	 */
	public void setStepTarget(String stepTarget) {
		stepTargetText.setText(stepTarget);
		try {
			this.stepTarget = Integer.parseInt(stepTarget);
			int i = Integer.parseInt(stepsText.getText().toString());
			completionRateText.setText(ToastUtils.getPercent(i, this.stepTarget) + "");
			updateCompletionDays();
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes on every return to the screen, because today's or yesterday's date may have
		// changed the result.
		updateCompletionDays();
	}

	@Override
	protected void onDestroy() {
		// The service is unbound and disconnected before the receiver is unregistered and before
		// super.onDestroy.
		if (bluetoothService != null) {
			context.unbindService(serviceConnection);
			bluetoothService.disconnect();
			bluetoothService = null;
		}
		if (receiverRegistered) {
			context.unregisterReceiver(gattReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

}
