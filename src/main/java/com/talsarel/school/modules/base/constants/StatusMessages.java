/*
 * Maps status code strings to display text, with sign-in states in signMessages and PK results in
 * pkMessages. Both maps are filled once in the static initializer.
 */
package com.talsarel.school.modules.base.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态码对应的文字
 */

public class StatusMessages {

    // 签到签退的状态码
    public static final String signInCode = "1";

    public static final String signOutCode = "2";

    public static final String signOtherCode = "3";

    /**
     * Lookups go through HashMap.get, so a code that was never put here, signOtherCode included,
     * yields null.
     */
    public static final Map<String, String> signMessages = new HashMap<String, String>();

    public static final String pkOngoingCode = "1";

    public static final String pkWinCode = "2";

    public static final String pkLoseCode = "3";

    public static final Map<String, String> pkMessages = new HashMap<String, String>();

    // 初始化数据
    static {
        signMessages.put(signInCode, "已签到");
        signMessages.put(signOutCode, "已签退");

        pkMessages.put(pkOngoingCode, "PK进行中......");
        pkMessages.put(pkWinCode, "胜");
        pkMessages.put(pkLoseCode, "败");
        pkMessages.put("4", "平");
    }

}
