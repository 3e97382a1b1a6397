/*
 * Formats the current date as year-month-day and a given date as hour-minute-second, using two
 * shared formatters built once with the default locale when the class loads.
 */
package com.talsarel.school.modules.classroom.live.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Funtion: 日期格式化
 *
 *
 */
public class DateFormats {


    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * 格式化当前日期
     *
     * @return yyyy-MM-dd
     */
    public static String getYearMonthDay() {
        // SimpleDateFormat is not thread-safe, so each formatter is locked while it is used.
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    /**
     * 格式化指定日期的时间
     *
     * @param date
     * @return HH:mm:ss
     */
    public static String getHHMMSS(Date date) {
        synchronized (timeFormat) {
            return timeFormat.format(date);
        }
    }
}
