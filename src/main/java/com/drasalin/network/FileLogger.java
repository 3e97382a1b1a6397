/*
 * Writes network log text and exception stack traces to files on external storage. Each call turns
 * the caller's directory string into an MD5 hex folder under LOG_DIR, makes or reuses a subfolder
 * for the current day, and opens a file named by the current time of day. The singleton keeps no
 * mutable state, so every path is rebuilt from the clock on each call. If the folder cannot be
 * made the message is dropped; if the file cannot be opened only a stack trace is printed.
 */
package com.drasalin.network;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日志保存为文件到手机内存卡
 *
 */
public class FileLogger {

	private static final String LOG_SUBDIR = "/com/drasalin/android/log";
	private static final String FILE_PREFIX = "network_";
	private static final String FILE_EXTENSION = ".txt";

	/**
	 * Resolved once at class load. Files land in LOG_DIR/<md5 of
	 * dir>/<yyyyMMdd>/network_<HHmmss>.txt.
	 */
	private static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + LOG_SUBDIR;

	private File getDailyDir(String file) {
		// Day folder name: yyyyMMdd gives eight digits, with month and day zero-padded.
		String timeSuffix = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime());
		File dir = new File(file, timeSuffix);
		// mkdirs also creates missing parents, so the hashed folder and LOG_DIR appear on first
		// use; null means the folder is absent and could not be made.
		if (dir.exists() || dir.mkdirs()) {
			return dir;
		}
		return null;
	}

	private File createLogFile(File dir) {
		// HH is the 24-hour clock; for example 14:05:09 gives network_140509.txt. Names resolve
		// only to the second.
		String timeSuffix = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
		File logFile = new File(dir, FILE_PREFIX + timeSuffix + FILE_EXTENSION);
		return logFile;
	}

	private String currentTime() {
		// hh is the 12-hour clock with no AM/PM marker, so 14:05:09 is written 02:05:09.
		return new SimpleDateFormat("hh:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
	}

	private static final FileLogger INSTANCE = new FileLogger();

	private FileLogger() {
	}

	public static FileLogger getInstance() {
		return INSTANCE;
	}

	void writeLog(String dir, CharSequence msg) {
		File dailyDir = getDailyDir(LOG_DIR + File.separator + md5(dir));
		if (dailyDir != null) {
			File logFile = createLogFile(dailyDir);
			try {
				// PrintWriter(File) truncates an existing file of the same name before writing.
				PrintWriter writer = new PrintWriter(logFile);
				writer.append(currentTime()).append("\n").append(msg).append("\n");
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void logThrowable(String dir, Throwable e) {
		File dailyDir = getDailyDir(LOG_DIR + File.separator + md5(dir));
		if (dailyDir != null) {
			File logFile = createLogFile(dailyDir);
			PrintWriter writer = null;

			try {
				writer = new PrintWriter(logFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (writer != null) {
				// Writes the top trace, then the loop prints each cause in turn until getCause
				// returns null.
				e.printStackTrace(writer);
				Throwable cause = e.getCause();
				while (cause != null) {
					cause.printStackTrace(writer);
					cause = cause.getCause();
				}
				writer.close();
			}
		}
	}

	// 摘要失败时返回原字符串
	private String md5(String origin) {
		String res = origin;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// MD5 yields 16 bytes, which toHex turns into 32 lowercase hex characters.
			byte[] bytes = digester.digest(origin.getBytes("utf-8"));
			res = toHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return res;
	}

	private String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// 转无符号数然后前面补足0，转成16进制小写字符（字母用小写），实际上是用2个16进制(i.e.0~f)表示一个字节(8bit)
			if ((bytes[i] & 0xFF) < 0x10) builder.append("0");
			// For example byte -1 masks to 255 and prints ff, while byte 10 prints a after the
			// padding zero, giving 0a.
			builder.append(Long.toString(bytes[i] & 0xFF, 0x10));
		}
		return builder.toString();
	}

}
