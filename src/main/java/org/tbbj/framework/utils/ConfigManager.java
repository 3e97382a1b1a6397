/*
 * Keeps the app's settings in one shared instance built on the application context. Defaults are
 * read once from the asset file when the instance is created. Each load checks SharedPreferences
 * first, then those defaults, then a fixed fallback. The put methods write to the same
 * preferences, so a written key shadows its default from then on.
 */
package org.tbbj.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings. The values written with put* are kept in SharedPreferences and win; a key
 * never written has the default that ships in the assets' config.properties, else "", 0 or false.
 */
public class ConfigManager {

	private static final String PREFS_NAME = "config";
	private static final String DEFAULTS = "config.properties";

	private static ConfigManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final Properties defaults = new Properties();

	private ConfigManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing or unreadable asset only logs; defaults stays empty, so every unwritten key
		// gets its fallback.
		try {
			InputStream in = context.getAssets().open(DEFAULTS);
			try {
				defaults.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized ConfigManager getInstance(Context context) {
		// The application context is preferred so the shared instance does not hold on to the
		// context of a single screen. A different context from the stored one replaces the
		// instance, rereading both sources.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ConfigManager(app);
		}
		return instance;
	}

	public String loadString(String key) {
		// contains() is checked first, so a stored empty string still wins over a non-empty
		// default.
		return prefs.contains(key) ? prefs.getString(key, "") : defaults.getProperty(key, "");
	}

	public int loadInt(String key) {
		if (prefs.contains(key)) {
			return prefs.getInt(key, 0);
		}
		try {
			// The default is trimmed so " 8080 " gives 8080; text that is not a number gives 0.
			return Integer.parseInt(defaults.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean loadBoolean(String key) {
		// parseBoolean is true only for "true" in any letter case; any other default text reads as
		// false.
		return prefs.contains(key) ? prefs.getBoolean(key, false) : Boolean.parseBoolean(defaults.getProperty(key, "false").trim());
	}

	public void putString(String key, String value) {
		// apply() updates the in-memory preferences at once and writes to disk later, so a load
		// right after sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
