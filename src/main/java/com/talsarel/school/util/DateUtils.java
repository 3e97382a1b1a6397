/*
 * Converts between millisecond timestamps, date strings and clock-style durations.
 * dateFormat(long, String) formats in the "Hongkong" time zone, while getCurrentDate and
 * getDateMillis use SimpleDateFormat's default zone. dateFormat(String, String, String) chains
 * getDateMillis into dateFormat(long, String). Every method builds its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package com.talsarel.school.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	
	/**
	 * 按照format格式化给定毫秒数f
	 * @param f - 毫秒数
	 * @param format - 格式化
	 * @return 格式化时间
	 */
	public static String dateFormat(long f, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		return sdf.format(new Date(f));
	}
	
	/**
	 * 返回毫秒格式化的时间
	 * @param f
	 * @return (格式为00:00:00)
	 */
	public static String formatTime(long f) {
		// Splits f into whole days, then hours, minutes and seconds within the day. Only hours,
		// minutes and seconds reach the result, so 3723000 ms gives 01:02:03 and 90000000 ms (25
		// hours) gives 01:00:00.
		long days = f / (24 * 60 * 60 * 1000);//天   
        long hours = (f - (days * (24 * 60 * 60 * 1000))) / (60 * 60 * 1000);//小时   
        long minutes = (f - (days * (24 * 60 * 60 * 1000))-(hours*(60 * 60 * 1000))) / (60 * 1000);//分钟   
        long s = (f - (days * (24 * 60 * 60 * 1000))-(hours * (60 * 60 * 1000))-(minutes * (60 * 1000))) / 1000;//秒   
        long ms = f % 1000;//毫秒   
        
        String str_d = days < 10 ? 0 + "" + days : "" + days;
        String str_h = hours < 10 ? 0 + "" + hours : "" + hours;
        String str_m = minutes < 10 ? 0 + "" + minutes : "" + minutes;
        String str_s = s < 10 ? 0 + "" + s : "" + s;
        String str_ms = ms < 10 ? 0 + "" + ms : "" + ms;
        String str_ms_3digits = ms < 100 ? 0 + "" + str_ms : "" + str_ms;
        //格式化时间
		String ret = str_h + ":" + str_m + ":" + str_s;
		return ret;
	}
	
	public static String getCurrentDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}
	
	public static long getDateMillis(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long t = 0;
		// A string that does not match format is logged and yields 0, so dateFormat(String,
		// String, String) then formats the epoch instead of failing.
		try {
			Date d = sdf.parse(date);
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * 格式化为　hh:mm:ss
	 */
	public static String parseToHHmmss(int second) {
        // Hours are not capped at 24 or at two digits: 3725 gives 01:02:05 and 360000 gives
        // 100:00:00.
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strHH = String.format(Locale.getDefault(), "%1$02d", hh);
        String strMM = String.format(Locale.getDefault(), "%1$02d", mm);
        String strSS = String.format(Locale.getDefault(), "%1$02d", ss);
        return strHH + ":" + strMM + ":" + strSS;
    }
	
	/**
	 * 格式化为　mm:ss
	 */
	public static String parseToMmss(int second) {
        // Minutes are not folded into hours, so 3725 gives 62:05.
        int mm = second / 60;
        int ss = second % 60;
        String strMM = String.format(Locale.getDefault(), "%1$02d", mm);
        String strSS = String.format(Locale.getDefault(), "%1$02d", ss);
        return strMM + ":" + strSS;
    }

	/**
	 * 将oldFormat格式的时间prev转为newFormat格式
	 * @param prev - 时间
	 * @param oldFormat - 原格式
	 * @param newFormat - 新格式
	 * @return 格式化时间
	 */
	public static String dateFormat(String prev, String oldFormat, String newFormat) {
		long ms = getDateMillis(prev, oldFormat);
		return dateFormat(ms, newFormat);
	}
}
