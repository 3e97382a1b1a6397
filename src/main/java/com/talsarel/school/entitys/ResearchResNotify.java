/*
 * Socket command about a shared resource file, carrying file names, type, time, visibility and
 * owner details.
 */
package com.talsarel.school.entitys;

public class ResearchResNotify extends BaseSocketCmd{

    /**
     * Two cmd values, "1" and "0", named for add and delete.
     */
    public static final String CMD_ADD = "1";
    public static final String CMD_DEL = "0";

    public String userName;
    public String originFileName;
    public String eFileName;
    public String endFileName;
    public String thumbJpg;
    public String fileType;
    public String createTime;
    public String ifOpen;
    public String userUnit;
    public String userLevel;
    public String ID;

    /**
     * cmd is a String, so compare it with CMD_ADD or CMD_DEL using equals, not ==.
     */
    public String cmd;
}
