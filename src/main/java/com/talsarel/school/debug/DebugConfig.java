/*
 * Holds debug switches: a test-domain flag kept in the "Debug" shared preferences, an in-memory
 * print-log flag, and a logcat child process that writes to LOG_FILE_PATH. Starting a capture
 * first stops any running one, and both methods are synchronized, so only one process is
 * referenced at a time.
 */
package com.talsarel.school.debug;

import android.content.Context;
import android.os.Environment;

import com.talsarel.school.SchoolApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调试设置：测试/正式环境开关（存在 Debug.xml，清缓存时保留），以及把 logcat 抓到 LOG_FILE_PATH
 */
public class DebugConfig {

	/**
	 * Computed from external storage when the class loads.
	 */
	public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/GaoJiao/Log/logcat.txt";
	private static final String PREFS_NAME = "Debug";
	private static final String KEY_TEST_DOMAIN = "testDomain";

	private static DebugConfig instance;
	private boolean printLog;
	private Process logcat;

	public static synchronized DebugConfig factory() {
		if (instance == null) {
			instance = new DebugConfig();
		}
		return instance;
	}

	public boolean getTestDomainBoolean(SchoolApplication app) {
		return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_TEST_DOMAIN, false);
	}

	public void putTestDomainBoolean(SchoolApplication app, boolean testDomain) {
		// commit writes synchronously, so the flag is stored by the time this returns.
		app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_TEST_DOMAIN, testDomain).commit();
	}

	public boolean isPrintLog() {
		return printLog;
	}

	public void setPrintLog(boolean printLog) {
		this.printLog = printLog;
	}

	/**
	 * 开始把 logcat 写入 LOG_FILE_PATH
	 */
	public synchronized void startLogCatInfo() {
		// Stopped first so a second start does not leave the earlier process running with nothing
		// referring to it.
		stopLogCarInfo();
		File file = new File(LOG_FILE_PATH);
		// Creates the Log directory if needed before logcat opens the file; the result of mkdirs
		// is not checked.
		file.getParentFile().mkdirs();
		try {
			// "-v time" prefixes each line with date and time; if exec throws, logcat stays null.
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f", LOG_FILE_PATH });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void stopLogCarInfo() {
		if (logcat != null) {
			logcat.destroy();
			logcat = null;
		}
	}

	/**
	 * 日志文件的全部内容，没有文件时为空串
	 */
	public String getDebugLogInfo(File file) {
		// A missing file gives an empty string, and so does a read error.
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded only after all bytes are gathered, so a UTF-8 character split across two
			// 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
