package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK's CmdMessage, a command result from the push service. No push service
 * answers here, so none is made; the type exists for JPushMessageReceiver's callbacks.
 */
public class CmdMessage {
}
