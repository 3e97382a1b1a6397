/*
 * Collection of stateless static helpers: toasts and alert dialogs, saving a bitmap to the
 * gallery, dp and px conversion, keyboard control, string and number checks, size and distance
 * formatting, and date arithmetic. The date helpers build a new SimpleDateFormat and Calendar on
 * every call, so no formatter is shared between calls.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClientOption;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常用工具：提示、尺寸换算、软键盘、日期与数字格式化
 */
public class ToastUtils {

	/** 服务器返回的发布时间格式，如 "20240301 08:30" */
	private static final String CREATE_DATE_FORMAT = "yyyyMMdd HH:mm";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
	 */
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 显示提示（须在主线程调用，子线程用 ToastHelper）
	 */
	public static void showCustomTextToast(Context context, String text) {
		showCustomTextToast(context, text, false);
	}

	/**
	 * @param longTime 为 true 时显示得久一些（较长的文字，如保存路径）
	 */
	public static void showCustomTextToast(Context context, String text, boolean longTime) {
		Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框，type 为 2 时带提醒图标
	 */
	public static void showDialog(Context context, String title, String message, int type) {
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
		// Shows only an OK button with no listener; any type other than 2 hides the icon through
		// setNetTip.
		dialog.setTitle(-1, title).setMessage(message).setOkButton("确定", -1, null)
				.setNetTip(type == 2 ? View.VISIBLE : View.GONE).setCancleVisibility();
		dialog.show();
	}

	/**
	 * 图片存入系统相册并提示结果
	 */
	public static void savePic2Camera(Context context, Bitmap bitmap) {
		// insertImage returns the new entry's URI, or null on failure; the title is built from the
		// current time in milliseconds.
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"IMG_" + System.currentTimeMillis(), null);
		showCustomTextToast(context, uri != null ? "已保存到相册" : "保存失败");
	}

	public static int dipToPx(Context context, float dip) {
		// Adds 0.5 before the int cast to round to the nearest pixel; for example, 3 dip at
		// density 1.5 gives (int)5.0 = 5, and 10 dip gives 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, double dip) {
		return dipToPx(context, (float) dip);
	}

