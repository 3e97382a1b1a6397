/*
 * Runs the app's periodic background sync. Each broadcast to this receiver takes a partial wake
 * lock and, when a user is loaded, sends a keep-alive packet over the app's socket. It also
 * schedules a check three seconds later. That check reconnects the classroom socket if needed and
 * polls unread messages (and, for students, today's sign-in alarms), or logs in again from the
 * stored phone and password when no user is loaded, then releases the wake lock. Fetched messages
 * are grouped by sender into stored chat rows, then open screens are told to refresh or a system
 * notification is shown. Most shared state lives on the SchoolApplication instance.
 */
package com.talsarel.school.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ChatObject;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.SignTime;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.request.SignTimeRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.h.account.LoginRequest;
import com.talsarel.school.h.message.MessageDetailRequest;
import com.talsarel.school.util.SettingsUtil;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.database.ChatFriendDbHelper;
import socket.SocketPacket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set by onReceive, cancelAlarm and setOnetimeTimer and read later by the async callbacks, so
	 * they use whichever context was passed last.
	 */
	private Context context;
	/**
	 * Used both to parse a sign's begin time and to format the derived mid-point time, so it must
	 * match the server's time strings; otherwise parsing fails and the end time is used instead.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SchoolApplication app;
	private Timer alarmTimer;
	public static final String ONE_TIME_EXTRA = "onetime";
	private long lastUpdateTime = 0;
	private NotificationManager notificationManager;

	/**
	 * Copied from the app in onReceive and overwritten after each socket connect; these four
	 * fields are used only to build the keep-alive packet text.
	 */
	private String socketHost = "";
	private String classroomName = "";
	private String userId = "";
	private String courseSchedId = "";

	/**
	 * One-shot timer that runs connectCheckTask; that task cancels and clears it after running, so
	 * onReceive creates a new one on each broadcast.
	 */
	private Timer checkTimer;

	/**
	 * Acquired in onReceive and released at the end of connectCheckTask, which keeps the CPU awake
	 * through the three-second delay and the synchronous part of the check, but not until async
	 * responses arrive.
	 */
	private PowerManager.WakeLock wl;

	/**
	 * Linear search over the groups built so far; null means no group exists yet for this sender,
	 * and storeChatMessages then creates one.
	 */
	private ChatObject findChatObjectById(List<ChatObject> chatObjects, String id) {
		for (ChatObject chatObject : chatObjects) {
			if (chatObject.id.equals(id))
				return chatObject;
		}
		return null;
	}

	/**
	 * Keeps only messages whose group id equals groupId, in their original order; the result is
	 * empty rather than null when none match.
	 */
	private List<Message> filterMessagesByGroupId(String groupId, List<Message> messages) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.getGroupId().equals(groupId)) {
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * Sign alarms are requested first for students (isUserType 1) and do not depend on the message
	 * request below. With no current user id, no message request is sent. A successful response
	 * stores messages and then updates the UI or notifies. Error type 110 triggers a fresh login,
	 * whose success calls this method again.
	 */
	private void fetchUnreadMessages() {
		if (app.isUserType == 1)
			// for student only,get sign list
			fetchSignAlarms();

		if (null == app.getCurrentUserId() || app.getCurrentUserId().equals(""))
			return;
		ClientSession.getInstance().asynGetResponse(new MessageDetailRequest(app.getCurrentUserId()),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
						PagedListResponse messageResponse = (PagedListResponse) response;
						List<Message> messages = messageResponse.items;
						// 存储新的消息
						storeChatMessages(messages, app.sUser.id);

						// Outside a chat screen a system notification may be shown; inside one,
						// only the messages for the open conversation are pushed to it.
						if (!app.isCurDialogActivity) {
							// not in chat activity,should init notification
							boolean notice = false;
							String str = "有新消息";
							// only the first message of type 1 (chat) or 6 (notice) decides the notification
							for (Message m : messages) {
								if (m.getMsgType() == 1 || m.getMsgType() == 6) {
									if (m.getMsgType() == 6) {
										str = "新的通知：" + m.getContent();
										// Example: if the first type-6 message has content "X",
										// the text becomes the notice prefix plus "X", shown
										// unless public_notice is 2. The badge count passed on is
										// the total of all fetched messages, not just matching
										// ones.
										notice = app.public_notice != 2;
									} else {
										str = "您有1条新的聊天消息";
										notice = app.chat_notice != 2;
									}
									break;
								}
							}
							if (notice)
								showNotification(R.drawable.ic_launcher, context.getResources().getString(R.string.ProjectName), "轻新课堂", str, messages.size());
						} else {
							// in messagedetail activity,should update
							// MessageDetailActivity List
							List<Message> curMsgList = null;
							// sCurMsgType 1 filters by sender for a one-to-one chat; any other
							// value filters by the open group's id.
							if (app.sCurMsgType == 1)
								curMsgList = filterMessagesBySender(app.sCurUserId, messages);
							else
								curMsgList = filterMessagesByGroupId(app.sCurGroupId, messages);
							if (curMsgList != null && curMsgList.size() > 0) {
								// notify listview update self
								if (app.mINoticeMessage != null)
									app.mINoticeMessage.noticeNewMessage(curMsgList);
							}
						}
						// inform chatFriendListActivity update data
						if (app.iNoticeListActivity != null) {
							app.iNoticeListActivity.noticeUnReadCount();
						}
						// inform tabActivity update chat tab data
						if (app.iNoticeTabActivity != null) {
							app.iNoticeTabActivity.noticeUnReadCount();
						}

					}

				}, new IErrorListener() {
					@Override
					public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
						// Only error type 110 leads to a login retry, using the phone and password
						// saved in ConfigManager.
						if (error != null && error.getErrorType() == 110) {
							loginWithCredentials(ConfigManager.getInstance(context).loadString("phone"), ConfigManager.getInstance(context).loadString("password"));
						}
					}
				}, null);
	}

	/**
	 * 获取课堂 socket 信息并建立连接
	 */
	private void connectClassroomSocket() {
		// Stores the schedule id, course id, room name and gateway on the app before opening the
		// socket; null data leaves everything unchanged and opens nothing.
		ClientSession.getInstance().asynGetResponse(new SocketInfoRequest(app.getCurrentUserId()), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				ObjectResponse socketInfoResponse = (ObjectResponse) response;
				SocketInfo info = (SocketInfo) socketInfoResponse.data;
				if (info == null) return;
				app.curGID = info.getCourseSchedId();
				app.curCourseId = info.getCourseId();
				app.classroomName = info.getClassRoomName();
				app.classRoomGateWay = info.getClassRoomGateWay();
				app.socketUser.open(info.getHost(), info.getPort());
				SocketPacket p = new SocketPacket();
				// Opening packet in single-quoted JSON style with FLAG 0 and CMD 1, the schedule
				// id as GID and the current user as SUBJECT, followed by a fixed suffix and a
				// newline.
				p.pack("{'FLAG':'0','GID':'" + info.getCourseSchedId() + "','SUBJECT':'" + app.getCurrentUserId() + "','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n");
				app.socketUser.send(p);

				// Mirrored into fields for the keep-alive text; app.host is not updated here, so
				// the next onReceive replaces socketHost with app.host.
				socketHost = info.getHost();
				classroomName = info.getClassRoomName();
				userId = app.getCurrentUserId();
				courseSchedId = info.getCourseSchedId();
			}
		}, null, null);
	}

	/**
	 * Fetches today's sign times at most once per day: curSignTimeDate is set only in the success
	 * callback, so a failed request is retried on the next tick.
	 */
	private void fetchSignAlarms() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		final String today = df.format(new Date(System.currentTimeMillis()));
		if (null != app.curSignTimeDate && today.equals(app.curSignTimeDate))
			return;
		if (null == app.getCurrentUserId() || app.getCurrentUserId().equals(""))
			return;
		ClientSession.getInstance().asynGetResponse(new SignTimeRequest(
				app.getCurrentUserId(), today), new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				app.curSignTimeDate = today;
				PagedListResponse signListResponse = (PagedListResponse) response;
				final List<SignTime> signTimeList = signListResponse.items;
				for (int i = 0; i < signTimeList.size(); i++) {
					SignTime st = signTimeList.get(i);
					// Each sign gets three alarms with request codes i*10+1, +2 and +3. For
					// example, the second sign (i = 1) gets 11, 12 and 13, so codes stay distinct
					// across signs.
					app.autoSign.setAlarm(context, st.getSignBeginTime(), st.getId(), i * 10 + 1);

					String endTime = st.getSignEndTime();
					try {
						// The middle alarm fires 300000 ms (5 minutes) after the begin time, so a
						// begin time of 08:00:00 gives 08:05:00. If parsing fails, endTime stays
						// the sign's end time and the last two alarms share that time.
						Date d = dateTimeFormat.parse(st.getSignBeginTime());
						long t = (d.getTime() + 300000);
						d = new Date(t);
						endTime = dateTimeFormat.format(d);
					} catch (ParseException e) {

						e.printStackTrace();
					}
					app.autoSign.setAlarm(context, endTime, st.getId(), i * 10 + 2);
					app.autoSign.setAlarm(context, st.getSignEndTime(), st.getId(), i * 10 + 3);
				}
			}
		}, null, null);
	}

	/**
	 * Keeps messages whose sender id equals sCurUserId, in order; the result is empty rather than
	 * null when none match.
	 */
	private List<Message> filterMessagesBySender(String sCurUserId, List<Message> messages) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.getSendUserId().equals(sCurUserId)) {
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * Credentials are set on the shared ClientSession before the request. On success, app.sUser
	 * and the session id are replaced when data is present, SettingsUtil is rebuilt for the user
	 * name either way, and messages are fetched again.
	 */
	private void loginWithCredentials(String username, String password) {

		ClientSession.getInstance().setUserName(username);
		ClientSession.getInstance().setPassword(password);
		ClientSession.getInstance().asynGetResponse(
				new LoginRequest(AlarmManagerBroadcastReceiver.this.context, ConfigManager.getInstance(AlarmManagerBroadcastReceiver.this.context).loadString("verificationType")), new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
						ObjectResponse loginResponse = (ObjectResponse) response;
						if (loginResponse.data != null) {
							app.sUser = (User) loginResponse.data;
							ClientSession.getInstance().setSessionId(((User) loginResponse.data).getSessionId());
						}
						app.sSettingsUtil = new SettingsUtil(AlarmManagerBroadcastReceiver.this.context, ClientSession.getInstance().getUserName());
						fetchUnreadMessages();

					}
				}, null, null);

	}

	/**
	 * Stamps every message with userId. Types 1 to 4 are grouped by sender only when chat_notice
	 * is 1. Type 5 content is stored as "newinfonum", and type 6 content as "newnotice" when
	 * public_notice is 1; both must be decimal integers or parseInt throws.
	 */
	private void storeChatMessages(List<Message> messages, String userId) {
		List<ChatObject> chatObjectinfoList = new ArrayList<ChatObject>();
		for (Message info : messages) {
			info.setUserId(userId);
			if (info.getMsgType() == 1 || info.getMsgType() == 2 || info.getMsgType() == 3 || info.getMsgType() == 4) {
				if (app.chat_notice == 1) {
					ChatObject chatInfo = findChatObjectById(chatObjectinfoList, info.getSendUserId());
					if (chatInfo != null)
						chatInfo.messageList.add(info);
					else {
						chatInfo = new ChatObject();
						chatInfo.id = info.getSendUserId();
						chatInfo.name = info.getSendUserName();
						chatInfo.photo = info.getSendUserPic();
						chatInfo.userId = app.sUser.id;
						chatInfo.messageList = new ArrayList<Message>();
						chatInfo.messageList.add(info);
						chatObjectinfoList.add(chatInfo);
					}
				}
			} else if (info.getMsgType() == 5)// 接收到信息
			{
				ConfigManager.getInstance(context).putInt("newinfonum",Integer.parseInt(info.getContent()));
			} else if (info.getMsgType() == 6)// 接收到通知
			{
				if (app.public_notice == 1) {
					ConfigManager.getInstance(context).putInt("newnotice",Integer.parseInt(info.getContent()));
				}
			}
		}
		if (chatObjectinfoList.size() > 0) {
			for (ChatObject chatInfo : chatObjectinfoList) {
				// Unread count is the group's size, and the preview comes from its first message.
				// Content types 1 and 3 show the text, 2 and 4 show fixed placeholders, and other
				// types leave newMessage unset. Example: three messages from one sender, the first
				// an image, gives count 3 and the image placeholder.
				chatInfo.unReadCount = chatInfo.messageList.size();
				Message m = chatInfo.messageList.get(0);
				if (m.getContentType() == 1 || m.getContentType() == 3)
					chatInfo.newMessage = m.getContent();
				else if (m.getContentType() == 2)
					chatInfo.newMessage = "[图片]";
				else if (m.getContentType() == 4)
					chatInfo.newMessage = "[语音]";
				chatInfo.sendDate = chatInfo.messageList.get(0).getSendDate();
			}
			ChatFriendDbHelper.getInstance(context).insertAll(chatObjectinfoList);
		}
	}

	/**
	 * Stops only the repeating Timer started by setAlarm; the AlarmManager alarm from
	 * setOnetimeTimer is not touched.
	 */
	public void cancelAlarm(Context context) {
		this.context = context;
		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
		}
	}

	/**
	 * Runs three seconds after each broadcast. A reconnect happens only when the socket reports it
	 * needs one and the user did not break it. Messages are polled whenever a socket object
	 * exists, and the timer and wake lock are cleaned up on every path.
	 */
	TimerTask connectCheckTask = new TimerTask() {
		@Override
		public void run() {
			if (app.sUser != null) {
				if (app.socketUser != null) {
					System.out.println("需要重连." + app.socketUser.isNeedConn());
					System.out.println("需要重连." + app.socketUser.UserMakeBreaked());
					if (app.socketUser.isNeedConn()) {
						if (!app.socketUser.UserMakeBreaked()) {
							System.out.println("需要重连.");
							connectClassroomSocket();
						}
					} else {
						System.out.println("无需重连.");
					}

					fetchUnreadMessages();// student to sync Sign Time
				}
			} else {
				// AlarmManagerBroadcastReceiver的时候如果app.sUser为空，就再登陆一次
				String phone = ConfigManager.getInstance(context).loadString("phone");
				String pwd = ConfigManager.getInstance(context).loadString("password");
				// Login is attempted only when both stored strings are non-empty.
				if (!phone.equals("") && !pwd.equals("")) {
					loginWithCredentials(ConfigManager.getInstance(context).loadString("phone"), ConfigManager.getInstance(context).loadString("password"));
				}
			}
			if (checkTimer != null) {
				checkTimer.cancel();
				checkTimer = null;
			}
			if (wl != null && wl.isHeld()) {
				wl.release();
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// The fields are refreshed from the app on every broadcast, so the keep-alive below
		// reports the app's current host, room, user and schedule.
		this.context = context;
		app = (SchoolApplication) this.context.getApplicationContext();
		if (app != null) {
			socketHost = app.host;
			classroomName = app.classroomName;
			userId = app.getCurrentUserId();
			courseSchedId = app.curGID;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
		wl.acquire();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancels any pending check so only one check per receiver instance is queued; it runs
		// after 3000 ms.
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
			checkTimer = new Timer();
		} else {
			checkTimer = new Timer();
		}
		checkTimer.schedule(connectCheckTask, 3000);

		// The keep-alive is sent only when both a user and a socket object exist; its text carries
		// the host, room, user id, nickname and schedule id.
		if (app.sUser != null && app.socketUser != null) {
			SocketPacket p = new SocketPacket();
			p.pack("android student_phone_gj keep socket alive,host:" + socketHost + ",classRoomName:" + classroomName + ",userID:" + userId + ",userName:" + app.sUser.getNickName() + ",GID:" + courseSchedId + "abcdefghijklmnopqrstuvwxyz\n");
			app.socketUser.send(p);
		}

	}

	/**
	 * Cancels any earlier timer, then broadcasts to this receiver at once (delay 0) and every
	 * event milliseconds after that. Timer rejects a non-positive period with
	 * IllegalArgumentException.
	 */
	public void setAlarm(final Context context, long event) {

		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
			alarmTimer = new Timer();
		} else {
			alarmTimer = new Timer();
		}
		TimerTask task;
		task = new TimerTask() {

			@Override
			public void run() {
				Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
				context.sendBroadcast(i);
			}
		};
		alarmTimer.schedule(task, 0, event);

	}

	/**
	 * Posts one RTC_WAKEUP alarm due at the current time, which wakes the device if needed and
	 * delivers a broadcast to this receiver almost immediately.
	 */
	public void setOnetimeTimer(Context context) {
		this.context = context;
		AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(ONE_TIME_EXTRA, Boolean.TRUE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
	}

	/**
	 * When run, advances app.time by 1000 and cancels and clears the check timer.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			app.time += 1000;
			if (checkTimer != null) {
				checkTimer.cancel();
				checkTimer = null;
			}
		}
	};

	@SuppressWarnings("deprecation")
	public void showNotification(int icon, String tickerText, String contentTitle, String title, int count) {
		// The ticker is fixed text and the badge shows count. Tapping opens MainActivity with
		// NEW_TASK and CLEAR_TOP. Reusing R.string.notify_id as the id makes each new notification
		// replace the previous one.
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(icon).setTicker("有新消息").setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(contentTitle).setContentText(title).setNumber(count);
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setContentIntent(pendingIntent);
		notificationManager.notify(R.string.notify_id, nb.build());
	}

}
