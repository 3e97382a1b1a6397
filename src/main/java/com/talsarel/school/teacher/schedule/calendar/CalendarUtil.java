/*
 * Writes lesson reminders into the device calendar through the Android calendar content provider.
 * addCalendarEvent first gets a calendar id from checkAndAddCalendarAccount, which reuses the
 * first calendar row or inserts a local calendar as a sync adapter. It then skips lessons whose
 * start or alert moment has passed, and lessons that getCalendarEvent reports as already present.
 * Stored events are shifted earlier by the reminder offset and get a zero-minute alert, and
 * getCalendarEvent undoes the same shift when matching. deleteCalendarEvent removes events whose
 * title contains the marker string that addCalendarEvent puts in each title.
 */
package com.talsarel.school.teacher.schedule.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talsarel.school.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarUtil {

    /**
     * Raw provider URIs for the calendars, events and reminders tables; every query, insert and
     * delete below goes through these strings rather than the CalendarContract URI constants.
     */
    private static String                       calendarsUri          = "content://com.android.calendar/calendars";                              // 日历账户，是针对用户而存在的，即用户信息
    private static String                       eventsUri             = "content://com.android.calendar/events";
    private static String                       remindersUri          = "content://com.android.calendar/reminders";
    // 帐户名称
    private static String                       accountName           = "boohee";
    /**
     * Used as the account name and owner of the inserted calendar and again in the sync-adapter
     * query parameters, so the URI and the row carry the same account name and type.
     */
    private static String                       accountEmail          = "BOOHEE@boohee.com";
    // 帐户类型
    private static String                       accountType           = "com.android.boohee";                                                    ;
    // 日历名称
    private static String                       calendarDisplayName   = "BOOHEE账户";
    /**
     * Both calendar permissions, requested together by deleteCalendarEvent.
     */
    private static String[]     calendarPermissions   = new String[]{Manifest.permission.READ_CALENDAR,
                                                              Manifest.permission.WRITE_CALENDAR};

    /**
     * 检查日历帐户，不存在则添加，注意不是直接添加日历事件。并返回该账户对应的ID
     */
    public static int checkAndAddCalendarAccount(Context context) {
        // A non-negative id means some calendar row already exists; it is reused whatever account
        // it belongs to.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // Re-queries instead of returning addId, so the result is the first calendar row's
                // id, which may differ from the row just inserted.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日历帐户，不存在则返回-1，存在则返回该日历帐户对应的ID
     */
    public static int checkCalendarAccount(Context context) {
        // No selection is given, so every calendar visible to the app is returned and only the
        // first row's id is read; -1 means a null cursor or an empty table.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        try {
            if (null == cursor) {
                return -1;
            }
            int count = cursor.getCount();
            // 存在日历帐户，则返回其ID
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 添加日历帐户，注意不是直接添加日历事件。并返回该账户对应的ID
    public static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, accountName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // CALLER_IS_SYNCADAPTER with account name and type lets the provider accept a calendar
        // insert from the app; the values match those placed in the row above.
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric segment of the returned row URI; a null result from a
        // refused insert becomes -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 添加日历事件多参数（标题  开始时间  结束时间  提醒时间）
     */
    public void addCalendarEvent(Context context,  String title, long begainTime, long endTime, long reminderTime) {
        if (context == null) {
            return;
        }
        // 获取日历帐户
        int calID = checkAndAddCalendarAccount(context);
        if (calID < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return;
        }

        // Nothing is written if the lesson has already started or if the alert moment, begin minus
        // reminderTime, is already past. Example: a lesson starting in 10 minutes with a 15-minute
        // reminder has its alarm 5 minutes ago, so it returns.
        long curTime = System.currentTimeMillis();
        if (curTime > begainTime) { // 开始时间已经过期，返回
            return;
        }

        long alarmTime = begainTime - reminderTime;
        if (curTime > alarmTime) { // 开始闹钟时间已经过期，返回
            return;
        }
        // 查询是否设置过日历闹钟
        boolean isSet = getCalendarEvent(context, begainTime, endTime, reminderTime);
        if (!isSet) {
            // With the given pattern, characters 5 to 10 are the MM-dd part; it is split on the
            // dash and a leading zero is dropped from each half, so a value such as 09 becomes 9.
            String dateString = DateUtils.dateFormat(begainTime, "yyyy-MM-dd HH:mm:ss").substring(5, 10);
            String[] dateStrings = dateString.split("-");
            String month = dateStrings[0];
            if (month.substring(0, 1).equals("0")) {
                month = dateStrings[0].substring(1, 2);
            }
            String day = dateStrings[1];
            if (day.substring(0, 1).equals("0")) {
                day = dateStrings[1].substring(1, 2);
            }
            // Makes sure every title contains the marker string that deleteCalendarEvent searches
            // for: a null title becomes just the marker, and a title without it gets the marker
            // and a space prefixed.
            if (title == null || !title.contains("轻新课堂")) {
                title = "轻新课堂" + (title == null ? "" : " " + title);
            }
            // Characters 11 to 16 of the pattern are HH:mm, so the title ends with the month, the
            // day and the start and end clock times.
            title = title + " " + month + "月" + day + "日" + DateUtils.dateFormat(begainTime, "yyyy-MM-dd HH:mm:ss").substring(11, 16)
                    + "-" + DateUtils.dateFormat(endTime, "yyyy-MM-dd HH:mm:ss").substring(11, 16) + "有课 ";
            String desription = "";

            // Both event bounds are moved earlier by reminderTime; the Calendar round trip leaves
            // the millisecond values unchanged. Example: a 10:00 to 10:45 lesson with a 15-minute
            // reminder is stored as 9:45 to 10:30.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(begainTime - reminderTime);
            Date startDate = cal.getTime();
            long beginTime = startDate.getTime();// 自定义--------------(开始时间)

            cal.setTimeInMillis(endTime - reminderTime);
            Date endDate = cal.getTime();
            long endTimes = endDate.getTime();//------------------------(结束时间)

            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("description", desription);
            // 插入账户的id
            event.put("calendar_id", calID);
            event.put(CalendarContract.Events.DTSTART, beginTime);
            event.put(CalendarContract.Events.DTEND, endTimes);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The event time zone is a fixed zone rather than the device zone; DTSTART and DTEND
            // themselves are epoch milliseconds.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
            if (newEvent == null) { // 添加日历事件失败直接返回
                return;
            }

            ContentValues values = new ContentValues();
            // The reminder is tied to the new row id; with MINUTES 0 the alert fires at the
            // shifted start, which is reminderTime before the real lesson start.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            values.put(CalendarContract.Reminders.MINUTES, 0);// 细节见CalendarContract.Reminders
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);// 提醒方式1：通知（详见CalendarContract.Reminders）
            Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
            if (uri == null) {// 添加闹钟失败

            }
        }
    }

    /**
     * Scans every event row, adds reminderTime back to its stored start and end, and returns true
     * at the first row whose shifted values equal beginTime and endTime. Continuing the example, a
     * stored 9:45 to 10:30 plus 15 minutes matches a 10:00 to 10:45 request. A row with an empty
     * start or end keeps 0 for that value, so it only matches a request of 0.
     */
    public static boolean getCalendarEvent(Context context,long beginTime, long endTime,long reminderTime) {
        boolean isSet = false;
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String time = cursor.getString(cursor.getColumnIndex("dtstart"));
                    String end = cursor.getString(cursor.getColumnIndex("dtend"));
                    long reminderincluded = 0;
                    long endincluded = 0;
                    if (time != null && !time.equals("")) {
                        reminderincluded = Long.parseLong(time) + reminderTime;
                    }
                    if (end != null && !end.equals("")) {
                        endincluded = Long.parseLong(end) + reminderTime;
                    }
                    if (reminderincluded == beginTime) {
                        if (endTime == endincluded) {
                            isSet = true;
                            break;
                        } else {
                            isSet = false;
                        }
                    } else {
                        isSet = false;
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isSet;
    }

    /**
     * 删除标题包含“轻新课堂”的日历事件
     */
    public static void deleteCalendarEvent(Context context) {
        // lacksPermission returns true when the permission is granted, so this branch runs when
        // READ_CALENDAR is not granted: it asks for both calendar permissions and deletes nothing
        // on this call. The cast requires the context to be an Activity.
        if (!lacksPermission(context, Manifest.permission.READ_CALENDAR)) {
            ActivityCompat.requestPermissions((Activity) context, calendarPermissions, 0);
        } else {
            if (context == null) {
                return;
            }
            Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
            try {
                if (null == cursor) {
                    return;
                }
                int count = cursor.getCount();
                // 存在日历事件，则逐条检查
                if (count > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Each matching row is deleted through its own id URI while the cursor
                        // keeps iterating.
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                        if (title != null && title.contains("轻新课堂")) {
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            // Stops early on -1; any other count, including 0, lets the scan
                            // continue.
                            if (rows == -1) { // 删除日历事件失败直接返回
                                return;
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Splits a duration into whole days, leftover hours and leftover minutes. Example: 90,061,000
     * ms is 1 day, 1 hour and 1 minute and yields the day label. Exactly 7 days gets the one-week
     * label before the general day case. Durations under a minute, and negative ones, return null.
     */
    private String formatTimeUntil(long millis) {
        long day = millis / (1000 * 60 * 60 * 24);
        long hour = millis / (1000 * 60 * 60) - day * 24;
        long min = millis / (1000 * 60) - day * 24 * 60 - hour * 60;

        if (day == 7) {
            return "一周后";
        } else if (day > 0) {
            return (day + "天后");
        } else if (hour > 0) {
            return (hour + "小时后");
        } else if (min > 0) {
            return (min + "分钟后");
        }

        return null;
    }

    /**
     * True exactly when checkSelfPermission reports PERMISSION_GRANTED; deleteCalendarEvent relies
     * on that meaning.
     */
    public static  boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
