/*
 * Decides from raw message text whether a message passes, using literal substring matches. Flags
 * 2, 5 and 6 pass only when the text also holds this user's userID pair, flags 7 and 100 pass for
 * any user, and all other text is rejected. Because matching is literal, a space after the colon
 * or an unquoted value will not match.
 */
package com.talsarel.school.modules.classroom.live;

import com.talsarel.school.modules.classroom.live.filter.StringFilter;

public class UserMessageFilter implements StringFilter {
    private static final String FLAG_2 = "\"flag\":\"2\"";
    private static final String FLAG_5 = "\"flag\":\"5\"";
    private static final String FLAG_6 = "\"flag\":\"6\"";
    private static final String FLAG_7 = "\"flag\":\"7\"";
    private static final String FLAG_100 = "\"flag\":\"100\"";

    private final String userIdPattern;

    public UserMessageFilter(String userId) {
        // The closing quote is part of the pattern, so user "42" does not match "420".
        userIdPattern = "\"userID\":\"" + userId + "\"";
    }

    @Override
    public boolean doFilter(String inString) {
        if (inString.contains(FLAG_2) && inString.contains(userIdPattern)) {
            return true;
        }

        if (inString.contains(FLAG_5) && inString.contains(userIdPattern)) {
            return true;
        }

        if (inString.contains(FLAG_6) && inString.contains(userIdPattern)) {
            return true;
        }

        if (inString.contains(FLAG_7)) {
            return true;
        }

        if (inString.contains(FLAG_100)) {
            return true;
        }

        return false;
    }
}
