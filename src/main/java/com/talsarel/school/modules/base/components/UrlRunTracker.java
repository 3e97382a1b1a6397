/*
 * Records, per URL string, whether a run is in progress, in one static map that every method
 * reaches under the class lock; a URL that was never started reads as not running.
 */
package com.talsarel.school.modules.base.components;

import java.util.HashMap;
import java.util.Map;

/**
 * URL运行状态跟踪类
 */

public class UrlRunTracker {

    private static Map<String, Boolean> runningUrls = new HashMap<String, Boolean>();

    public synchronized static boolean isUrlRun(String url) {
        // The null check stops an unknown URL from unboxing null, and stopping stores false
        // instead of removing, so entries stay until clearUrlMap.
        return runningUrls.get(url) != null && runningUrls.get(url);
    }

    public synchronized static void startUrlRun(String url) {
        runningUrls.put(url, true);
    }

    public synchronized static void stopUrlRun(String url) {
        runningUrls.put(url, false);
    }

    public synchronized static void clearUrlMap() {
        runningUrls.clear();
    }

}
