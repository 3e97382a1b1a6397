/*
 * Location timing and distance constants. The intervals are built from ONE_SECOND_MS, so
 * SHORT_INTERVAL_MS is 5000 ms and LONG_INTERVAL_MS is 60000 ms.
 */
package com.talsarel.school.modules.base.location.listener;

/**
 * Class Description: 定位常量定义
 */
public class LocationConstants {

    // 1s
    public static final int ONE_SECOND_MS = 1000;

    public static final int SHORT_INTERVAL_MS = 5 * ONE_SECOND_MS;
    public static final int LONG_INTERVAL_MS = 60 * ONE_SECOND_MS;

    // Location Mode
    public static final int MODE_DEFAULT = 0;

    public static final int SCAN_INTERVAL_MS = 30 * ONE_SECOND_MS;

    public static final double ACCURACY_THRESHOLD_M = 500;
    public static final double MIN_DISTANCE_M = 30;
    public static final double MAX_RANGE_M = 10000;

    /**
     * Counted in seconds, unlike the millisecond fields: its 30 matches the 30000 of
     * LOCATION_TIMEOUT_MS.
     */
    public static final int MIN_INTERVAL_SEC = 30;
    // 30s
    public static final int LOCATION_TIMEOUT_MS = 30 * ONE_SECOND_MS;
}
