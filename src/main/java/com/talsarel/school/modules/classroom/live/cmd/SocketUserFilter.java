/*
 * Matches incoming socket commands against one user ID: commands with flag "0" never match, and
 * any other command matches only when its userID equals that ID.
 */
package com.talsarel.school.modules.classroom.live.cmd;

import androidx.annotation.NonNull;

import com.talsarel.school.entitys.BaseSocketCmd;
import com.talsarel.school.modules.classroom.live.filter.SocketCmdFilter;
import com.talsarel.school.modules.classroom.live.filter.SocketCodes;

public class SocketUserFilter implements SocketCmdFilter, SocketCodes {
    private final String userId;

    public SocketUserFilter(String id){
        userId = id;
    }

    @Override
    public boolean doFilter(@NonNull BaseSocketCmd cmd) {
        // The flag is trimmed first, so " 0" also counts as flag "0" and is rejected before the
        // user check.
        if ("0".equals(cmd.flag.trim())) {
            return false;
        }

        if (userId.equals(cmd.userID))
            return true;
        return false;
    }
}
