/*
 * Robolectric tests of ToastUtils' formatting helpers with a plain Application: sizes, durations,
 * percentages, week ranges, release times, string checks and the custom toast. The week test works
 * from today's date, so it checks relations (seven days, Monday start, today inside, last week
 * seven days earlier) rather than fixed dates.
 */
package com.talsarel.school.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Formatting rules that screens show: file sizes, time left, week ranges, release times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

	@Test
	public void sizesAndDurations() {
		assertEquals("512B", ToastUtils.FormatSize(512));
		// 1536 / 1024 = 1.5, shown with two decimals and KB, while 512 stays below 1024 and is
		// shown as bytes.
		assertEquals("1.50KB", ToastUtils.FormatSize(1536));
		assertEquals("5.00MB", ToastUtils.FormatSize(5L * 1024 * 1024));

		// Homework "time left" and the blackboard's custom capture interval.
		assertEquals("2分30秒", ToastUtils.getTime(150000L));
		// 86400000 + 3600000 + 60000 + 1000 = 90061000, one of each unit.
		assertEquals("1天1小时1分1秒", ToastUtils.getTime(90061000L));
		assertEquals("1小时0分0秒", ToastUtils.getTime(3600000L));
		// A negative span gives 0秒.
		assertEquals("0秒", ToastUtils.getTime(-5000L));

		assertEquals(25, ToastUtils.getPercent(50, 200));
		// A zero total gives 0 instead of a division.
		assertEquals(0, ToastUtils.getPercent(5, 0));
		// 1234 m / 1000 = 1.234, cut to two decimals.
		assertEquals("1.23", ToastUtils.transformMetreToKM(1234));
	}

	@Test
	public void weekRangeRunsMondayToSunday() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Interval 0 is this week, returned as start and end dates joined by a comma.
		String[] thisWeek = ToastUtils.getLastTimeInterval(0).split(",");
		List<Date> dates = ToastUtils.findDates(day.parse(thisWeek[0]), day.parse(thisWeek[1]));
		assertEquals(7, dates.size());
		Calendar c = Calendar.getInstance();
		c.setTime(dates.get(0));
		assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
		boolean today = false;
		for (Date date : dates) {
			today |= day.format(date).equals(day.format(new Date()));
		}
		assertTrue(today);

		// Moving the calendar from this Monday back seven days gives the start of interval 1.
		c.add(Calendar.DAY_OF_MONTH, -7);
		assertEquals(day.format(c.getTime()), ToastUtils.getLastTimeInterval(1).split(",")[0]);
		assertEquals("周一", ToastUtils.getWeek(thisWeek[0]));
	}

	@Test
	public void releaseTimeAndLegalStrings() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd HH:mm");
		// The extra minute keeps the span past three hours after the format drops seconds.
		assertEquals("3小时前", ToastUtils.getReleaseTime(fmt.format(new Date(System.currentTimeMillis() - 3 * 3600000L - 60000))));
		// 50 hours counts as 2 whole days.
		assertEquals("2天前", ToastUtils.getReleaseTime(fmt.format(new Date(System.currentTimeMillis() - 50 * 3600000L))));
		assertEquals("刚刚", ToastUtils.getReleaseTime(fmt.format(new Date())));
		// Text that is not a date comes back unchanged.
		assertEquals("昨天", ToastUtils.getReleaseTime("昨天"));

		assertFalse(ToastUtils.isStringLegal("null"));
		assertFalse(ToastUtils.isStringLegal("  "));
		assertFalse(ToastUtils.isStringLegal(null));
		assertTrue(ToastUtils.isStringLegal("3"));
		assertEquals("", ToastUtils.getString(null));

		ToastUtils.showCustomTextToast(RuntimeEnvironment.getApplication(), "发送失败");
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
	}
}