	public static float pixelToDp(Context context, float px) {
		// Inverse of dipToPx without rounding, so 15 px at density 1.5 gives 10.0.
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static int getTouchSlop(Context context) {
		return ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public static void showSoftKeyboard(Context context, View view) {
		// Focus is requested first because showSoftInput expects the currently focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 网络状态：0 有连接，-1 无连接
	 */
	public static int netWorkStatus(Context context) {
		return GeoUtils.netWorkStatus(context);
	}

	/**
	 * 非 null、非空白、也不是服务器的 "null" 字符串
	 */
	public static boolean isStringLegal(String str) {
		// The text is trimmed before the "null" check, so " NULL " is rejected just like blank
		// text.
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	/**
	 * null 或 "null" 显示为空串
	 */
	public static String getString(String str) {
		// Unlike isStringLegal, blank text and "null" with surrounding spaces come back unchanged.
		return str == null || "null".equalsIgnoreCase(str) ? "" : str;
	}

	public static boolean isNumeric(String str) {
		// Only digits count, and the whole string must match, so empty text, signs and decimal
		// points fail.
		return str != null && str.matches("[0-9]+");
	}

	public static boolean checkMobile(String mobile) {
		return StringUtils2.isPhoneNumberValid(mobile);
	}

	/**
	 * 百分比（取整），总数为 0 时为 0
	 */
	public static int getPercent(int part, int total) {
		if (total == 0) {
			return 0;
		}
		// Integer division truncates, so 2 out of 3 gives 66.
		return part * 100 / total;
	}

	/**
	 * 米转公里，保留两位小数，如 1234 -> "1.23"
	 */
	public static String transformMetreToKM(double metre) {
		// The 0.00 pattern always keeps two decimals and at least one integer digit, so 50 gives
		// "0.05".
		return new DecimalFormat("0.00").format(metre / 1000);
	}

	/**
	 * 文件大小，如 512 -> "512B"，1536 -> "1.50KB"，5242880 -> "5.00MB"
	 */
	public static String FormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each threshold is the size of the next unit, so 1023 stays "1023B" and 1024 becomes
		// "1.00KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024d / 1024d) + "MB";
		}
		// Sizes of 1024 MB and above are shown in GB; for example, 1610612736 gives "1.50GB".
		return df.format(size / 1024d / 1024d / 1024d) + "GB";
	}

	/**
	 * SD 卡剩余空间（MB）
	 */
	public static long getSDFreeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// getAvailableBytes counts the space this app can use; dividing twice truncates it to
		// whole megabytes.
		return stat.getAvailableBytes() / 1024 / 1024;
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String GetNowTime() {
		return getTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按 format 格式化当前时间
	 */
	public static String getTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 时长，从最大的非零单位写起，如 150000 -> "2分30秒"，90061000 -> "1天1小时1分1秒"；负数按 0 算
	 */
	public static String getTime(long millis) {
		// Splits the whole seconds into days, hours, minutes and seconds, each taken as the
		// remainder of the next larger unit.
		long seconds = Math.max(millis, 0) / 1000;
		long[] values = { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
		String[] units = { "天", "小时", "分", "秒" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Appending starts at the first non-zero unit and then keeps every later unit, zeros
			// included, and seconds are always written. So 3600000 gives "1小时0分0秒" and 0 gives
			// "0秒".
			if (sb.length() > 0 || values[i] > 0 || i == values.length - 1) {
				sb.append(values[i]).append(units[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的毫秒数，无法解析时为 0
	 */
	public static long getTimestamp(String time) {
		try {
			// Parsing is lenient and uses the default time zone, so out-of-range fields roll over
			// and text after the seconds is ignored.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * date 前后 offset 天的 "yyyyMMdd"
	 */
	public static String getDate(Date date, int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adding to DAY_OF_MONTH carries into months and years, so an offset of -1 from the first
		// of a month gives the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * 按 format 解析 date，前后 offset 天后再按 format 输出；无法解析时为空串
	 */
	public static String getDate(String date, int offset, String format) {
		// The same formatter parses and formats, so the output keeps the caller's pattern.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(date));
			c.add(Calendar.DAY_OF_MONTH, offset);
			return sdf.format(c.getTime());
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 星期，如 "2024-03-04" -> "周一"；无法解析时为空串
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			return WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 从 begin 到 end（含）的每一天
	 */
	public static List<Date> findDates(Date begin, Date end) {
		List<Date> dates = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		c.setTime(begin);
		// Each entry keeps begin's time of day. An end before begin gives an empty list and equal
		// dates give one entry. If end's time of day is earlier than begin's, end's own day is
		// left out, because the last step falls after end.
		while (!c.getTime().after(end)) {
			dates.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/**
	 * weeksAgo 周前那一周的周一和周日，"yyyy-MM-dd,yyyy-MM-dd"；0 为本周
	 */
	public static String getLastTimeInterval(int weeksAgo) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Maps Calendar's Sunday=1 to Saturday=7 onto days since Monday: Monday (2) gives 0,
		// Saturday (7) gives 5 and Sunday (1) gives 6. A Sunday therefore belongs to the week that
		// began six days earlier.
		int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -daysFromMonday - 7 * weeksAgo);
		String monday = sdf.format(c.getTime());
		// Six days after that Monday is the same week's Sunday; a negative weeksAgo moves into
		// future weeks.
		c.add(Calendar.DAY_OF_MONTH, 6);
		return monday + "," + sdf.format(c.getTime());
	}

	/**
	 * 发布时间离现在多久："x天前"、"x小时前"、"x分钟前"、"刚刚"；无法解析时原样返回
	 */
	public static String getReleaseTime(String createDate) {
		return elapsed(createDate, "天前", "小时前", "分钟前", "刚刚");
	}

	/**
	 * 同 getReleaseTime，单位文字取自资源
	 */
	public static String setCreateDate(Context context, String createDate) {
		return elapsed(createDate, context.getString(R.string.Days), context.getString(R.string.Hours),
				context.getString(R.string.Minutes), context.getString(R.string.Just));
	}

	private static String elapsed(String createDate, String days, String hours, String minutes, String just) {
		try {
			long minute = (System.currentTimeMillis()
					- new SimpleDateFormat(CREATE_DATE_FORMAT).parse(createDate).getTime()) / 60000;
			// The largest unit wins and is truncated: 1500 minutes gives 1 day and 59 minutes
			// gives 59 minutes. Zero or negative minutes, as for a time in the future, give the
			// just-now text.
			if (minute >= 24 * 60) {
				return minute / (24 * 60) + days;
			} else if (minute >= 60) {
				return minute / 60 + hours;
			} else if (minute > 0) {
				return minute + minutes;
			}
			return just;
		} catch (ParseException e) {
			return createDate;
		}
	}

	/**
	 * 高德定位的默认参数
	 */
	public static AMapLocationClientOption getDefaultOption() {
		return new AMapLocationClientOption();
	}
}
