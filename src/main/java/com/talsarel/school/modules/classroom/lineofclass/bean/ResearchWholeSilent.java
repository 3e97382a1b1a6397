/*
 * Socket command for muting everyone: cmd "0" is CMD_WHOLE_SILENT_YES and "1" is
 * CMD_WHOLE_SILENT_NO. A sync flag and the user level travel with it as text.
 */
package com.talsarel.school.modules.classroom.lineofclass.bean;

import com.talsarel.school.entitys.BaseSocketCmd;

/**
 * 开启／禁用 全体禁言
 */
public class ResearchWholeSilent extends BaseSocketCmd {

    public static final String CMD_WHOLE_SILENT_YES = "0";
    public static final String CMD_WHOLE_SILENT_NO = "1";

    public String cmd;
    public String isSyncToOtherClient;
    public String userLevel;
}
