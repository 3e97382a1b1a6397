/*
 * Wraps one SharedPreferences file and a single editor created with it. Getters read a key with a
 * fixed default, and every put or set method stages a value on the shared editor and commits at
 * once. The file is either named by the caller or taken from ConfigManager's loadString("").
 * checkExceedDay keeps a 'date' entry and returns true when none is stored or the stored day is
 * earlier than today, storing today in both cases.
 */
package com.talsarel.school.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.tbbj.framework.utils.ConfigManager;

/**
 * 配置的设置工具类
 */
public class SettingsUtil {
	private SharedPreferences prefs;
	/**
	 * One editor serves every write. Because each write commits immediately, staged values never
	 * wait for a later call.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Each flag is overwritten by its getter with the value just read, and nothing in this class
	 * reads the flags back. getRemember also writes into autoLoginFlag.
	 */
	private boolean phoneNumberFlag = false;
	private boolean flagone = false;
	private boolean isFirst = false;
	private boolean autoLoginFlag = false;
	private boolean isAutoUpdate = false;
	private boolean informFlag = false;
	/** 手机号码 */
	public static final String phoneNumberKey = "phonenumber";
	/** 是否自动登录 */
	public static final String autoLoginKey = "autologin";
	/** 是否提示 */
	public static final String informKey = "inform";
	/** 是否自动更新 */
	public static final String autoUpdateKey = "autoupdate";
	/** 是否首次登陆 */
	public static final String firstLoginKey = "firstLogin";

	public static final String themeChangeKey = "theme_change";

	public static final String themeNameKey = "theme_name";

	public SettingsUtil(Context context) {
		// 文件名字
		ConfigManager.getInstance(context).loadString("");
		// The file name is whatever ConfigManager.loadString("") returns for this context. The
		// same value is logged at error level below.
		prefs = context.getSharedPreferences(ConfigManager.getInstance(context).loadString(""), Context.MODE_PRIVATE);

		editor = prefs.edit();
		Log.e("SettingsUtil(Context context) : ", ConfigManager.getInstance(context).loadString(""));
	}

	/**
	 * 判断缓存日期是否超出一天，超出时执行一些判断
	 * @return --true,超出一天 false 没有过一天
	 */
	public boolean checkExceedDay(){
		boolean isNeedDialog = false;
		// Comparison is by day only: both strings are reparsed to midnight, so the time of day
		// never matters.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = format.format(new Date());
		String filedate = prefs.getString("date", null);
		// With no stored date, today is stored and true is returned, so the first call ever
		// returns true.
		if(filedate == null){
			//缓存没有数据，表示没有提示
			editor.putString("date", nowDate);
			editor.commit();
			isNeedDialog = true;
		}else{
			Calendar fileDateCalendar = Calendar.getInstance();
			Calendar nowDateCalendar = Calendar.getInstance();
			try {
				fileDateCalendar.setTime(format.parse(filedate));
				nowDateCalendar.setTime(format.parse(nowDate));
			} catch (ParseException e) {
				// On a parse failure, any calendar not yet set keeps the instant it was created
				// with, and the comparison still runs.
				System.err.println("格式不正确");
			}
			// An earlier stored day is replaced by today and gives true. The same day, or a later
			// stored day, gives false and leaves the entry unchanged.
			int result = fileDateCalendar.compareTo(nowDateCalendar);
			if (result == 0){
				isNeedDialog = false;
				//fileDateCalendar相等dateCalendar
				System.out.println("fileDateCalendar相等dateCalendar");
			}else if (result < 0) {
				//fileDateCalendar小于dateCalendar
				editor.putString("date", nowDate);
				editor.commit();
				isNeedDialog = true;
				System.out.println("fileDateCalendar小于dateCalendar");
			}else if (result > 0){
				isNeedDialog = false;
				//fileDateCalendar大于dateCalendar
				System.out.println("fileDateCalendar大于dateCalendar");
			}
		}
		return isNeedDialog;
	}

	/**
	 * 是否自动登录
	 * @return boolean
	 */
	public boolean getAutologin() {
		// Auto login, auto update, first login and inform default to true; phone number and
		// currentaccount default to false.
		return autoLoginFlag = prefs.getBoolean(autoLoginKey, true);
	}

	/**
	 * 是否自动更新
	 * @return boolean
	 */
	public boolean getAutoupdate() {
		return isAutoUpdate = prefs.getBoolean(autoUpdateKey, true);
	}

