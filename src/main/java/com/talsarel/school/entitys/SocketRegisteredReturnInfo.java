/*
 * Online notice that carries the current user list in one public field.
 */
package com.talsarel.school.entitys;

import java.util.ArrayList;

/**
 * 人员上线通知，subject_now 为当前在线的用户
 */
public class SocketRegisteredReturnInfo extends BaseSocketCmd {
    public ArrayList<ResearchUser> subject_now;
}
