/*
 * Holds the public fields of a main-screen switch command; every value, including the time and
 * date fields, is kept as a string.
 */
package com.talsarel.school.entitys;

/**
 * 切换主屏指令（flag 6）
 */
public class SocketMainScreenCmd extends BaseSocketCmd {
    public String toUserID;
    public String mainScreenID;
    public String mainScreenType;
    public String mainScreenStreamType;
    public String mainScreenDocUrl;
    public String mainScreenDocPosition;
    public String time;
    public String timeStr;
    public String dateStr;
}
