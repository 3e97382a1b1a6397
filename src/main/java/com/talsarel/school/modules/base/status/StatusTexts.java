/*
 * Maps string status codes to the labels shown for sign-in state and PK results; both maps are
 * filled once, in static blocks, when the class loads.
 */
package com.talsarel.school.modules.base.status;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到签退  PK细节
 *
 */
public class StatusTexts {

    /** 签到签退 */
    public static final Map<String,String> signTexts = new HashMap<String,String>();
    
    /** 签到 KEY */
    public static final String SIGNED_KEY = "1";
    /** 签退 KEY */
    public static final String SIGNED_OUT_KEY = "2";
    /** 第三状态 KEY */
    public static final String THIRD_STATE_KEY = "3";
    
    static{
        // THIRD_STATE_KEY gets no entry, so signTexts.get("3") returns null.
        signTexts.put(SIGNED_KEY, "已签到");
        signTexts.put(SIGNED_OUT_KEY, "已签退");
    }


    //------------------------ PK  ------------------------

    /** PK状态 */
    public static final Map<String,String> pkResultTexts = new HashMap<String,String>();
    
    /** 进行中 KEY */
    public static final String PK_IN_PROGRESS_KEY = "1";
    /** 胜利  KEY*/
    public static final String PK_WIN_KEY = "2";
    /** 输     KEY */
    public static final String PK_LOSE_KEY = "3";
    
    static{
        pkResultTexts.put(PK_IN_PROGRESS_KEY, "PK进行中......");
        pkResultTexts.put(PK_WIN_KEY, "胜");
        pkResultTexts.put(PK_LOSE_KEY, "败");
        // Code "4" has no named constant like the other three, so callers must look it up by the
        // literal.
        pkResultTexts.put("4", "平");
    }
}
