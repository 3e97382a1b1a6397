/*
 * Formats dates as "HH:mm:ss" times and "yyyy-MM-dd" days through two shared SimpleDateFormat
 * instances. Both use the default locale read at class load. Each format call holds that
 * formatter's lock, because SimpleDateFormat keeps mutable state while formatting.
 */
package com.talsarel.school.modules.classroom.live.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

    public static String getHHMMSS(Date time){
        synchronized (timeFormat){
            return timeFormat.format(time);
        }
    }
    /**
     * Always formats the current moment; there is no overload for a given date.
     */
    public static String getYearMonthDay(){
        String datetime;
        synchronized (dayFormat){
            datetime = dayFormat.format(new Date());
        }
        return datetime;
    }
}
