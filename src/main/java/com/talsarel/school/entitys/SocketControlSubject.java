/*
 * Send time of a control command, as a raw value and as time and date strings.
 */
package com.talsarel.school.entitys;

/**
 * 控制指令的发送时间
 */
public class SocketControlSubject {
    public String time;
    public String timeStr;
    public String dateStr;
}
