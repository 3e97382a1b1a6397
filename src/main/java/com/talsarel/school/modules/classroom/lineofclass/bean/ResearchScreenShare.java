/*
 * Socket command to start (cmd "1") or end (cmd "0") a screen share; path() appends /screen_share
 * to the meetingID inherited from BaseSocketCmd.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.BaseSocketCmd;

/**
 * 开启／关闭 屏幕共享
 */
public class ResearchScreenShare extends BaseSocketCmd {


    public static final String CMD_SCREEN_SHARE_START = "1";
    public static final String CMD_SCREEN_SHARE_END = "0";

    public String cmd;

    /**
     * 地址
     */
    public String path() {
        return meetingID + "/screen_share";
    }

}
