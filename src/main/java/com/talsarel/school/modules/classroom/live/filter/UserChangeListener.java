/*
 * Callback reporting a user-state change as an int type plus a list of ResearchUser;
 * CHANGE_TYPE_0, 1 and 2 are the type values declared with it.
 */
package com.talsarel.school.modules.classroom.live.filter;

import com.talsarel.school.entitys.ResearchUser;

import java.util.ArrayList;

/**
 * 用户状态改变监听.
 */
public interface UserChangeListener {

    /**
     * 用户状态变化.
     *
     * @param changeType 用户状态改变类型
     * @param userList   用户列表
     */
    void onUserChanged(int changeType, ArrayList<ResearchUser> userList);

    int CHANGE_TYPE_0 = 0;
    int CHANGE_TYPE_1 = 1;
    int CHANGE_TYPE_2 = 2;
}
