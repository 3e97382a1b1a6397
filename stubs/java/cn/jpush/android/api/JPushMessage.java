package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's JPushMessage, the result of a tag or alias operation. No push
 * service answers here, so none is made; the type exists for JPushMessageReceiver's callbacks.
 */
public class JPushMessage {
}
