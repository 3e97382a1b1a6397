/*
 * Socket control message carrying a cmd code, a status, a subject object and a target user id. The
 * cmd values are the string constants "1" to "9" declared here, but cmd is an open string and can
 * hold any text.
 */
package com.talsarel.school.entitys;

/**
 * 教研TCPSocket控制
 */
public class SocketControlCmd extends BaseSocketCmd {

    /**
     * 请求发言
     */
    public static final String CMD_ASK_FOR_SPEAK = "1";

    /**
     * 允许发言
     */
    public static final String CMD_ALLOW_SPEAK = "2";

    /**
     * 拒绝发言
     */
    public static final String CMD_REFUSE_SPEAK = "3";

    /**
     * 打开麦克风
     */
    public static final String CMD_AUDIO_OPEN = "4";

    /**
     * 关闭麦克风
     */
    public static final String CMD_AUDIO_CLOSE = "5";

    /**
     * 打开视频
     */
    public static final String CMD_VIDEO_OPEN = "6";

    /**
     * 关闭视频
     */
    public static final String CMD_VIDEO_CLOSE = "7";

    /**
     * 取消发言
     */
    public static final String CMD_CANCEL_SPEAK = "8";

    /**
     * 移除出房间
     */
    public static final String CMD_REMOVE_ROOM = "9";

    /**
     * cmd命令
     */
    public String cmd;

    /**
     * 状态
     */
    public String status;

    /**
     * subject is public with no accessor, so it is read and written directly.
     */
    public SocketControlSubject subject;

    /**
     * toUserID is public with no accessor, unlike cmd and status, which have both field access and
     * a getter and setter.
     */
    public String toUserID;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
