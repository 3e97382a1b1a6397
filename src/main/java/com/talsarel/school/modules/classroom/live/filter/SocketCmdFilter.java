package com.talsarel.school.modules.classroom.live.filter;

import com.talsarel.school.entitys.BaseSocketCmd;

public interface SocketCmdFilter {

  /**
   * 执行拦截判断.
   *
   * @param cmd socket信息
   * @return true 表示拦截，false 表示不拦截
   */
  boolean doFilter(BaseSocketCmd cmd);

  /**
   * Default filter that never intercepts, so every command is passed on.
   */
  SocketCmdFilter NO_CMD_FILTER = new SocketCmdFilter() {
    @Override public boolean doFilter(BaseSocketCmd cmd) {
      return false;
    }
  };
}
