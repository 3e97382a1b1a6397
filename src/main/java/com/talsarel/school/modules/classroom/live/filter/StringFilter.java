package com.talsarel.school.modules.classroom.live.filter;

/**
 * 定义socket的string数据过滤器.
 */
public interface StringFilter {

    /**
     * 执行拦截判断.
     *
     * @param data socket信息
     * @return true 表示拦截，false 表示不拦截
     */
    boolean doFilter(String data);

    /**
     * Default filter that never intercepts, so every string is passed on.
     */
    StringFilter NO_FILTER = new StringFilter() {

        @Override
        public boolean doFilter(String data) {
            return false;
        }
    };
}
