package com.bravodex.fsp;

public interface IFspSignaling {

    /**
     * The call is identified by an int in cancelInvite but by a string in acceptInvite and
     * rejectInvite.
     */
    LocalInvite invite(String[] users, String customerInfo, String extraInfo);

    // return 0 是正确，其他是错误
    int cancelInvite(int callId);

    // return 0 是正确，其他是错误
    int acceptInvite(String szCallId, int type);

    // return 0 是正确，其他是错误
    int rejectInvite(String szCallId, int reason);

    // 刷新用户状态
    // return 0 是正确，其他是错误
    int refreshUserStatus(String[] users);

    // return 0 是正确，其他是错误
    int refreshAllUserStatus();

    // return 0 是正确，其他是错误
    int sendWhiteListGroupMsg(String[] users, String msg);

    // return 0 是正确，其他是错误
    int sendBlackListGroupMsg(String[] users, String msg);

    // return 0 是正确，其他是错误
    int sendGroupMsg(String msg);

    // return 0 是正确，其他是错误
    int sendUserMsg(String user, String msg);


    void addEventHandler(IFspSignalingEventHandler callback);

    /**
     * Pass the same handler instance that was given to addEventHandler.
     */
    void removeEventHandler(IFspSignalingEventHandler callback);
}
