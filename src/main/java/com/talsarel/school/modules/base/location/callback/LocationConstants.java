/*
 * Holds fixed numbers for location code: distances and a radius as doubles, and timeouts and
 * intervals in milliseconds derived from seconds.
 */
package com.talsarel.school.modules.base.location.callback;

/**
 * 常量
 * 
 * 
 */
public class LocationConstants {
	
	public static final double MIN_DISTANCE = 30d;
	public static final double ACCURACY_THRESHOLD = 500d;
	public static final double SEARCH_RADIUS = 10000d;
	public static final int DEFAULT_VALUE = 0;
	public static final int TIMEOUT_SECONDS = 30;
	/**
	 * 30 seconds times 1000 gives 30000 ms.
	 */
	public static final int TIMEOUT_MS = TIMEOUT_SECONDS * 1000;
	/**
	 * 60 times 1000 gives 60000 ms.
	 */
	public static final int LOCATION_INTERVAL_MS = 60 * 1000;
	public static final int SHORT_INTERVAL_MS = 5 * 1000;
	public static final int ONE_SECOND_MS = 1000;
	public static final int RETRY_INTERVAL_MS = 30 * 1000;

}
