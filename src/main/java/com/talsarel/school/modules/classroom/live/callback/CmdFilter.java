/*
 * Predicate over socket commands; the shared NONE instance answers false for every command and
 * serves as a do-nothing filter.
 */
package com.talsarel.school.modules.classroom.live.callback;

import com.talsarel.school.entitys.BaseSocketCmd;

public interface CmdFilter {
    CmdFilter NONE = new CmdFilter() {
        @Override
        public boolean doFilter(BaseSocketCmd cmd) {
            return false;
        }
    };

    boolean doFilter(BaseSocketCmd cmd);

}
