/*
 * Process-wide singleton that appends timestamped lines to one text file per day. getInstance
 * builds it from the first Context it receives and ignores any later one. writeTxtToFile is
 * synchronized, so lines written through this instance from different threads do not interleave.
 */
package com.talsarel.school.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试日志：每条带时间追加到应用目录 log/log_yyyyMMdd.txt（签到、socket 排查用）
 */
public class DebugLogger {

	private static DebugLogger instance;
	private final File logDir;

	private DebugLogger(Context context) {
		File dir = context.getExternalFilesDir("log");
		// Falls back to internal storage when getExternalFilesDir returns null, for example when
		// external storage is unavailable.
		logDir = dir != null ? dir : new File(context.getFilesDir(), "log");
	}

	public static synchronized DebugLogger getInstance(Context context) {
		if (instance == null) {
			instance = new DebugLogger(context);
		}
		return instance;
	}

	public synchronized void writeTxtToFile(String text) {
		Date now = new Date();
		// The file name follows the yyyyMMdd pattern, so each calendar day gets its own file. The
		// directory is checked on every write, so logging resumes if the directory is removed.
		File file = new File(logDir, "log_" + new SimpleDateFormat("yyyyMMdd").format(now) + ".txt");
		if (!logDir.exists() && !logDir.mkdirs()) {
			return;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + " " + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
