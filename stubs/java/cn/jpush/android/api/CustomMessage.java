package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's CustomMessage: a custom (in-app) push message, as
 * cn.jpush.android.service.JPushMessageReceiver hands it on.
 */
public class CustomMessage {
	public String message;

	public CustomMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "CustomMessage{message=" + message + "}";
	}
}
