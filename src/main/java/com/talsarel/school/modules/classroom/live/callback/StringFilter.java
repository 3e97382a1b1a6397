/*
 * Predicate over strings; NONE answers false for every input, including null.
 */
package com.talsarel.school.modules.classroom.live.callback;

public interface StringFilter {
    StringFilter NONE = new StringFilter() {
        @Override
        public boolean doFilter(String str) {
            return false;
        }
    };

    boolean doFilter(String str);

}
