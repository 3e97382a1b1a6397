/*
 * Public fields shared by socket commands; SocketChatCmd adds its payload to them.
 */
package com.talsarel.school.entitys;

/**
 * 教研TCPSocket指令的公共字段，flag 区分指令类型
 */
public class BaseSocketCmd {
    public String flag;
    public String meetingID;
    public String userID;
    public String userName;
    public String info;
}
