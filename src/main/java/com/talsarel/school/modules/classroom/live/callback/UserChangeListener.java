/*
 * Callback for changes to a user list; type is one of ADDED, REMOVED or UPDATED.
 */
package com.talsarel.school.modules.classroom.live.callback;

import com.talsarel.school.entitys.ResearchUser;

import java.util.ArrayList;

public interface UserChangeListener {

    int ADDED = 0;
    int REMOVED = 1;
    int UPDATED = 2;

    void onUserChanged(int type, ArrayList<ResearchUser> classUsers);
}
