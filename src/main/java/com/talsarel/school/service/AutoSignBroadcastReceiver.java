/*
 * Handles a scheduled alarm broadcast by keeping the CPU awake, getting a location fix through
 * AMap, and then sending a sign-in request for the student sign id carried in the broadcast. If no
 * user with an id is cached in the application, it first logs in with the saved phone and
 * password, and the sign-in request is sent once that login succeeds. Network and location
 * callbacks post numbered messages to the handler. The handler shows toasts, writes SignLog or
 * SignLogTWO rows and releases the wake lock. setAlarm and cancelAlarm schedule and remove the
 * broadcast, keyed by the stuid request code.
 */
package com.talsarel.school.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.SignLogDbHelper;
import com.talsarel.school.database.SignLogTwoDbHelper;
import com.talsarel.school.entitys.SignLog;
import com.talsarel.school.entitys.SignLogTWO;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.request.SignInRequest2;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.util.DebugLogger;
import com.talsarel.school.util.NetworkInfoHelper;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import app.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class AutoSignBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Extra key under which setAlarm stores Boolean.FALSE.
	 */
	public static final String oneTimeKey = "onetime";
	/**
	 * Assigned in onReceive and cancelAlarm; the listeners and handler run later and use whatever
	 * value was last assigned.
	 */
	private Context context;
	private SchoolApplication app;
	private String statusText = "";
	private WifiAdmin wifiHelper;
	NetworkInfoHelper wifiChecker;
	/**
	 * stuSignId comes from the broadcast extra of the same name; scanResult is filled only on the
	 * re-login path and read by handler case 4.
	 */
	private String stuSignId, scanResult;
	/**
	 * Copied in by a successful login so handler case 4 can send the deferred sign-in request.
	 */
	private String courseId, longitude, latitude;
	private String extraText = "";
	/**
	 * Acquired in onReceive and released only through releaseWakeLock.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * 定位
	 */
	String longitudeText = "0", latitudeText = "0";
	/**
	 * 声明AMapLocationClient类对象
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * 声明定位回调监听器
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null location and a nonzero error code both post message 5, which shows the toast
			// and releases the wake lock.
			if (null != location) {
				DebugLogger.getInstance(context).writeTxtToFile("定位完成---" + location.getErrorCode() + "---开始调用签到接口");
				if (location.getErrorCode() == 0) {
					Date date4 = new Date(System.currentTimeMillis());
					SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time4 = format4.format(date4);
					SignLogTWO signlog4 = new SignLogTWO();
					signlog4.isreceived = "定位完成";
					signlog4.time = time4;
					SignLogTwoDbHelper.getInstance(context).insert(signlog4);

					System.out.println("getLatitude" + location.getLatitude() + "-----" + location.getLongitude());
					// The "0" defaults remain if no fix succeeds; handler case 1 tests for "0" to
					// choose its hint toast.
					latitudeText = String.valueOf(location.getLatitude());
					longitudeText = String.valueOf(location.getLongitude());
					// Created here so that handler case 1 can call isWifiConnect on it.
					wifiChecker = new NetworkInfoHelper(context);
					// A cached user with a non-null, non-empty id signs in directly; otherwise the
					// code logs in first.
					if (app.sUser != null && app.sUser.id != null && !"".equals(app.sUser.id)) {
						Date date3 = new Date(System.currentTimeMillis());
						SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time3 = format3.format(date3);
						SignLogTWO signlog3 = new SignLogTWO();
						signlog3.isreceived = "开始调用签到接口";
						signlog3.time = time3;
						SignLogTwoDbHelper.getInstance(context).insert(signlog3);
						// The current Wi-Fi MAC is passed as the routerInfo argument, while the
						// re-login path passes the Wi-Fi scan result instead.
						sendSignRequest(stuSignId, wifiHelper.getCurrentWifiMac(), longitudeText, latitudeText);
					} else {
						Date date5 = new Date(System.currentTimeMillis());
						SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time5 = format5.format(date5);
						SignLogTWO signlog5 = new SignLogTWO();
						signlog5.isreceived = "usernull重新登录";
						signlog5.time = time5;
						SignLogTwoDbHelper.getInstance(context).insert(signlog5);
						String phone = ConfigManager.getInstance(context).loadString("phone");
						String password = ConfigManager.getInstance(context).loadString("password");
						// stuSignId is passed as the courseId parameter and, after login, ends up
						// in the courseId field.
						login(phone, password, stuSignId, longitudeText, latitudeText, wifiHelper.getScanResult());

					}
				} else {
					handler.sendMessage(handler.obtainMessage(5, "定位失败"));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(5, "定位失败"));
			}
		}
	};
	/**
	 * 声明AMapLocationClientOption对象
	 */
	private AMapLocationClientOption locationOption = null;

	/**
	 * 定位
	 */
	private void startLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(context.getApplicationContext());
		// Location parameters come from ToastUtils.getDefaultOption; this method sets no options
		// of its own.
		locationOption = ToastUtils.getDefaultOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		// 启动定位
		locationClient.startLocation();
	}

	private void releaseWakeLock() {
		// Releasing a WakeLock that is not held throws, so the isHeld check lets the several exit
		// paths call this method without risk.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		this.wifiHelper = new WifiAdmin(context);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while location and network work continue after
		// onReceive returns. It is acquired without a timeout, so it stays held until
		// releaseWakeLock runs.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
		mWakeLock.acquire();
		app = (SchoolApplication) this.context.getApplicationContext();
		// The sign id is read before startLocation, because the location callback passes it on to
		// the sign-in or login call.
		this.stuSignId = (String) intent.getExtras().get("stuSignId");
		DebugLogger.getInstance(context).writeTxtToFile("收到广播后获取当前网络状态---" + NetworkUtil.getNetWorkStatus(context) + "---开始定位");
		startLocation();
		statusText = "收到广播，wifi打开";

		Date date2 = new Date(System.currentTimeMillis());
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time2 = format2.format(date2);
		SignLogTWO signlog2 = new SignLogTWO();
		signlog2.isreceived = statusText;
		signlog2.time = time2;
		SignLogTwoDbHelper.getInstance(context).insert(signlog2);

	}

	/**
	 * Parses broadcastTime as "yyyy-MM-dd HH:mm:ss". If parsing fails, time stays 0, which is
	 * earlier than now, so no alarm is set.
	 */
	public void setAlarm(Context context, String broadcastTime, String stuSignId, int stuid) {

		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time2 = System.currentTimeMillis();

		long time = 0;
		try {
			time = format2.parse(broadcastTime).getTime();
		} catch (ParseException es) {
			es.printStackTrace();
		}

		// Only times at or after the current moment are scheduled. A time one minute in the past
		// is dropped, and one exactly equal to now is kept.
		if (time >= time2) {

			Log.e("setTime", broadcastTime);
			AlarmManager sysAlarmman = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(context, AutoSignBroadcastReceiver.class);
			intent.putExtra(oneTimeKey, Boolean.FALSE);
			intent.putExtra("stuSignId", stuSignId);
			// stuid is the request code, so each stuid has its own alarm. With flag 0, an existing
			// matching PendingIntent is reused and its extras are not replaced.
			PendingIntent pi = PendingIntent.getBroadcast(context, stuid, intent, 0);
			// RTC_WAKEUP fires at the wall-clock time and wakes the device, and onReceive then
			// takes its own wake lock.
			sysAlarmman.set(AlarmManager.RTC_WAKEUP, time, pi);
		}

	}

	public void cancelAlarm(Context context, int stuid) {
		this.context = context;
		// PendingIntent matching ignores extras, so a bare intent with the same target and request
		// code finds the alarm that setAlarm registered.
		PendingIntent sender = PendingIntent.getBroadcast(context, stuid, new Intent(context, AutoSignBroadcastReceiver.class), 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}

	/**
	 * Stores the credentials in ClientSession, sends a LoginRequest, and on success triggers the
	 * deferred sign-in through message 4.
	 */
	private void login(String phone, String password, String courseId, String longitude, String latitude, String wifiscan) {

		ClientSession.getInstance().setUserName(phone);
		ClientSession.getInstance().setPassword(password);
		LoginRequest request = new LoginRequest(context, ConfigManager.getInstance(context).loadString("verificationType"));
		IResponseListener reponsedLsn = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse response2 = (ObjectResponse) response;
				// A response with null data releases the wake lock directly and posts no message.
				if (response2.data != null) {

					app.sUser = (User) response2.data;

					ClientSession.getInstance().setSessionId(((User) response2.data).getSessionId());

					app.sSettingsUtil = new SettingsUtil(context, ClientSession.getInstance().getUserName());
					// Falls back to city code "110000" and name "北京" when nothing is saved in
					// sp_school.
					app.setAdminCode((app.sp_school.getString("mCityCode", "110000")));
					app.sAdminName = app.sp_school.getString("mCityName", "北京");

					// The sign-in arguments are kept in fields because the handler cannot take
					// them as parameters.
					AutoSignBroadcastReceiver.this.courseId = courseId;
					AutoSignBroadcastReceiver.this.longitude = longitude;
					AutoSignBroadcastReceiver.this.latitude = latitude;
					AutoSignBroadcastReceiver.this.scanResult = wifiscan;

					// Message 4 is the one code that leaves the wake lock held, because a second
					// network call follows.
					handler.sendEmptyMessage(4);
				} else {
					releaseWakeLock();
				}
			}
		};

		IErrorListener errorLsn = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					// Message 3 records the failed re-login and releases the wake lock.
					handler.sendEmptyMessage(3);
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, reponsedLsn, errorLsn, null);
	}

	/**
	 * 发送签到请求
	 */
	private void sendSignRequest(String modeId, String scanResult, String Longitude, String Latitude) {

		// Logs the full request URL; the query string is assembled from the same arguments that
		// are passed to SignInRequest2.
		DebugLogger
				.getInstance(context)
				.writeTxtToFile(
						"调用签到接口" + ApiConfig.stuAutoSignUrl + "?id=" + app.getCurrentUserId() + "&courseSchedId=" + modeId + "&routerInfo=" + scanResult + "&longitude="
								+ Longitude + "&latitude=" + Latitude + "&machineInfo=Android");
		SignInRequest2 request = new SignInRequest2(app.getCurrentUserId(), modeId, scanResult, Longitude, Latitude);
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
				ObjectResponse response2 = (ObjectResponse) response;
				if (response2 != null) {
					DebugLogger.getInstance(context).writeTxtToFile("签到成功---STATUS---" + response2.status + "---object---" + String.valueOf(response2.data));
					// The whole response goes to handler case 1, which reads the SignResult
					// status.
					handler.sendMessage(handler.obtainMessage(1, response2));
				}
			}
		}, new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
				if (error != null) {
					DebugLogger.getInstance(context).writeTxtToFile("签到失败---getErrorType---" + error.getErrorType() + "---getErrorDesc---" + error.getErrorDesc());
					// The ErrorResponse goes to handler case 2, which shows its description and
					// logs it.
					handler.sendMessage(handler.obtainMessage(2, error));
				}
			}
		}, null);
	}

	/**
	 * The no-argument constructor binds to the looper of the thread that creates the receiver, so
	 * posted callbacks are handled there. Codes: 1 response, 2 error, 3 login failed, 4 login
	 * succeeded, 5 toast text.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 签到接口返回
			case 1:
				SignLog signlog = new SignLog();
				String status = "";
				if (msg.obj != null && ((ObjectResponse) msg.obj).data != null) {
					SignResult info = (SignResult) ((ObjectResponse) msg.obj).data;
					status = info.getStuSignStatus();
				}
				// Only status "1" counts as success. Missing data leaves status as "" and counts
				// as failure.
				if ("1".equals(status)) {
					ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.SignInSuccessfully));
					signlog.signstate = "访问接口成功，签到成功";
					// Sends the "com.updateSign" broadcast so that listeners can refresh after a
					// successful sign-in.
					Intent intent = new Intent("com.updateSign");
					context.sendBroadcast(intent);
				} else {
					signlog.signstate = "访问接口成功,签到失败";
					// Hints are checked in order: Wi-Fi first, then coordinates, then a generic
					// message. For example, with Wi-Fi connected and latitudeText "0", the
					// location-service hint is shown.
					if (!wifiChecker.isWifiConnect()) {
						ToastUtils.showCustomTextToast(context, "请连接学校校园网后,再点击签到按钮进行签到");
					} else if ("0".equals(longitudeText) || "0".equals(latitudeText)) {
						ToastUtils.showCustomTextToast(context, "请开启手机定位服务后,再点击签到按钮进行签到");
					} else {
						ToastUtils.showCustomTextToast(context, "请确认连接校园网并开启手机定位服务");
					}
				}
				// Reads app.sUser.id, which is set either before the location fix or by the login.
				signlog.userid = "" + app.sUser.id;
				signlog.courseid = stuSignId;

				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = format.format(date);
				signlog.signtime = time;

				SignLogDbHelper.getInstance(context).insert(signlog);
				break;
			// 签到失败
			case 2:
				// Only a non-null ErrorResponse produces a toast and a SignLog row, but the wake
				// lock is released either way.
				if (msg.obj != null) {
					ErrorResponse response = (ErrorResponse) msg.obj;
					String errorDesc = response.getErrorDesc();
					ToastUtils.showCustomTextToast(context, errorDesc);
					signlog = new SignLog();
					signlog.signstate = errorDesc;
					signlog.userid = "" + app.sUser.id;
					signlog.courseid = stuSignId;

					Date date1 = new Date(System.currentTimeMillis());
					SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time1 = format1.format(date1);
					signlog.signtime = time1;

					SignLogDbHelper.getInstance(context).insert(signlog);
				}
				break;

			case 3:
				Date date3 = new Date(System.currentTimeMillis());
				SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time3 = format3.format(date3);
				SignLogTWO signlog3 = new SignLogTWO();
				signlog3.isreceived = "重新登录失败";
				signlog3.time = time3;
				SignLogTwoDbHelper.getInstance(context).insert(signlog3);
				break;
			case 4:
				Date date4 = new Date(System.currentTimeMillis());
				SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time4 = format4.format(date4);
				SignLogTWO signlog4 = new SignLogTWO();
				signlog4.isreceived = "重新登录成功，开始调用签到接口";
				signlog4.time = time4;
				SignLogTwoDbHelper.getInstance(context).insert(signlog4);
				// Uses the fields saved by the login listener; the reply arrives as message 1 or
				// 2.
				sendSignRequest(courseId, scanResult, longitude, latitude);
				break;
			case 5:
				// The text comes from the location callback's failure message.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
			// Every code except 4 ends the flow here. After 4, the lock is released when the
			// sign-in reply is handled.
			if (msg.what != 4) {
				releaseWakeLock();
			}
		}
	};

}
