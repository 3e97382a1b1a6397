/*
 * Declares the callbacks a signaling layer invokes for incoming user and group messages, each step
 * of an invite (incoming, accepted, rejected, cancelled), user online status changes and the
 * result of a user status refresh.
 */
package com.bravodex.fsp;

public interface IFspSignalingEventHandler {
	/**
	 * Reason codes passed as the reason argument of onInviteCancled, telling whether the user, the
	 * server or a timeout ended the invite.
	 */
	public static final int INVITE_CANCEL_REASON_BYUSER = 0;
	public static final int INVITE_CANCEL_REASON_BYSERVER = 1;
	public static final int INVITE_CANCEL_REASON_TIMEOUT = 2;
	
	/**
	 * 收到用户的消息
	 */
	void onUserMsgIncome(String userID, int msgType, String msg);
	/**
	 * 收到群消息
	 */
	void onGroupMsgIncome(String grpID, int msgType, String msg);
	
	/**
	 * 有邀请请求
	 */
	void onInviteIncome(String inviter, int inviteID, String msgType, String msg);
	/**
	 * 邀请被接受
	 */
	void onInviteAccepted(String userID, int inviteID);
	/**
	 * 邀请被拒绝
	 */
	void onInviteRejected(String userID, int inviteID);
	/**
	 * 邀请被取消
	 */
	void onInviteCancled(String userID, int reason, int inviteID);

	/**
	 * 用户上下线通知
	 */
	void onUserStatusChange(FspUserInfo fspUser);

	/**
	 * 刷新用户信息
	 *
	 * @param requestId 请求的id
	 * @param retCode 0标识刷新成功，否则失败
	 * @param fspUserInfo 刷新后的用户列表
	 */
	void onRefreshUserStatusFinished(int requestId, int retCode, FspUserInfo[] fspUserInfo);
}
