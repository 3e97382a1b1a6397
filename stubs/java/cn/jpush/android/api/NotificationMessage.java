package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's NotificationMessage: a push notification, as
 * cn.jpush.android.service.JPushMessageReceiver hands it on.
 */
public class NotificationMessage {
	public int notificationId;
	public String notificationExtras;

	public NotificationMessage(int notificationId, String notificationExtras) {
		this.notificationId = notificationId;
		this.notificationExtras = notificationExtras;
	}

	@Override
	public String toString() {
		return "NotificationMessage{notificationId=" + notificationId + ", notificationExtras=" + notificationExtras + "}";
	}
}