	/**
	 * 获取SharedPreferences中的boolean配置，键为参数1
	 * @param ConfigKey
	 * @return
	 */
	public boolean getBoolean(String ConfigKey) {
		// The generic readers differ in default: getBoolean gives false, getDataInt 0, getInt -1
		// and getString an empty string. So only getInt can signal a missing key that getDataInt
		// would report as 0.
		return prefs.getBoolean(ConfigKey, false);
	}

	public boolean getCurrentaccount() {
		return flagone = prefs.getBoolean("currentaccount", false);
	}

	/**
	 * 获取SharedPreferences中的int配置，键为参数1
	 * @param ConfigKey
	 * @return
	 */
	public int getDataInt(String ConfigKey) {
		return prefs.getInt(ConfigKey, 0);
	}

	/**
	 * 是否首次登陆
	 * @return
	 */
	public boolean getFlagFirstLogin() {
		return isFirst = prefs.getBoolean(firstLoginKey, true);
	}

	/**
	 * 是否开启通知
	 * @return
	 */
	public boolean getInform() {
		return informFlag = prefs.getBoolean(informKey, true);
	}

	/**
	 * 获取SharedPreferences中int的配置，键为参数1
	 * @param ConfigKey
	 * @return
	 */
	public int getInt(String ConfigKey) {
		return prefs.getInt(ConfigKey, -1);
	}

	/**
	 * 获取手机号码配置
	 * @return boolean
	 */
	public boolean getPhonenumber() {
		return phoneNumberFlag = prefs.getBoolean(phoneNumberKey, false);
	}

	public boolean getRemember() {
		// Reads 'RememberPwd' with a default of true, but stores the result in the auto-login
		// field.
		return autoLoginFlag = prefs.getBoolean("RememberPwd", true);
	}

	/**
	 * 获取SharedPreferences中的string配置，键为参数1
	 * @param ConfigKey
	 * @return
	 */
	public String getString(String ConfigKey) {
		return prefs.getString(ConfigKey, "");
	}

	/**
	 * Theme entries default to an empty string.
	 */
	public String getThemeChange() {
		return prefs.getString(themeChangeKey, "");
	}

	public String getThemeName() {
		return prefs.getString(themeNameKey, "");
	}

	/**
	 * 存入SharedPreferences中的boolean配置，键为参数1
	 * @param ConfigKey
	 * @param Value
	 */
	public void putBoolean(String ConfigKey, boolean Value) {
		// Commits on every call, so writing several keys costs one synchronous write each.
		editor.putBoolean(ConfigKey, Value);
		editor.commit();
	}

	/**
	 * 存入SharedPreferences中int的配置，键为参数1
	 * @param ConfigKey
	 * @param Value
	 */
	public void putInt(String ConfigKey, int Value) {
		editor.putInt(ConfigKey, Value);
		editor.commit();
	}

	/**
	 * 存入SharedPreferences中的string配置，键为参数1
	 * @param ConfigKey
	 * @param Value
	 */
	public void putString(String ConfigKey, String Value) {
		editor.putString(ConfigKey, Value);
		editor.commit();
	}

	/**
	 * 保存自动登录的情况
	 */
	public void setFlagAutologin(boolean AutoLogin) {
		editor.putBoolean(autoLoginKey, AutoLogin);
		editor.commit();
	}

	/**
	 * 保存是否首次登陆
	 */
	public void setFlagFirstLogin(boolean FlagFirstLogin) {
		editor.putBoolean(firstLoginKey, FlagFirstLogin);
		editor.commit();
	}

	/**
	 * 保存是否接收通知
	 */
	public void setInform(boolean inform) {
		editor.putBoolean(informKey, inform);
		editor.commit();
	}

	/**
	 * 保存主题变更配置
	 * @param Value
	 */
	public void setThemeChange(String Value) {
		editor.putString(themeChangeKey, Value);
		editor.commit();
	}

	public void setThemeName(String Value) {
		editor.putString(themeNameKey, Value);
		editor.commit();
	}

	/**
	 * @param context -- 当前上下文信息
	 * @param fileName -- 要加载的SharedPreferences文件名字
	 */
	public SettingsUtil(Context context, String fileName) {
		// Opens the named file directly, without ConfigManager, and logs the name at error level.
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		Log.e("SettingsUtil(Context context", fileName);
	}
}
