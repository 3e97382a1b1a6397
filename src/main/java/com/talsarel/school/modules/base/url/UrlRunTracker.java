/*
 * Tracks which URLs are marked as running in one static map shared across the process, with every
 * method synchronized on the class lock.
 */
package com.talsarel.school.modules.base.url;

import java.util.HashMap;
import java.util.Map;

public class UrlRunTracker
{
    private static      Map<String, Boolean> urlRunMap = new HashMap<String, Boolean>();

    public synchronized static void clearUrlMap()
    {
        urlRunMap.clear();
    }

    public synchronized static boolean isUrlRun(String url)
    {
        // An unknown URL has no entry and counts as not running.
        return urlRunMap.get(url) != null && urlRunMap.get(url);
    }

    public synchronized static void startUrlRun(String url)
    {
        urlRunMap.put(url, true);
    }

    public synchronized static void stopUrlRun(String url)
    {
        urlRunMap.put(url, false);
    }

}
