/*
 * Shared numeric limits for location timing and distance, in meters, milliseconds or seconds as
 * each name says.
 */
package com.talsarel.school.modules.base.locationtimer;

public class LocationConstants {
	public static final int NONE = 0;

	public static final double RADIUS_METERS = 30;
	/**
	 * TIMEOUT_MILLIS, TIMEOUT_SECONDS and HALF_MINUTE_MILLIS all describe thirty seconds, each in
	 * its own unit.
	 */
	public static final int TIMEOUT_MILLIS = 30 * 1000;
	public static final int TIMEOUT_SECONDS = 30;

	public static final double DISTANCE_METERS_500 = 500;

	public static final int  ONE_MINUTE_MILLIS =  60*1000;//一分钟
	public static final int  FIVE_SECONDS_MILLIS = 5 * 1000;//5秒

	public static final int ONE_SECOND_MILLIS = 1000;//1秒
	public static final int HALF_MINUTE_MILLIS = 30000;//半分钟
	
	public static final double  LARGE_DISTANCE_METERS = 10000;
}
