/*
 * Keeps classroom reminders in the device calendar through the Android calendar provider.
 * addCalendarEvent first gets a calendar id from checkAndAddCalendarAccount. That method reuses
 * the first calendar row, or registers a local sync-adapter account when none exists. It then
 * inserts an event and an alert reminder tied to that event's id. getCalendarEvent scans all
 * events for one with the same begin and end times. deleteCalendarEvent removes events whose title
 * carries the fixed prefix that addCalendarEvent writes. The only shared state is the static URI
 * strings and account constants.
 */
package com.talsarel.school.teacher.schedule.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import androidx.core.app.ActivityCompat;

import com.talsarel.school.util.PermissionUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    // 获取日程表URL
    private static String calendarsUri = "content://com.android.calendar/calendars";

    // 获取日程事件的URL
    private static String eventsUri = "content://com.android.calendar/events";

    // 获取日程提醒的URL
    private static String remindersUri = "content://com.android.calendar/reminders";

    private static String accountName = "planner";

    private static String accountEmail = "PLANNER@planner.example";

    private static String accountType = "com.android.planner";

    private static String calendarDisplayName = "PLANNER账户";

    private static String[] calendarPermissions = new String[]{"android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"};

    /**
     * 检查是否已经添加了日程账户，如果没有添加先添加一个日程账户， 然后再查询这个账户的id，方便后来添加日程的时候要使用。
     */
    public static int checkAndAddCalendarAccount(Context context) {
        // checkCalendarAccount returns the first calendar row of any account, not only the one
        // this class creates. A new account is added only when the provider lists no calendars at
        // all.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // The id is read back through the same first-row lookup, so an int is returned
                // instead of the long from the insert.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日程账户
     */
    public static int checkCalendarAccount(Context context) {
        // No projection, selection or sort order is passed, so every column and every calendar row
        // comes back in the provider's own order.
        Cursor cursor = context
                .getContentResolver()
                .query(Uri.parse(calendarsUri), null, null,
                        null, null);
        try {
            if (cursor == null) {
                return -1;
            }
            int count = cursor.getCount();
            // 存在现有帐户，取第一个帐户的id返回
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    public static long addCalendarAccount(Context context) {
        // The calendar's time zone is the device default at creation time.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, accountName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The calendar provider accepts inserts into the Calendars table only from a sync adapter.
        // The account name and type in the query must match the values put above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing numeric id segment of the returned row URI; a null insert
        // result maps to -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 添加日程事件。text 日程具体内容。beginTime 日程开始时间。endTime 日程结束时间。 beforeTime
     * 日程提前的毫秒数
     */
    public void addCalendarEvent(Context context, String text, long beginTime, long endTime,
                                 long beforeTime) {

        // The method returns void, so a null context, a missing account or a past start time all
        // end silently.
        if (context == null) {
            return;
        }
        int calId = CalendarHelper.checkAndAddCalendarAccount(context); // 获取日历账户的id
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return;
        }

        // Example: with beginTime at 10:00 and beforeTime at 30 minutes, a call at 9:00 passes. A
        // call at 9:45 is later than 9:30 and returns. With a non-negative beforeTime, the second
        // check implies the first.
        long currentTime = System.currentTimeMillis();
        // 已经开始上课了
        if (currentTime <= beginTime && currentTime <= (beginTime - beforeTime)) { // 日程时间
        } else {
            return;
        }

        // A null result, for any beforeTime under one minute, switches the title to the fixed
        // "soon" wording.
        String until = formatTimeUntil(beforeTime);
        String title = "轻新课堂：" + text + (until != null ? "将于" + until : "即将") + "上课,不要错过哦。";

        Calendar mCalendar = Calendar.getInstance();
        // Start and end are both moved back by beforeTime, so the calendar entry begins at
        // reminder time and keeps its original length.
        mCalendar.setTimeInMillis(beginTime - beforeTime);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endTime - beforeTime);
        long end = mCalendar.getTime().getTime();

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", "");
        // 插入账户的id
        event.put("calendar_id", calId);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Reminders.HAS_ALARM, 1);// 设置有闹钟提醒
        // The event time zone is fixed here, independent of the device zone stored on the calendar
        // account.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
		/* 这里是插入日历事件 */
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri),
                event); // 这句话是插入事件
        if (newEvent != null) {// 添加成功
            ContentValues values = new ContentValues();
            long id = ContentUris.parseId(newEvent);
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            // Zero minutes means the alert fires at DTSTART, which already lies beforeTime ahead
            // of the real begin time.
            values.put(CalendarContract.Reminders.MINUTES, 0);// 事件开始时提醒
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // 插入提醒
            Uri newReminder = context.getContentResolver()
                    .insert(Uri.parse(remindersUri), values);
            // A failed reminder insert is ignored; the event just inserted is left in place.
            if (newReminder == null) {// 添加日程提醒失败

            }
        }
    }

    /**
     * 获取day天数距离今天的具体提醒时间
     */
    private String formatTimeUntil(long time) {
        // Only the largest non-zero unit is used. Example: 90,000,000 ms gives day 1, hour 25 - 24
        // = 1, and minute 1500 - 1440 - 60 = 0, so the day text wins. Exactly seven days is
        // checked before the general day branch.
        long day = time / (1000 * 60 * 60 * 24);
        long hour = time / (1000 * 60 * 60) - 24 * day;
        long minute = time / (1000 * 60) - 24 * day * 60 - 60 * hour;
        String remindText = null;
        if (day == 7) {
            remindText = "一周后";
        } else if (day > 0) {
            remindText = day + "天后";
        } else if (hour > 0) {
            remindText = hour + "小时后";
        } else if (minute > 0) {
            remindText = minute + "分钟后";
        }
        return remindText;
    }

    /**
     * 检查是否有相同日程
     */
    public static boolean getCalendarEvent(Context context, long model_BeginTime, long model_EndTime) {
        // Events from every calendar are scanned. Times written by addCalendarEvent are already
        // shifted back by beforeTime, so callers must compare against those shifted values.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null,
                null, null);
        try {
            boolean flag = false;
            long calendarBeginTime = 0;
            long calendarEndTime = 0;
            if (eventCursor.getCount() > 0) {
                // 得到每一个事件的起始时间和结束时间，并于详情界面的事件进行比较，如果都相同则证明日程表中已存在该事件
                eventCursor.moveToFirst();
                for (int i = 0; i < eventCursor.getCount(); i++) {
                    String calTime = eventCursor.getString(eventCursor
                            .getColumnIndex(CalendarContract.Events.DTSTART));
                    String calEndTime = eventCursor.getString(eventCursor
                            .getColumnIndex(CalendarContract.Events.DTEND));
                    calendarBeginTime = 0;
                    // A null or empty DTSTART or DTEND is treated as 0 for the comparison.
                    if (calTime != null && !calTime.equals("")) {
                        calendarBeginTime = Long.parseLong(calTime);
                    }
                    calendarEndTime = 0;
                    if (calEndTime != null && !calEndTime.equals("")) {
                        calendarEndTime = Long.parseLong(calEndTime);
                    }
                    // Both begin and end must match exactly. The loop keeps scanning after a
                    // match, and flag simply stays true.
                    if (calendarBeginTime == model_BeginTime && model_EndTime == calendarEndTime) {
                        flag = true;
                    }
                    eventCursor.moveToNext();
                }
            }
            return flag;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    public static void deleteCalendarEvent(Context context) {
        if (!PermissionUtils.lacksPermission(context, "android.permission.READ_CALENDAR")) {
            // requestPermissions needs context to be an Activity, or the cast fails.
            ActivityCompat.requestPermissions((Activity) context, calendarPermissions, 0);
        } else {
            if (context == null) {
                return;
            }
            Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                    null, null, null);
            try {
                if (eventCursor == null) {
                    return;
                }
                if (eventCursor.getCount() > 0) {
                    // 删除标题中含有"轻新课堂"的日程
                    eventCursor.moveToFirst();
                    // The loop runs over the row count fixed when the query ran. Deleting a row
                    // through the resolver does not change this cursor's rows.
                    for (int i = 0; i < eventCursor.getCount(); i++) {
                        int id = eventCursor.getInt(eventCursor
                                .getColumnIndex(CalendarContract.Events._ID));
                        String title = eventCursor.getString(eventCursor
                                .getColumnIndex(CalendarContract.Events.TITLE));
                        // Any event in any calendar whose title contains this prefix is deleted,
                        // not only those in the account this class created.
                        if (title != null && title.contains("轻新课堂")) {
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            // Returning here leaves the loop, and the finally block still closes
                            // the cursor.
                            if (rows == -1) {
                                return;
                            }
                        }
                        eventCursor.moveToNext();
                    }
                }
            } finally {
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
        }
    }
}
