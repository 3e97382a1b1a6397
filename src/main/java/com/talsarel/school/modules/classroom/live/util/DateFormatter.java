/*
 * Formats today's date as year-month-day and a given Date as 24-hour time, using two shared
 * SimpleDateFormat instances that the static block builds once with the default locale.
 */
package com.talsarel.school.modules.classroom.live.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter
{
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat timeFormat;
    static
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }
    public static String getYearMonthDay()
    {
        // SimpleDateFormat keeps mutable state, so each shared formatter is locked while it
        // formats, letting threads call these methods at the same time.
        synchronized (dateFormat)
        {
            return dateFormat.format(new Date());
        }
    }
    public static String getHHMMSS(Date date)
    {
        synchronized (timeFormat)
        {
            return timeFormat.format(date);
        }
    }
}
