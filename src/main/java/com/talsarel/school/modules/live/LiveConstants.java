/*
 * Intent-extra key names and "0"/"1" flag strings, shared with implementing classes such as
 * PlayZFActivity.
 */
package com.talsarel.school.modules.live;

public interface LiveConstants {
    String LIVE_INFO_KEY = "liveInfo";
    String LIVE_URL_KEY = "liveUrl";
    String IS_IN_CLASS_KEY = "isInClass";
    String FLAG_OFF = "0";
    String FLAG_ON = "1";

    class EmptyHolder {}
}
