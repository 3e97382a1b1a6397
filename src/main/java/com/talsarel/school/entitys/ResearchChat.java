/*
 * One chat message of a research room, ordered by its time field.
 */
package com.talsarel.school.entitys;

/**
 * 教研室文字聊天消息，按发送时间排序
 */
public class ResearchChat implements Comparable<ResearchChat> {
    public String meetingID;
    public String userID;
    public String userName;
    public String type;
    public String msg;
    public String secretChat;
    public long time;
    public String timeStr;
    public String dateStr;
    public String enterMode;

    @Override
    public int compareTo(ResearchChat another) {
        // Long.compare avoids the overflow that subtracting two longs can cause; equal times
        // compare as 0, so a stable sort keeps their order.
        return Long.compare(time, another.time);
    }
}
