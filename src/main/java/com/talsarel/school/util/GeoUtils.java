/*
 * Computes great-circle distances between longitude/latitude points on a sphere of fixed radius,
 * converts a span of degrees into meters, and turns two points into a compass bearing and then an
 * eight-point Chinese direction name, with getDirection running bearing and then toCompassName. It
 * also reports whether Android has an available active network and whether the GPS provider is
 * enabled. The only shared state is the radius.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 静态工具类，主要提供地理信息相关的静态方法；
 */
public class GeoUtils {
	/**
	 * Sphere radius in meters; every distance result is a central angle in radians times this
	 * value.
	 */
	private static double earthRadius = 6378137.0;
	//地球半径：米
	
	public static final double PI = 3.141592653589793;
	/**
	 * 依据角度的数值，获得其所代表的长度(米); 
	 * 
	 * @param length 角度
	 * @return
	 */
	public static double distance(double length) {
		// The inner call is the length of one degree of latitude, about 111319.5 m, so 2 degrees
		// gives about 222639 m.
		return length * distance(0, 0, 0, 1);
	}
	/**
	 * 获取两点间的距离;首先由经纬度获取两点间的圆心角，再乘以地球半径；
	 * 
	 * @param longitude_first
	 *            --经度1---返回的距离单位是米；
	 * @param latitude_first
	 * @param longitude_second
	 * @param latitude_second
	 * @return
	 */
	public static double distance(double longitude_first, double latitude_first, double longitude_second,
			double latitude_second) {
		// Spherical law of cosines: the cosine of the central angle is the sine product plus the
		// cosine product times the cosine of the longitude difference.
		double first = Math.sin(Math.toRadians(latitude_first)) * Math.sin(Math.toRadians(latitude_second));
		double second = Math.cos(Math.toRadians(latitude_first)) * Math.cos(Math.toRadians(latitude_second))
				* Math.cos(Math.toRadians(longitude_first - longitude_second));

		// 浮点误差可能使余弦值略超出[-1, 1]
		double statusAngle = Math.acos(Math.max(-1.0, Math.min(1.0, first + second)));

		// Identical points give an angle of 0 and therefore 0 m.
		return statusAngle * earthRadius;
	}
	/**
	 * 罗盘的度数(0~360度)；
	 * 
	 * @param longitude_start
	 * @param latitude_start
	 * @param longitude_end
	 * @param latitude_end
	 * @return
	 */
	private static long bearing(double longitude_start, double latitude_start, double longitude_end,
			double latitude_end) {
		double angle;
		// Equal longitudes go straight north or south; equal points return 0.
		if (longitude_start == longitude_end) {
			if (latitude_start == latitude_end) {
				return 0;
			} else if (latitude_start > latitude_end) {
				return 180;
			} else {
				return 0;
			}

		} else {
			if (latitude_start == latitude_end) {
				if (longitude_start < longitude_end)
					return 90;
				else if (longitude_start > longitude_end)
					return 270;
				else
					return 0;
			}
			// Each quadrant adds an arctangent of raw degree differences to 0, 90, 180 or 270
			// degrees. For the points in main, longitude and latitude both decrease: 180 +
			// atan(0.00171 / 0.000189) ≈ 263.7, which rounds to 264.
			if (longitude_start < longitude_end) {
				if (latitude_start < latitude_end) {
					angle = Math.atan(Math.abs(longitude_start - longitude_end) / Math.abs(latitude_start - latitude_end));
				} else {
					angle = (PI / 2)
							+ Math.atan(Math.abs(latitude_start - latitude_end) / Math.abs(longitude_start - longitude_end));
				}
			} else if (latitude_start > latitude_end) {
				angle = PI + Math.atan(Math.abs(longitude_start - longitude_end) / Math.abs(latitude_start - latitude_end));
			} else {
				angle = ((PI * 3) / 2)
						+ Math.atan(Math.abs(latitude_start - latitude_end) / Math.abs(longitude_start - longitude_end));
			}
		}
		double result = Math.round(angle * 180 / PI);
		return (long) result;
	}
	/**
	 * 获得建议的方向：
	 * 
	 * @param bearing
	 * @return
	 */
	private static String toCompassName(long bearing) {
		// Each of the eight names covers 45 degrees centered on its heading. 264 falls below
		// 292.5, giving 西, and a rounded 360 still maps to 北.
		if (bearing < 22.5 || (bearing <= 360 && bearing > 337.5))
			return "北";
		else if (bearing < 45 + 22.5)
			return "东北";
		else if (bearing < 90 + 22.5)
			return "东";
		else if (bearing < 135 + 22.5)
			return "东南";
		else if (bearing < 180 + 22.5)
			return "南";
		else if (bearing < 225 + 22.5)
			return "西南";
		else if (bearing < 270 + 22.5)
			return "西";
		else
			return "西北";
	}
	
	/**
	 * 依据两个定位点返回一个字符型的方向(如:东北) 
	 * 
	 * @param longitude_start
	 * @param latitude_start
	 * @param longitude_end
	 * @param latitude_end
	 * @return
	 */
	public static String getDirection(double longitude_start, double latitude_start, double longitude_end,
			double latitude_end) {

		return toCompassName(bearing(longitude_start, latitude_start, longitude_end, latitude_end));
	}
	
	public static void main(String[] args) {
		
		
		long bearing = bearing(116.32959,39.993075, 116.32788,39.992886);
		System.out.println(bearing);
		String compassName = toCompassName(bearing);
		System.out.println(compassName);
	}
	
	public static int netWorkStatus(Context context){ //网络，0为有链接，-1为无连接
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = connectivity.getActiveNetworkInfo();  
		// Returns 0 only when active network info exists and reports available, otherwise -1.
		return true == (null != info && info.isAvailable())?0:-1;
	}
	
	public static boolean openGPSSettings(Context context) {  
        LocationManager alm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);  
        // Only reports whether the GPS provider is enabled; no settings screen is opened.
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {  
            return true;
        }
        return false;
    }
    
    
}
